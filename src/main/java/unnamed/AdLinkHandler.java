/*
 * Turns an ad's click URL into an action. Plain web links open in a viewing activity. A small set
 * of in-app scheme links open the slot-unlock screen, a main-screen tab, a store listing, or a
 * browser link with custom-tab extras. Matching is by exact string or prefix, checked in order,
 * and anything empty or unmatched is only logged.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;

public class AdLinkHandler {

    private static final Logger log = Logger.getInstance();

    public static void handleAdUrl(Context context, String adUrl) {

        if (!TextUtils.isEmpty(adUrl)) {
            // Checked first, so any http or https link opens directly as it is.
            if (adUrl.startsWith("http://") || adUrl.startsWith("https://")) {
                openUri(context, adUrl);

            } else if (adUrl.equals("rofmr://unlockmoreslots")) {
                openUnlockSlots(context);

            } else if (adUrl.equals("rofmr://favorites")) {
                // The tab index reaches MainActivity through the select_tab extra: favorites is
                // tab 3 and latest updates is tab 1.
                openMainTab(context, 3);

            } else if (adUrl.equals("rofmr://latestUpdate")) {
                openMainTab(context, 1);

            } else if (adUrl.startsWith("rofmr://market?appID=")) {
                // replace removes every occurrence of the prefix; what remains is used as the app
                // id in a market details URI.
                openMarket(context, adUrl.replace("rofmr://market?appID=", ""));

            } else if (adUrl.startsWith("rofmr://web?url=")) {
                openCustomTab(context, adUrl.replace("rofmr://web?url=", ""));

            } else {
                log.warnWithTag("LINK", "NOT MATCH AD URL: " + adUrl);
            }

        } else {
            log.warnWithTag("LINK", "empty adUrl");
        }
    }

    /**
     * This opener does not catch ActivityNotFoundException, so a link with no handling activity
     * throws to the caller.
     */
    private static void openUri(Context context, String adUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adUrl));
        context.startActivity(intent);
    }

    private static void openUnlockSlots(Context context) {
        Intent intent = new Intent(context, UnlockSlotsMainActivity.class);
        context.startActivity(intent);
    }

    private static void openMainTab(Context context, int tabPosition) {
        final Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the existing
        // task so MainActivity starts fresh on the requested tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("select_tab", tabPosition);
        context.startActivity(intent);
    }


    private static void openCustomTab(final Context context, String urlString) {
        if (!urlString.startsWith("http")) {
            urlString = "http://" + urlString;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));

        // Custom tab extras, so a supporting browser shows the link with the app's toolbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = new Bundle();
            // A null SESSION binder still marks the intent as a custom-tab request without needing
            // a bound session.
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", context.getResources().getColor(R.color.action_bar_color));
            intent.putExtras(extras);
        }


        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException naf) {
            log.warnWithTag("LINK", "Could not open link " + urlString);

        }
    }

    private static void openMarket(final Context context, String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            log.warnWithTag("LINK", "Could not launch market store");
        }
    }
}
