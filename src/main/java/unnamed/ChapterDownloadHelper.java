/*
 * Handles a download click with two queries: it first asks whether downloading is available for
 * the manga, then counts its downloadable chapters. If downloading is unavailable it shows the
 * no-slots dialog. A positive count opens the chapter selection dialog, and a count of zero shows
 * a snackbar. Both queries go through the same scheduler transform, and failures are only logged.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.Observable;

public class ChapterDownloadHelper {
    private static final Logger logger = Logger.builder().tag("DOWNLOAD").build();

    public static void onDownloadClicked(Context context, int mangaId) {
        Observable observable = ApiClient2.getInstance().getLibraryStore().isDownloadAvailable(mangaId);
        // Only a BaseActivity can bind the query to its lifecycle; other contexts subscribe
        // without that binding.
        if (context instanceof BaseActivity) {
            observable = observable.compose(((BaseActivity) context).bindToLifecycle());
        }

        //noinspection unchecked
        observable.compose(SchedulerTransformers.ioTransformer())
                .subscribe(result -> onDownloadCheckResult(context, mangaId, (Boolean) result),
                        error -> logLoadError((Throwable) error));
    }

    private static void onDownloadCheckResult(Context context, int mangaId, Boolean downloadable) {
        // The result is unboxed here, so a null emission would throw instead of choosing a branch.
        if (downloadable) {
            loadDownloadableChapterCount(context, mangaId);
        } else {
            showDownloadUnavailable(context);
        }
    }

    static void logLoadError(Throwable error) {
        logger.error(error, "load data error");
    }

    private static void loadDownloadableChapterCount(Context context, int mangaId) {
        Observable observable = ApiClient2.getInstance().getChapterStore().countDownloadableChapters(mangaId);
        if (context instanceof BaseActivity) {
            observable = observable.compose(((BaseActivity) context).bindToLifecycle());
        }

        //noinspection unchecked
        observable.compose(SchedulerTransformers.ioTransformer())
                .subscribe(result -> onDownloadableCountResult(context, mangaId, (Integer) result),
                        error -> logCountError((Throwable) error));
    }

    private static void onDownloadableCountResult(Context context, int mangaId, Integer result) {
        // A count of zero or less shows the snackbar, and only when the context is a BaseActivity;
        // otherwise nothing is shown.
        if (result > 0) {
            showDownloadChapterDialog(context, mangaId);
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).showSnackbarWithDefaultAction(R.string.download_chapters_exit_dialog_content);
        }
    }

    static void logCountError(Throwable error) {
        logger.error(error, "load number downloadable chapters error");
    }

    private static void showDownloadChapterDialog(Context context, int mangaId) {
        // The dialog fragment needs a support FragmentManager, so any other context gets neither a
        // dialog nor a message.
        if (context instanceof AppCompatActivity) {
            DownloadChapterListDialogFragment.newInstance(mangaId, false).show(((AppCompatActivity) context).getSupportFragmentManager(), "download");
        }
    }

    private static void showDownloadUnavailable(Context context) {
        UnlockSlotsDialogs.showNoSlotsDialog(context);
    }
}
