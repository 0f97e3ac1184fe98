/*
 * Builds and posts the app's notifications. The first is an ongoing download-progress notification
 * under one fixed id. The second is a per-manga update notification with a cropped cover as its
 * large icon. The third is a news notification, which is returned to the caller to post. The
 * update and news notifications open a back stack of MainActivity and then the target screen,
 * through a one-shot pending intent. The update path loads the cover synchronously through Glide,
 * so its thread waits until the image arrives or fails.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.news.NewsActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class NotificationHelper {
    /**
     * A fixed id, so each showProgress call replaces the previous progress notification and cancel
     * removes exactly that one.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 1;

    /**
     * Used only by showProgress; the static methods take their own context.
     */
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * The ongoing download notification: chapters left out of total, cleared when none is left.
     */
    public void showProgress(int remaining, int total) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero or negative counts clear the notification instead of posting it.
        if (remaining <= 0 || total <= 0) {
            manager.cancel(DOWNLOAD_NOTIFICATION_ID);
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent that opens
        // MainActivity; FLAG_IMMUTABLE stops receivers from altering its intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The singular string is used only when exactly one chapter remains, since remaining is at
        // least 1 here. remaining also fills the format argument.
        String text = context.getString(remaining > 1 ? R.string.download_chapter_downloading_many
                : R.string.download_chapter_downloading_1, remaining);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(AppSettings.getNotificationIconResId())
                .setContentTitle(context.getString(R.string.download_in_progress))
                .setContentText(text)
                .setProgress(total, total - remaining, false)
                .setOngoing(true)
                .setContentIntent(intent)
                .build();
        manager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * A shared Glide transformation that scales the cover until it covers the platform's large
     * notification icon size, then crops it from the top-left corner to that size. The getId
     * string is what Glide uses to key cached results of this transform.
     */
    private static BitmapTransformation squareIconTransform = new BitmapTransformation(App.getContext()) {
        @Override
        public String getId() {
            return "square()";
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int dwidth, dheight;
            Context context = App.getContext();
            float density = context.getResources().getDisplayMetrics().density;

            // The large-icon size in pixels, as returned by getDimension.
            dwidth = (int) (context.getResources().getDimension(android.R.dimen.notification_large_icon_width));
            dheight = (int) (context.getResources().getDimension(android.R.dimen.notification_large_icon_height));

            float ratio = (float) toTransform.getWidth() / (float) toTransform.getHeight();

            // scale so the shorter side fills the icon, keeping the aspect ratio
            int scaledWidth;
            int scaledHeight;
            // A portrait source (ratio below 1) is fitted to the icon width; otherwise the source
            // is fitted to the icon height. Example: a 100×200 source with a 64×64 icon gives
            // ratio 0.5, scales to 64×128, then crops to 64×64 from the top.
            if (ratio < 1.0f) {
                scaledHeight = (int) (dwidth / ratio);
                scaledWidth = dwidth;

            } else {
                scaledWidth = (int) (ratio * dheight);
                scaledHeight = dheight;

            }

            Bitmap result = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, false);
            // createScaledBitmap returns the source itself when the size already matches, so
            // recycling without this identity check would destroy the result.
            if (result != toTransform) {
                toTransform.recycle();
            }

            // Math.min keeps the crop inside the scaled bitmap if int truncation left a side a
            // pixel short of the icon size; otherwise createBitmap would throw.
            Bitmap croppedBitmap = Bitmap.createBitmap(result, 0, 0,
                    Math.min(dwidth, result.getWidth()),
                    Math.min(dheight, result.getHeight()));

            // createBitmap can likewise return its source when the crop covers the whole bitmap.
            if (croppedBitmap != result) {
                result.recycle();
            }

            return croppedBitmap;
        }
    };

    /**
     * Posts an update notification keyed by manga id, so each manga has its own notification and a
     * later update for the same manga replaces it.
     */
    public static void showNewUpdateNotification(Context context, Manga manga, List<String> updateChapterList) {
        // title
        String newUpdateTitle = context.getResources()
                .getString(R.string.notification_new_update_title)
                .replace("[[manga_name]]", manga.getName());

        // content
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(newUpdateTitle)
                .setSmallIcon(AppSettings.getNotificationIconResId());
        try {
            Bitmap myBitmap = Glide.with(context).load(AppUtils.getThumbnailUrl(manga.getSource().getId(), manga.getId()))
                    .asBitmap()
                    .transform(squareIconTransform)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            mBuilder.setLargeIcon(myBitmap);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        // The plural text is used for more than one chapter. The placeholders take the source name
        // and the chapter count, so a three-item list inserts "3".
        mBuilder.setContentText(
                (updateChapterList.size() > 1
                        ? context.getResources().getString(R.string.notification_new_update_description_plural)
                        : context.getResources().getString(R.string.notification_new_update_description))
                        .replace("[[source_name]]", manga.getSource().getSourceName())
                        .replace("[[number_of_chapter]]", "" + updateChapterList.size())
        );

        // inbox style
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Each chapter name becomes one line of the expanded inbox view, in list order.
        for (String chapterName : updateChapterList) {
            inboxStyle.addLine(chapterName);
        }

        mBuilder.setStyle(inboxStyle);

        // intent (open favorite screen)
        Intent resultIntent = new Intent(context, FavoritedMangaInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("manga_id", manga.getId());
        bundle.putSerializable("from_notification", true);
        bundle.putInt("current_tab", 1);
        resultIntent.putExtras(bundle);

        // The stack holds the parents declared for FavoritedMangaInfoActivity, then MainActivity,
        // then the result intent on top. Going back from the opened screen therefore leads to the
        // main screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getContext());
        stackBuilder.addParentStack(FavoritedMangaInfoActivity.class);
        stackBuilder.addNextIntent(new Intent(App.getContext(), MainActivity.class));
        stackBuilder.addNextIntent(resultIntent);


        // The manga id is the request code, so different manga keep distinct pending intents;
        // FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        manga.getId(),
                        PendingIntent.FLAG_ONE_SHOT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification when the user taps it.
        mBuilder.setAutoCancel(true);
        mNotifyMgr.notify(manga.getId(), mBuilder.build());

        // log
        AppUtils.trackEvent("Feature", "notification", "send", 1);
    }

    /**
     * Builds a notification from a push payload without posting it. The "alert" object supplies
     * the title and body, and "pid" supplies the news id. A missing key throws JSONException
     * before anything is built.
     */
    public static Notification buildNewsNotification(Context context, JSONObject jsonObject) throws JSONException {
        // parse
        JSONObject alertObject = jsonObject.getJSONObject("alert");
        String newsId = jsonObject.getString("pid");

        // content
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(alertObject.getString("title"))
                .setContentText(alertObject.getString("body"))
                .setSmallIcon(AppSettings.getNotificationIconResId())
                .setLargeIcon(AppSettings.getAppIconBitmap());

        // intent (open news screen)
        Intent resultIntent = new Intent(context, NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pid", newsId);
        resultIntent.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getContext());
        stackBuilder.addParentStack(NewsActivity.class);
        stackBuilder.addNextIntent(new Intent(App.getContext(), MainActivity.class));
        stackBuilder.addNextIntent(resultIntent);

        // The hash of the news id is the request code, so different news items normally get
        // separate pending intents.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        newsId.hashCode(),
                        PendingIntent.FLAG_ONE_SHOT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setAutoCancel(true);

        return mBuilder.build();

    }
}
