/*
 * Checks whether another device has a newer reading position than this one and offers, in an alert
 * dialog, to jump there. syncActivityRecent compares the first item of the loaded recent list with
 * the first item of the local query, and offers to open the reader if the remote one is newer or
 * no local entry exists. syncViewerRecent does the same for the manga open in a PhotoViewer: it
 * compares against that manga's stored recent entry, then either seeks a page or switches chapter.
 * Both entry points return early when sync is off or the shared throttle refuses, and each step
 * runs only after the previous subscription emits.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.List;
import android.support.v7.app.AlertDialog;

public class RecentFlowHandler {

    private static final Logger logger = Logger.getInstance();

    /**
     * Shared by both public entry points, so they consult one limiter instance and its state
     * rather than one each.
     */
    private static final RateLimiter syncThrottle = new RateLimiter("sync_recent", 30L);

    /**
     * Lấy ra recent manga mới nhất của device khác đang sync
     */
    public static void syncActivityRecent(final BaseActivity activity) {
        // Both guards return silently, with no dialog and no log entry.
        if (!AppSettings.isSyncRecentReadManga()) {
            return;
        }
        if (!syncThrottle.allowRequest()) {
            return;
        }
        // The remote list goes whole to promptLocalRecent, and failures are only logged; the chain
        // is tied to the activity's lifecycle through bindToLifecycle.
        ApiClient2.getInstance().getRecentRepository()
                .loadRecents()
                .compose(activity.bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(list -> promptLocalRecent(activity, list),
                        error -> logOtherDeviceRecentError(error));
    }

    /**
     * Only element 0 of the remote list is used as the other device's recent entry, and a null or
     * empty list ends the flow. Otherwise local recents are queried, and both are handed to
     * showRecentIfNewer.
     */
    private static void promptLocalRecent(final BaseActivity activity, final List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The raw List is cast per item, so an element that is not a RecentManga throws
        // ClassCastException inside the subscriber.
        final RecentManga otherRecent = (RecentManga) list.get(0);
        ApiClient2.getInstance().getRecentRepository()
                .queryRecents(null, 20)
                .compose(activity.bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(localRecentList -> showRecentIfNewer(otherRecent, activity, localRecentList),
                        error -> logLocalRecentError(error));
    }

    /**
     * So thời gian read của recent item ở device khác với device này. Nếu device khác lớn hơn thì thông báo
     */
    static void showRecentIfNewer(RecentManga otherRecent, BaseActivity activity, List localRecentList) {
        // The local entry at index 0 stands for this device's newest read, and an absent or empty
        // local list counts as older than the remote entry.
        RecentManga localNewestRecent = null;
        if (localRecentList != null && localRecentList.size() > 0) {
            localNewestRecent = (RecentManga) localRecentList.get(0);
        }
        // The remote entry must be strictly newer: with a local read time of 1000 and a remote one
        // of 1500 the dialog shows, but equal times such as 1500 and 1500 show nothing.
        if (localNewestRecent == null || (localNewestRecent.getReadTime() < otherRecent.getReadTime())) {
            // other device has newer read timestamp
            showRecentPageDialog(activity, otherRecent);
        }
    }

    static void logLocalRecentError(Throwable error) {
        logger.warnWithThrowable("RecentFlowHandler", "Could not get local recent list", error);
    }

    static void logOtherDeviceRecentError(Throwable error) {
        logger.warnWithThrowable("RecentFlowHandler", "Error occurred when getting recent list of other device", error);
    }

    /**
     * The message fills the specific-chapter string with the chapter name, page and formatted read
     * time. OK opens the reader at the remote entry, and Cancel only dismisses.
     */
    private static void showRecentPageDialog(BaseActivity baseActivity, RecentManga otherRecent) {
        AlertDialog.Builder builder = AlertDialogHelper.createBuilder(baseActivity);
        builder.setTitle(R.string.recent_alert_recent_page_found_title);
        builder.setMessage(baseActivity.getString(R.string.recent_alert_recent_page_found__specific_chapter,
                otherRecent.getChapName(),
                otherRecent.getCurrentPage(),
                HumanDate.formatIsoDateTime(otherRecent.getReadTime())
        ));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> continueFromRecent(baseActivity, otherRecent, dialog, which));
        builder.show();
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog, then opens the reader with the remote entry through RecentMangaHelper.
     */
    private static void continueFromRecent(BaseActivity activity, RecentManga otherRecent, DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        RecentMangaHelper.openReader(activity, otherRecent);
    }

    /**
     * Lấy recent manga của manga hiện tại. Nếu có thì show dialog confirm
     */
    public static void syncViewerRecent(final PhotoViewer photoViewer) {
        // Same two guards as syncActivityRecent, against the same throttle.
        if (!AppSettings.isSyncRecentReadManga()) {
            return;
        }
        if (!syncThrottle.allowRequest()) {
            return;
        }
        // Both ids are read now and captured by the lambdas below. The value from
        // getReaderChapterId is the one later matched against each item's manga id and used as the
        // lookup key in getRecentById.
        final int currentRecentChapId = photoViewer.getRecentChapterId();
        final int currentMangaId = photoViewer.getReaderChapterId();

        ApiClient2.getInstance().getRecentRepository()
                .loadRecents()
                .compose(photoViewer.bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(recentList -> onViewerRecentLoaded(currentMangaId, photoViewer, currentRecentChapId, recentList),
                        error -> logViewerRecentError(error));
    }

    /**
     * Scans the whole remote list rather than just index 0. Each item whose manga id equals
     * currentMangaId starts its own local lookup, so two matching items give two lookups and
     * possibly two dialogs.
     */
    private static void onViewerRecentLoaded(int currentMangaId, PhotoViewer photoViewer, int currentRecentChapId, List recentList) {
        if (recentList == null || recentList.size() <= 0) {
            return;
        }
        for (Object obj : recentList) {
            RecentManga recentManga = (RecentManga) obj;
            if (recentManga.getMangaId() == currentMangaId) {
                loadRecentPage(photoViewer, recentManga, currentMangaId, currentRecentChapId);
            }
        }
    }

    static void logViewerRecentError(Throwable error) {
        logger.warnWithThrowable("RecentFlowHandler", "Error occurred when getting recent list of other device", error);
    }

    /**
     * Looks up the stored recent entry under currentMangaId and passes it, with the remote entry,
     * to resumeViewerRecent. Failures go to logLoadRecentError, which records the exception rather
     * than warning.
     */
    private static void loadRecentPage(final PhotoViewer photoViewer, final RecentManga otherRecent, int currentMangaId, int currentRecentChapId) {
        ApiClient2.getInstance().getRecentRepository()
                .getRecentById(currentMangaId)
                .compose(photoViewer.bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(recentManga -> resumeViewerRecent(otherRecent, currentRecentChapId, photoViewer, recentManga), error -> logLoadRecentError(error));
    }

    private static void resumeViewerRecent(RecentManga otherRecent, int currentRecentChapId, PhotoViewer photoViewer, RecentManga recentManga) {
        // A missing local entry counts as older; with equal read times nothing is shown.
        boolean shouldShowRecentPageDialog = (recentManga == null || (recentManga.getReadTime() < otherRecent.getReadTime()));
        if (!shouldShowRecentPageDialog) {
            return;
        }

        // A matching chapter id means only the page differs, so the dialog offers a seek within
        // the open chapter. Otherwise it offers a chapter switch and names the chapter in the
        // message.
        if (otherRecent.getChapId() == currentRecentChapId) {
            // recent chap giống với chap đang ở viewer
            showViewerRecentDialog(photoViewer, otherRecent);
        } else {
            // recent chap KHÁC với chap đang ở viewer
            showChapterRecentDialog(photoViewer, otherRecent);
        }
    }

    static void logLoadRecentError(Throwable error) {
        logger.recordException("RecentFlowHandler", "Load data error", error);
    }

    /**
     * The message carries only the page and formatted read time, with no chapter name, because
     * this path is used only when the chapter is the one already open.
     */
    private static void showViewerRecentDialog(PhotoViewer viewer, RecentManga recentManga) {
        String message = viewer.getString(R.string.recent_alert_recent_page_found_message,
                recentManga.getCurrentPage(),
                HumanDate.formatIsoDateTime(recentManga.getReadTime()));

        AlertDialog.Builder builder = AlertDialogHelper.createBuilder(viewer);
        builder.setTitle(R.string.recent_alert_recent_page_found_title);
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissViewerDialog(dialog, which));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> jumpToRecentPage(viewer, recentManga, dialog, which));
        builder.show();
    }

    static void dismissViewerDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Seeks to the remote page within the chapter already loaded in the viewer.
     */
    static void jumpToRecentPage(PhotoViewer viewer, RecentManga recentManga, DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        viewer.seekPage(recentManga.getCurrentPage());
    }

    private static void showChapterRecentDialog(PhotoViewer viewer, RecentManga recentManga) {
        AlertDialog.Builder builder = AlertDialogHelper.createBuilder(viewer);
        builder.setTitle(R.string.recent_alert_recent_page_found_title);
        builder.setMessage(viewer.getString(R.string.recent_alert_recent_page_found__specific_chapter,
                recentManga.getChapName(),
                recentManga.getCurrentPage(),
                HumanDate.formatIsoDateTime(recentManga.getReadTime())
        ));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissChapterDialog(dialog, which));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> jumpToRecentChapter(viewer, recentManga, dialog, which));
        builder.show();
    }

    static void dismissChapterDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Moves the viewer to the remote entry's chapter id and page in a single call.
     */
    static void jumpToRecentChapter(PhotoViewer viewer, RecentManga recentManga, DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        viewer.setPageAndOffset(recentManga.getChapId(), recentManga.getCurrentPage());
    }
}
