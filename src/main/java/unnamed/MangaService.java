/*
 * Declares the blocking remote calls behind catalog lists, search, details, syncing, per-user
 * recent reads, configuration, announcements and updates. Every method returns its result directly
 * and declares a plain Exception, so callers must catch any failure themselves; the interface
 * fixes no exception types.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.wrapper.AutoUpdateWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListAnnouncementWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The app's remote API, as MangaRockApi serves it. The repositories reach it through
 * ServiceLocator.
 */
public interface MangaService {
    List<MangaCrossSearchResult> searchCrossSource(String body, String format, String keyword) throws Exception;

    /**
     * Boxed parameters such as source here accept null at compile time; whether null is allowed
     * depends on the implementation.
     */
    ListMangaWrapper getMangaList(Integer source, String format) throws Exception;

    MangaInfoWrapper getMangaInfo(Integer mangaId, long timestamps) throws Exception;

    /**
     * The ids and timestamps arrive as two separate lists; this interface does not enforce that
     * their sizes match.
     */
    List<Manga> getMangaDetails(List<Integer> mangaIds, List<Long> lastUpdateTimestamps) throws Exception;

    List<MangaSource> getMangaSources(String format) throws Exception;

    MangaSyncResult syncManga(Long currentTimestamp, Integer source, String format) throws Exception;

    List<String> getMangaTags(Integer chapter, Integer source) throws Exception;

    List<String> getMangaGenres(Integer chapter, Integer source) throws Exception;

    List<MangaUpdateInfo> getUpdateInfo(String userId, int source) throws Exception;

    List<MangaMinimumInfo> getMinimumInfo(String userId, int source) throws Exception;

    List<MangaMinimumInfo> getMinimumInfoBatch(String userId, int source) throws Exception;

    List<RecentManga> getRecentManga(String userId, String deviceId) throws Exception;

    /**
     * Sync and delete take the same user id and list shape and report their outcome as a boolean.
     */
    boolean syncRecentManga(String userId, List<RecentManga> recentMangaList) throws Exception;

    boolean deleteRecentManga(String userId, List<RecentManga> recentMangaList) throws Exception;

    JSONObject getConfig() throws Exception;

    /**
     * The build date is passed as a java.util.Date; formatting it for the request is left to the
     * implementation.
     */
    boolean updateLastSync(String userId, Date buildDate) throws Exception;

    ListAnnouncementWrapper getAnnouncements(long lastUpdate) throws Exception;

    AutoUpdateWrapper getAutoUpdate(int currentVersionCode) throws Exception;

    /**
     * The country name of this device, from the country lookup.
     */
    String getSessionId() throws Exception;

    /**
     * getSessionId is documented to return a country name, which matches the country argument
     * taken here.
     */
    List<Integer> getFilteredMangaIds(List<Integer> mangaIds, String country) throws Exception;

    List<Integer> getMangaIds(String userId, Integer source, List<Integer> mangaIds, int second) throws Exception;
}
