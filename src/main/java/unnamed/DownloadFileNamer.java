package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Where a chapter's pages go: one folder per chapter in the downloads storage, one file per page
 * named after its position ("0000.jpg", "0001.jpg", ...) so that the names sort in page order.
 */
public final class DownloadFileNamer {
    public static final Random random = new Random();

    private DownloadFileNamer() {
    }

    /**
     * The chapter's folder: storage/sourceId/mangaId/chapterId, made at once when create is set.
     */
    public static String buildDirName(int sourceId, int mangaId, String title, int chapterId, boolean create) {
        File dir = new File(AppSettings.getDownloadsStorage(),
                sourceId + File.separator + mangaId + File.separator + chapterId);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file name of the page at position index.
     */
    public static String pageFileName(int index) {
        return String.format(Locale.US, "%04d", index);
    }

    /**
     * The final path of a page: its hint (the page position) in dir, else a name taken from the
     * url. Pages are stored as JPEG whatever the server's type. With checkSpace set the folder is
     * made and must have room for contentLength bytes.
     */
    public static String generateFilePath(Context context, String url, String hint, String mimeType,
                                          String dir, long contentLength, boolean checkSpace)
            throws DownloadException2 {
        if (dir == null) {
            throw new DownloadException2(492, "No folder for " + url);
        }
        File folder = new File(dir);
        if (checkSpace) {
            if (!folder.exists() && !folder.mkdirs()) {
                throw new DownloadException2(492, "Cannot make folder " + dir);
            }
            if (contentLength > 0 && folder.getUsableSpace() < contentLength) {
                throw new DownloadException2(498, "Insufficient space in " + dir);
            }
        }
        String name = hint != null && hint.length() > 0 ? hint
                : Integer.toHexString(url == null ? 0 : url.hashCode());
        return new File(folder, name + ".jpg").getAbsolutePath();
    }

    /**
     * The final file paths of the pages in dir, in page order.
     */
    public static List<String> toFilePaths(List<String> paths, String dir) {
        List<String> files = new ArrayList<>(paths.size());
        for (int i = 0; i < paths.size(); i++) {
            files.add(new File(dir, pageFileName(i) + ".jpg").getAbsolutePath());
        }
        return files;
    }

    /**
     * As toFilePaths for the page urls of a chapter whose folder is dir.
     */
    public static List<String> listFiles(List<String> urls, String dir) throws DownloadException2 {
        if (urls == null || dir == null || dir.length() == 0) {
            throw new DownloadException2(492, "No pages or folder to list");
        }
        return toFilePaths(urls, dir);
    }
}
