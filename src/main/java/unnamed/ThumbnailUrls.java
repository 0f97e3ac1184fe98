package unnamed;

/**
 * Server address of a manga's thumbnail: the API root, then t/SOURCE/MANGA.jpg.
 */
public final class ThumbnailUrls {
    private ThumbnailUrls() {
    }

    public static String build(int group, int id) {
        return AppConfig.getServerApiRootUrl() + "t/" + group + "/" + id + ".jpg";
    }
}
