/*
 * Converts recent-reading records between RecentManga objects and a JSON array of flat objects,
 * using the same eight keys in both directions. Both methods return null, not an empty result, for
 * null or empty input, so callers must check for null.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentMangaJsonConverter {
    public static JSONArray toJsonArray(List<RecentManga> recentMangas) throws Exception {
        if (recentMangas == null || recentMangas.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();

        // Array order follows list order, and fromJsonArray rebuilds the list in the same order.
        for (RecentManga recentManga : recentMangas) {
            JSONObject json = new JSONObject();
            json.put("chap_id", recentManga.getChapId());
            json.put("chap_name", recentManga.getChapName());
            // The manga id is stored under "_id"; fromJsonArray reads it back from that same key.
            json.put("_id", recentManga.getMangaId());
            json.put("manga_name", recentManga.getMangaName());
            json.put("read_time", recentManga.getReadTime());
            json.put("source_id", recentManga.getSourceId());
            json.put("thumbnail", recentManga.getThumbnailUrl());
            json.put("current_page", recentManga.getCurrentPage());
            jsonArray.put(json);
        }

        return jsonArray;
    }

    /**
     * Every key except "thumbnail" is required. A missing or mistyped value makes its getter
     * throw, so the whole call fails with no partial list.
     */
    public static List<RecentManga> fromJsonArray(JSONArray response) throws Exception {
        if (response == null || response.length() == 0) {
            return null;
        }

        List<RecentManga> data = new ArrayList<>(response.length());

        for (int i = 0; i < response.length(); i++) {
            JSONObject cloudRecentManga = response.getJSONObject(i);

            RecentManga recentManga = new RecentManga();
            recentManga.setChapId(cloudRecentManga.getInt("chap_id"));
            recentManga.setChapName(cloudRecentManga.getString("chap_name"));
            recentManga.setMangaId(cloudRecentManga.getInt("_id"));
            recentManga.setMangaName(cloudRecentManga.getString("manga_name"));
            recentManga.setReadTime(cloudRecentManga.getLong("read_time"));
            recentManga.setSourceId(cloudRecentManga.getInt("source_id"));
            recentManga.setCurrentPage(cloudRecentManga.getInt("current_page"));
            // Thumbnail is optional; records without it keep whatever default RecentManga gives.
            if (cloudRecentManga.has("thumbnail")) {
                recentManga.setThumbnailUrl(cloudRecentManga.getString("thumbnail"));
            }

            data.add(recentManga);
        }

        return data;
    }
}
