/*
 * Keeps a static, process-wide list of local banner ads built from AdSettings and hands one out at
 * random. init builds the list only on its first call. pickRandomBanner returns null while the
 * list is empty, including before init.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

public final class PhotoViewerLocalBannerAd {
    private static Logger logger = Logger.getInstance();
    private final static Random random = new Random();
    private static String tag = "PhotoViewerLocalBannerAd";

    private static boolean initialized = false;
    private static ArrayList<BannerEntry> banners = new ArrayList<BannerEntry>();

    public static class BannerEntry {
        private String name;
        private String url;

        public BannerEntry(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void openLink(Context context) {
            AdLinkHandler.handleAdUrl(context, url);
        }

    }

    /**
     * The context argument is not used. Because the flag stays set afterwards, later changes to
     * AdSettings are not picked up.
     */
    public static void init(Context context) {
        if (!initialized) {
            reload();
            initialized = true;
        }
    }

    public static BannerEntry pickRandomBanner() {
        // Each entry is equally likely; with three banners, nextInt(3) yields index 0, 1 or 2.
        return banners.size() == 0 ? null : banners.get(random.nextInt(banners.size()));
    }

    private static void reload() {
        if (banners != null) {
            banners.clear();
        } else {
            banners = new ArrayList<BannerEntry>();
        }

        // One entry is added for each index from 0 to getLadBbLength() - 1, so a length of zero or
        // less leaves the list empty.
        final int c = AdSettings.getLadBbLength();
        for (int i = 0; i < c; i++) {
            banners.add(new BannerEntry(AdSettings.getLadBbBannerUrl(i), AdSettings.getLadBbAppLink(i)));
        }
    }
}
