/*
 * Parse push receiver that builds the notification for each incoming push. When the intent carries
 * a Parse JSON payload, pushes whose inner type is "INFO" are first stored as news. Every payload
 * that parses gets a news notification. Intents without the payload fall back to the library's
 * default notification.
 */
package com.zalsavel.mangarock.android.app.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.NotificationHelper;

public class PushNotificationReceiver extends ParsePushBroadcastReceiver {
    private static Logger logger = Logger.getInstance();

    @Override
    protected Notification getNotification(Context context, Intent intent) {
        Notification notification = null;
        if (intent.hasExtra("com.parse.Data")) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));
                // getJSONObject and getString throw JSONException when "data" or "type" is
                // missing. That lands in the catch below and leaves the notification null.
                if (data.getJSONObject("data").getString("type").equals("INFO")) {
                    // toBlocking().first() waits for the store to finish before the notification
                    // is built. true means a new item was added, and false means an existing one
                    // was updated.
                    boolean isAdded = ApiClient2.getInstance().getSettingsStore().addNews(data)
                            .toBlocking().first();
                    if (isAdded) {
                        logger.debugWithTag("PushNotificationReceiver", "Added news " + data.toString());
                    } else {
                        logger.debugWithTag("PushNotificationReceiver", "Updated news " + data.toString());
                    }
                }
                // Built for every parsed payload, not only "INFO" ones.
                notification = NotificationHelper.buildNewsNotification(context, data);
            } catch (JSONException ex) {
                logger.warnWithThrowable("PushNotificationReceiver", "Could not parse Push json message", ex);
            }
        } else {
            notification = super.getNotification(context, intent);
        }
        return notification;
    }
}
