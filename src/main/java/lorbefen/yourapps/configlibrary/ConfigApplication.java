package lorbefen.yourapps.configlibrary;

import android.app.Application;

/**
 * The Application that apps using this library extend.
 */
public class ConfigApplication extends Application {
}
