/*
 * Keeps at most one progress dialog per activity in a weakly keyed map. Every show and remove is
 * posted to that activity's UI thread, so the map is only read and written there. show creates or
 * reuses the dialog, and removeDialog takes it out of the map and dismisses it. A dismiss listener
 * drops the entry when the dialog closes some other way, such as by back.
 */
package velvenor.freedom.os.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.seltanex.timehut.R;

import java.util.WeakHashMap;

/**
 * The "please wait" dialog of a screen: at most one per activity, shown and removed on the UI
 * thread whatever thread asks.
 */
public class ActivityDialogHelper {
    private static final WeakHashMap<Activity, ProgressDialog> sDialogs = new WeakHashMap<>();

    /**
     * The user may close this one with back.
     */
    public static void showDataLoadProgressDialog(Activity activity) {
        show(activity, true);
    }

    /**
     * This one stays until removeDialog.
     */
    public static void showWaitingUncancelDialog(Activity activity) {
        show(activity, false);
    }

    public static void removeDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The entry is removed before dismissing, so the dismiss listener finds no
                // matching entry and leaves the map alone.
                ProgressDialog dialog = sDialogs.remove(activity);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private static void show(final Activity activity, final boolean cancelable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no new dialog and no map entry.
                if (activity.isFinishing()) {
                    return;
                }
                ProgressDialog dialog = sDialogs.get(activity);
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setMessage(activity.getString(R.string.btn_waiting));
                    dialog.setCanceledOnTouchOutside(false);
                    final ProgressDialog created = dialog;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Comparing against the captured instance keeps an older dialog's
                            // dismissal from dropping a newer one stored for the same activity.
                            if (sDialogs.get(activity) == created && !created.isShowing()) {
                                sDialogs.remove(activity);
                            }
                        }
                    });
                    sDialogs.put(activity, dialog);
                }
                // This is set on every call, so a reused dialog takes the cancelability of the
                // latest request; an uncancelable request over a showing cancelable dialog turns
                // back off.
                dialog.setCancelable(cancelable);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }
}
