/*
 * Shows non-cancelable dialogs about a removed or licensed manga and carries out the follow-up the
 * user picks against the library and recent stores. Dialog buttons call small listener objects
 * that route back into the static methods here. Each store operation shows a progress indicator,
 * runs through ioTransformer bound to the activity lifecycle, and then hides the progress and
 * finishes the activity with a result code. The removed, unfavorite and download-delete outcomes
 * use 100; onMangaDeleted and onMangaDeleteFailed use 101.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.Observable;
import android.support.v7.app.AlertDialog;

public class RemovedMangaDialogs {
  private static final Logger LOG = Logger.getInstance();

  /**
   * OK is the only way out because the dialog cannot be cancelled; onRemovedDialogOk then
   * dismisses the dialog and finishes with 100.
   */
  public static void showRemovedDialog(BaseActivity activity, int mangaId) {
    AlertDialog.Builder builder = activity.createAlertBuilder();
    builder.setTitle(R.string.dialog_manga_removed_title)
        .setMessage(R.string.dialog_manga_removed_message)
        .setPositiveButton(R.string.common_Ok, DialogOkClick.create(activity))
        .setCancelable(false);
    builder.show();
  }

  static void onRemovedDialogOk(BaseActivity activity, DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.finishWithResult(100);
  }

  public static void showRemoveFromFavoriteDialog(BaseActivity activity, final int mangaId) {
    AlertDialog.Builder builder = activity.createAlertBuilder();
    builder.setTitle(R.string.dialog_manga_removed_title)
        .setMessage(R.string.dialog_manga_removed_from_favorite_list_message)
        .setPositiveButton(R.string.common_Yes, ActivityIndexClickListener.create(activity, mangaId))
        .setNegativeButton(R.string.common_No, ActivityClickListener.create(activity))
        .setCancelable(false);
    builder.show();
  }

  static void unfavoriteManga(final BaseActivity activity, final int mangaId, DialogInterface dialog,
      int which) {
    activity.showProgressById(0, R.string.common_Loading, false);
    // Sets the flag to false instead of toggling it, so running this twice still leaves the manga
    // unfavorited.
    ApiClient2.getInstance().getLibraryStore().setFavorite(mangaId, false)
        .compose(activity.bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(UnfavoriteSuccess.create(activity), UnfavoriteError.create(activity));
  }

  /**
   * Same outcome as onUnfavoriteError: the progress is hidden and the result is 100; the failure
   * path only adds a warning log.
   */
  static void onUnfavoriteSuccess(BaseActivity activity, Boolean aBoolean) {
    activity.dismissProgress();
    activity.finishWithResult(100);
  }

  static void onUnfavoriteError(BaseActivity activity, Throwable e) {
    LOG.warnWithThrowable("RemovedMangaHelper", "Could not unfavorite manga", e);
    activity.dismissProgress();
    activity.finishWithResult(100);
  }

  /**
   * Finishes with 100 without touching any store.
   */
  static void onCancelClick(BaseActivity activity, DialogInterface dialog, int which) {
    activity.finishWithResult(100);
  }

  public static void showRemoveFromDownloadedDialog(BaseActivity activity, final int mangaId) {
    AlertDialog.Builder builder = activity.createAlertBuilder();
    builder.setTitle(R.string.dialog_manga_removed_title)
        .setMessage(R.string.dialog_manga_removed_from_downloaded_list_message)
        .setPositiveButton(R.string.common_Yes, ActivityIndexAltClickListener.create(activity, mangaId))
        .setNegativeButton(R.string.common_No, DefaultClickListener.getInstance())
        .setCancelable(false);
    builder.show();
  }

  /**
   * archiveManga runs first, then the flatMap through LicenseCheckMapper chains deleteRecent. The
   * success callback receives deleteRecent's Boolean, and an error from either step reaches
   * DownloadDeleteError.
   */
  static void deleteDownloadedManga(final BaseActivity activity, final int mangaId, DialogInterface dialog,
      int which) {
    activity.showProgressById(0, R.string.common_Loading, false);

    // After the downloads are deleted, the recent entry is removed as well.
    ApiClient2.getInstance().getLibraryStore().archiveManga(mangaId)
        .compose(activity.bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .flatMap(LicenseCheckMapper.create(mangaId, activity))
        .subscribe(DownloadDeleteSuccess.create(activity), DownloadDeleteError.create(activity));
  }

  /**
   * The value of the archive result is not read, so deleteRecent runs whether it was true or
   * false.
   */
  static Observable deleteDownloadedRequest(int mangaId, BaseActivity activity, Boolean aBoolean) {
    return ApiClient2.getInstance().getRecentRepository().deleteRecent(mangaId)
        .compose(activity.bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer());
  }

  static void onDownloadedDeleted(BaseActivity activity, Boolean aBoolean) {
    activity.dismissProgress();
    activity.finishWithResult(100);
  }

  /**
   * Finishes with 100, the same as on success, after logging a warning.
   */
  static void onDownloadedDeleteError(BaseActivity activity, Throwable e) {
    LOG.warnWithThrowable("RemovedMangaHelper", "Could not delete downloaded manga", e);
    activity.dismissProgress();
    activity.finishWithResult(100);
  }

  /**
   * Only dismisses the dialog; no result is set.
   */
  static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Only true opens the licensed dialog; false does nothing.
   */
  static void onLicenseChecked(BaseActivity activity, final int mangaId, Boolean aBoolean) {
    if (aBoolean) {
      showLicensedDialog(activity, mangaId);
    }
  }

  static void logLicenseError(Throwable e) {
    LOG.warnWithThrowable("RemovedMangaHelper", "Could not check manga license", e);
  }

  /**
   * Non-cancelable, with a single OK button wired to ActivityIndexSecondaryClickListener for this
   * manga id.
   */
  public static void showLicensedDialog(BaseActivity activity, int mangaId) {
    AlertDialog.Builder builder = activity.createAlertBuilder();
    builder.setTitle(R.string.dialog_manga_licensed_title)
        .setMessage(R.string.dialog_manga_licensed_message)
        .setPositiveButton(R.string.common_Ok, ActivityIndexSecondaryClickListener.create(activity, mangaId))
        .setCancelable(false);
    builder.show();
  }

  /**
   * Failure goes through MangaDeleteError to onMangaDeleteFailed, which finishes with 101, the
   * same code onMangaDeleted uses.
   */
  static void deleteManga(final BaseActivity activity, final int mangaId, DialogInterface dialog, int which) {
    activity.showProgressById(0, R.string.common_Loading, false);
    ApiClient2.getInstance().getLibraryStore().deleteManga(mangaId)
        .compose(activity.bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(ActivityBooleanConsumer.create(activity), MangaDeleteError.create(activity));
  }

  static void onMangaDeleted(BaseActivity activity, Boolean aBoolean) {
    activity.dismissProgress();
    activity.finishWithResult(101);
  }

  static void onMangaDeleteFailed(BaseActivity activity, Throwable e) {
    LOG.warnWithThrowable("RemovedMangaHelper", "Could not delete manga", e);
    activity.dismissProgress();
    activity.finishWithResult(101);
  }

  /**
   * No progress is shown for this check. The result goes to ActivityIndexBooleanConsumer and
   * errors go to ThrowableConsumer.
   */
  public static void checkMangaLicense(BaseActivity activity, final int mangaId) {
    ApiClient2.getInstance().getLibraryStore().checkLicense(mangaId)
        .compose(activity.bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(ActivityIndexBooleanConsumer.create(activity, mangaId), ThrowableConsumer.getInstance());
  }
}
