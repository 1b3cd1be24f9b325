/*
 * Static holder for one exit dialog, built by init for a single activity and shown later by
 * showOnExit. A later init replaces both the owner and the dialog, so only the activity given most
 * recently can show it.
 */
package lorbefen.yourapps.configlibrary.dialog.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog that asks before the app closes: Exit finishes the activity, Cancel keeps it open.
 */
public class ExitHelper {
    private static Activity owner;
    private static AlertDialog dialog;

    public static void init(final Activity activity) {
        owner = activity;
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Finishes the activity captured at init, the same one showOnExit checks
                        // against.
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Returns false, showing nothing, for an activity that init was not given.
     */
    public static boolean showOnExit(Activity activity) {
        if (dialog == null || owner != activity) {
            return false;
        }
        dialog.show();
        return true;
    }
}
