/*
 * A global switch held in a public static field, false until set.
 */
package lorbefen.yourapps.configlibrary.settings;

public class AdSettings {
    /**
     * Lets AdManager use AdMob at any priority.
     */
    public static boolean forceAdmob;
}
