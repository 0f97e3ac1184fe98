/*
 * Checks for an app update on a background thread and passes results to a Handler as message
 * codes: 100 shows the update dialog, 101 closes the progress indicator and 102 reports that no
 * update exists. The quiet check never shows progress or the no-update dialog. The manual check
 * forces the check, shows a non-cancelable progress and reports both outcomes. The callbacks post
 * nothing once the activity is finishing, restricted or destroyed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.ArrayList;
import android.support.v7.app.AlertDialog;

public class AppUpdateHelper {
    /**
     * The no-argument Handler constructor binds to the looper of the thread that initialises this
     * class, so every dialog in handleMessage runs on that thread.
     */
    private static Handler handler = new UpdateHandler();

    public static void checkForUpdatesQuietly(final BaseActivity activity) {
        checkForUpdates(activity, false, false, false);
    }

    public static void checkForUpdatesManually(final BaseActivity activity) {
        checkForUpdates(activity, true, true, true);
    }

    /**
     * The dismissProgress flag both opens the progress indicator here and makes the callbacks send
     * code 101 before their own message.
     */
    public static void checkForUpdates(final BaseActivity activity, final boolean forceCheck, final boolean notifyNoUpdate, final boolean dismissProgress) {
        if (dismissProgress) {
            activity.showProgressByIdNonCancelable(0, R.string.checking_update);
        }
        // AsyncTask.execute runs the check on the shared serial background executor, off the
        // calling thread.
        AsyncTask.execute(() -> {
            runUpdateCheck(dismissProgress, activity, notifyNoUpdate, forceCheck);
        });
    }

    static void runUpdateCheck(final boolean dismissProgress, final BaseActivity activity, final boolean notifyNoUpdate, final boolean forceCheck) {
        AppUpdateManager.getInstance().checkForUpdate(new AppUpdateManager.UpdateCheckCallback() {
            @Override
            public void onUpdateAvailable(int newVersion, String downloadUrl, String changelog) {
                if (isActivityAlive()) {
                    if (dismissProgress) {
                        // This is sent before message 100 so the progress closes first, because
                        // one handler delivers its messages in the order they were sent.
                        Message m = Message.obtain(handler, 101);
                        m.obj = activity;
                        handler.sendMessage(m);
                    }
                    Message m = Message.obtain(handler, 100);
                    // Handler case 100 reads this list by index, so the order of the add calls
                    // must not change.
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(activity);
                    list.add(newVersion);
                    list.add(downloadUrl);
                    list.add(changelog);
                    m.obj = list;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onNoUpdate() {
                // Without notifyNoUpdate nothing is posted, so quiet checks stay silent when there
                // is no update.
                if (notifyNoUpdate && isActivityAlive()) {
                    if (dismissProgress) {
                        Message m = Message.obtain(handler, 101);
                        m.obj = activity;
                        handler.sendMessage(m);
                    }
                    Message m = Message.obtain(handler, 102);
                    m.obj = activity;
                    handler.sendMessage(m);
                }
            }

            private boolean isActivityAlive() {
                // Activity.isDestroyed exists only from API 17, so it is checked only on those
                // versions.
                return !(activity.isFinishing() || activity.isRestricted() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
            }
        }, forceCheck);
    }

    final static class UpdateHandler extends Handler {
        private UpdateHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 100:
                    // payload: activity, new version, download url, changelog
                    ArrayList<Object> list = (ArrayList<Object>) msg.obj;
                    final BaseActivity activity = (BaseActivity) list.get(0);

                    // The message shows the changelog at index 3. Update passes the download URL
                    // at index 2 to installFromUrl, and No thanks only closes the dialog.
                    AlertDialog.Builder alertDialog = AlertDialogHelper.createBuilder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.update_available)
                            .setMessage(list.get(3).toString())
                            .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUpdateManager.getInstance().installFromUrl(activity, list.get(2).toString());
                                }
                            })
                            .setNegativeButton(R.string.no_thanks, null);

                    // Index 1 holds the boxed version int, so toString followed by parseInt gives
                    // back the same number, e.g. 42 to "42" to 42.
                    alertDialog.setNeutralButton(R.string.dont_remind_me_this_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //record the version that can be ignored later on
                            AppUpdateManager.getInstance().saveVersion(Integer.parseInt(list.get(1).toString()));
                        }
                    });

                    alertDialog.show();
                    break;
                // For codes 101 and 102 the message object is the activity itself, not a list.
                case 101:
                    ((BaseActivity) msg.obj).dismissProgress();
                    break;
                case 102:
                    AlertDialogHelper.createBuilder((BaseActivity) msg.obj)
                            .setTitle(R.string.no_update_available)
                            .setMessage(R.string.no_update_available_content)
                            .setPositiveButton(R.string.common_Close, null)
                            .show();
                    break;
            }
        }
    }
}
