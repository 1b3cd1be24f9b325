/*
 * One global debug flag in a public static field, false by default.
 */
package lorbefen.yourapps.configlibrary.settings;

public class LibrarySettings {
    public static boolean debugMode;
}
