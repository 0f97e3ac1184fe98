/*
 * Talks to the app's backend: each method builds query parameters or a body, sends it through an
 * inherited ApiClient helper (request, recent, config, ping, announcement, checkUpdate or
 * suggest), then turns the JSON reply into model objects with MangaJsonParser. Every reply passes
 * through parseResponse first, which returns null for empty text, invalid JSON, a missing code or
 * the failure codes 100, 109 and 110. After that each method checks the numeric "code" field. Code
 * 0 means the data can be parsed, while codes such as 105, 111, 103 and 104 set flags on wrapper
 * objects. The user-bound recent-manga calls throw exceptions for codes 101 and 102, while most
 * other calls turn failures into an empty list, null or an invalid flag.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.common.base.Joiner;
import com.zalsavel.mangarock.android.app.App;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaRockApi extends ApiClient implements MangaService {

    private static final Logger LOG = Logger.builder().tag("MangaRockService").build();

    @Override
    public List<MangaCrossSearchResult> searchCrossSource(String body, String format, String keyword) throws Exception {
        List<NameValuePair> params = new ArrayList<>();

        // The keyword goes in the query string, and the caller's JSON body is sent unchanged.
        addParam(params, "q", keyword);

        JSONObject response = parseResponse(request("search", params, HttpMethod.POST, new RequestBody(body, "application/json; charset=UTF-8")));
        List<MangaCrossSearchResult> results = null;
        if (response == null) {
            results = new ArrayList<>();
        } else {
            try {
                // Both a missing reply and a malformed data object give an empty list, so the
                // caller never receives null.
                results = MangaJsonParser.parseMangaCrossSearchResults(response.optJSONObject("data"));
            } catch (JSONException e) {
                results = new ArrayList<>();
            }
        }

        return results;
    }

    @Override
    public ListMangaWrapper getMangaList(Integer source, String format) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);

        JSONObject response = parseResponse(request("catalog", params, HttpMethod.GET, null));
        ListMangaWrapper list = null;
        if (response != null) {
            // Returns null when there is no usable reply; the source id is passed to the parser
            // along with the JSON.
            list = MangaJsonParser.parseListMangaWrapper(source, response);
        }
        return list;
    }

    @Override
    public MangaInfoWrapper getMangaInfo(Integer mangaId, long timestamps) throws Exception {
        MangaInfoWrapper mangaInfoWrapper = null;
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "mid", mangaId);
        addParam(params, "last", timestamps);

        JSONObject response = parseResponse(request("info", params, HttpMethod.GET, null));
        if (response != null) {
            mangaInfoWrapper = new MangaInfoWrapper();
            // parseResponse has already rejected replies without a code, so the fallback 105 does
            // not decide anything here; codes 105, 111, 103 and 104 each set one flag and leave
            // manga null.
            int code = response.optInt("code", 105);
            if (code == 105) {
                mangaInfoWrapper.isNotUpdated = true;
            } else if (code == 111) {
                mangaInfoWrapper.isNotAvailable = true;
            } else if (code == 103) {
                mangaInfoWrapper.isInvalid = true;
            } else if (code == 104) {
                mangaInfoWrapper.isLicensed = true;
            } else {
                // Any other code, including 0, is treated as carrying manga data; the id is set
                // again after parsing.
                Manga manga = MangaJsonParser.parseManga(mangaId, response.optJSONObject("data"));
                manga.setId(mangaId);
                mangaInfoWrapper.manga = manga;
            }
        }

        return mangaInfoWrapper;
    }

    @Override
    public List<Manga> getMangaDetails(List<Integer> mangaIds, List<Long> lastUpdateTimestamps) throws Exception {
        // For ids [5, 9] and timestamps [100, 200] the body becomes "5:100;9:200"; empty or
        // unequal lists give null.
        String body = joinIdTimestamps(mangaIds, lastUpdateTimestamps);

        String response = request("multi_info", new ArrayList<NameValuePair>(), HttpMethod.POST, new RequestBody(body, "application/json; charset=UTF-8"));

        List<Manga> manga;
        // The raw text is checked before parsing so that an empty reply becomes an empty list.
        if (response == null || response.isEmpty()) {
            manga = new ArrayList<>();
        } else {
            JSONObject jsonObject = parseResponse(response);
            // Only code 0 is parsed, and the requested ids are passed so the parser can match the
            // data to them.
            if (jsonObject == null || jsonObject.optInt("code", 100) != 0) {
                //If the result not a valid json, set to empty.
                manga = new ArrayList<>();
            } else {
                manga = MangaJsonParser.parseMangasById(jsonObject.optJSONObject("data"), mangaIds);
            }
        }

        return manga;
    }

    @Override
    public List<MangaSource> getMangaSources(String format) throws Exception {
        // Returns null, not an empty list, when no usable reply arrives.
        JSONObject response = parseResponse(request("sources", new ArrayList<NameValuePair>(), HttpMethod.GET, null));
        List<MangaSource> sources = null;
        if (response != null) {
            sources = MangaJsonParser.parseMangaSources(response.optJSONArray("data"));
        }
        return sources;
    }

    @Override
    public MangaSyncResult syncManga(Long currentTimestamp, Integer source, String format) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);
        addParam(params, "timestamp", currentTimestamp);

        JSONObject response = parseResponse(request("sync", params, HttpMethod.GET, null));
        MangaSyncResult result = null;
        if (response != null) {
            // optInt without a fallback gives 0 for a missing code, so only an explicit 111 marks
            // the source as unavailable.
            if (response.optInt("code") == 111) {
                result = new MangaSyncResult();
                result.setSourceNotAvailable(true);
            } else {
                result = MangaJsonParser.parseMangaSyncResult(response.optJSONObject("data"));
            }
        }
        return result;
    }

    @Override
    public List<String> getMangaTags(Integer chapter, Integer source) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);
        addParam(params, "cid", chapter);

        // Sends source and chapter ids to the "pages" endpoint and returns the string array from
        // data; any failure gives an empty list.
        JSONObject response = parseResponse(request("pages", params, HttpMethod.GET, null));
        List<String> tags = null;
        if (response == null || response.optInt("code", 100) != 0) {
            tags = new ArrayList();
        } else {
            tags = MangaJsonParser.parseStrings(response.optJSONArray("data"));
        }
        return tags;
    }

    @Override
    public List<String> getMangaGenres(Integer chapter, Integer source) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);
        addParam(params, "cid", chapter);

        // Same request shape as getMangaTags, but sent to the "reload" endpoint.
        JSONObject response = parseResponse(request("reload", params, HttpMethod.GET, null));
        List<String> genres = null;
        if (response == null || response.optInt("code", 100) != 0) {
            genres = new ArrayList();
        } else {
            genres = MangaJsonParser.parseStrings(response.optJSONArray("data"));
        }
        return genres;
    }

    @Override
    public List<MangaUpdateInfo> getUpdateInfo(String userId, int source) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);

        JSONObject response = parseResponse(request("last", params, HttpMethod.GET, null));
        List<MangaUpdateInfo> list = null;
        if (response == null || response.optInt("code", 100) != 0) {
            list = new ArrayList<>();
        } else {
            try {
                // getJSONArray throws when data is missing or not an array; the exception is
                // logged and null is returned, unlike the empty list returned for a failed code.
                list = MangaJsonParser.parseMangaUpdateInfos(response.getJSONArray("data"), source);
            } catch (JSONException e) {
                LOG.log(e.getMessage());
            }
        }
        return list;
    }

    @Override
    public List<MangaMinimumInfo> getMinimumInfo(String userId, int source) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);
        JSONObject response = parseResponse(request("weekly", params, HttpMethod.GET, null));
        List<MangaMinimumInfo> list = null;
        if (response == null || response.optInt("code", 100) != 0) {
            list = new ArrayList<>();
        } else {
            try {
                // A parse error is logged and null is returned; a failed code gives an empty list
                // instead.
                list = MangaJsonParser.parseMangaMinimumInfos(response.optJSONArray("data"), source);
            } catch (JSONException e) {
                LOG.log(e.getMessage());
            }
        }
        return list;
    }

    @Override
    public List<MangaMinimumInfo> getMinimumInfoBatch(String userId, int source) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", source);
        // Same handling as getMinimumInfo, but sent to the "realtime" endpoint.
        JSONObject response = parseResponse(request("realtime", params, HttpMethod.GET, null));
        List<MangaMinimumInfo> list = null;
        if (response == null || response.optInt("code", 100) != 0) {
            list = new ArrayList<>();
        } else {
            try {
                list = MangaJsonParser.parseMangaMinimumInfos(response.optJSONArray("data"), source);
            } catch (JSONException e) {
                LOG.log(e.getMessage());
            }
        }
        return list;
    }

    /**
     * An access-denied (101) or invalid-user (102) answer fails the call.
     */
    private static void throwIfUserRefused(JSONObject response) throws Exception {
        // A null reply maps to code 0 and never throws; parseResponse keeps codes 101 and 102, so
        // they reach this check.
        int code = response == null ? 0 : response.optInt("code", 100);
        if (code == 101 || code == 102) {
            throwErrorCode(code);
        }
    }

    /**
     * Always throws: 101 and 102 get specific messages and every other code gets a generic one.
     */
    private static void throwErrorCode(int code) throws Exception {
        switch (code) {
            case 101:
                throw new Exception("Access denied");
            case 102:
                throw new Exception("Invalid user id");
            default:
                throw new Exception("Unknown error");
        }
    }

    @Override
    public List<RecentManga> getRecentManga(String userId, String deviceId) throws Exception {
        // The user id and device id become path segments of the recent endpoint.
        String response = recent(joinPath(new String[]{userId, deviceId}), null, HttpMethod.GET, null);
        JSONObject parsedResponse = parseResponse(response);
        List<RecentManga> recentMangaList = null;

        throwIfUserRefused(parsedResponse);
        // After throwIfUserRefused, a null reply or any non-zero code gives an empty list rather
        // than an error.
        if (parsedResponse != null && parsedResponse.optInt("code", 100) == 0) {
            JSONObject data = new JSONObject(response);

            int code = data.getInt("code");
            if (code != 0) throwErrorCode(code);

            JSONArray recentMangaData = data.getJSONArray("data");
            recentMangaList = MangaJsonParser.parseRecentMangas(recentMangaData);
        } else {
            recentMangaList = new ArrayList<>();
        }
        return recentMangaList;
    }

    @Override
    public boolean syncRecentManga(String userId, List<RecentManga> recentMangaList) throws Exception {
        JSONArray data = new JSONArray();
        // Each entry is sent with short keys: m for manga id, c for chapter id, p for page and t
        // for the read time as an ISO date-time.
        for (RecentManga recentManga : recentMangaList) {
            JSONObject val = new JSONObject();
            val.put("m", recentManga.getMangaId());
            val.put("c", recentManga.getChapId());
            val.put("p", recentManga.getCurrentPage());
            val.put("t", HumanDate.formatIsoDateTime(recentManga.getReadTime()));
            data.put(val);
        }

        String body = data.toString();

        JSONObject response = parseResponse(recent(userId, null, HttpMethod.POST, new RequestBody(body, "application/json; charset=UTF-8")));
        boolean result = false;
        // Codes 101 and 102 throw; any other non-zero code just returns false.
        throwIfUserRefused(response);
        if (response != null && response.optInt("code", 100) == 0) {
            int code = response.getInt("code");
            if (code != 0) {
                throwErrorCode(code);
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean deleteRecentManga(String userId, List<RecentManga> recentMangaList) throws Exception {
        JSONArray data = new JSONArray();
        for (RecentManga recentManga : recentMangaList) {
            // Only manga ids are sent, as a JSON array body in a DELETE request.
            data.put(recentManga.getMangaId());
        }

        JSONObject response = parseResponse(recent(userId, null, HttpMethod.DELETE, new RequestBody(data.toString(), "application/json; charset=UTF-8")));

        boolean result = false;
        throwIfUserRefused(response);
        if (response != null && response.optInt("code", 100) == 0) {
            int code = response.getInt("code");
            if (code != 0) {
                throwErrorCode(code);
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public JSONObject getConfig() throws Exception {
        // Returns the data object of a code 0 reply, or null otherwise.
        JSONObject response = parseResponse(config(null, null, HttpMethod.GET, null));
        JSONObject config = null;
        if (response != null && response.optInt("code", 100) == 0) {
            config = response.optJSONObject("data");
        }
        return config;
    }

    @Override
    public boolean updateLastSync(String userId, Date buildDate) throws Exception {
        // Path segments are "u", the user id and the build date in ISO form, sent through the ping
        // helper.
        JSONObject response = parseResponse(ping(joinPath(new String[]{"u", userId, HumanDate.formatIsoDateTime(buildDate)}), null, HttpMethod.GET, null));
        boolean status = false;
        if (response != null && response.optInt("code", 100) == 0) {
            // True only when the code is 0 and data equals 1; a missing data value counts as 0.
            status = response.optInt("data", 0) == 1;
        }
        return status;
    }

    @Override
    public ListAnnouncementWrapper getAnnouncements(long lastUpdate) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "last", lastUpdate);
        addParam(params, "api", App.getVersionCode());
        addParam(params, "pkg", App.getAppPackageName());
        ListAnnouncementWrapper announcementWrapper = new ListAnnouncementWrapper();
        JSONObject response = parseResponse(announcement(params, HttpMethod.GET, null));
        // A wrapper is always returned; failures are shown through its flags instead of by
        // returning null.
        if (response == null) {
            announcementWrapper.invalid = true;
        } else {
            // parseResponse already turns a missing code or code 100 into null, so the default
            // branch only sees other codes.
            switch (response.optInt("code", 100)) {
                case 0:
                    try {
                        JSONObject data = response.getJSONObject("data");
                        announcementWrapper.lastUpdate = data.getLong("last");
                        announcementWrapper.announcements = MangaJsonParser.parseAnnouncements(data.getJSONArray("announcements"));
                    } catch (JSONException e) {
                        announcementWrapper.invalid = true;
                    }
                    break;
                // 105 means there is nothing newer than lastUpdate.
                case 105:
                    announcementWrapper.noUpdated = true;
                    break;
                default:
                    announcementWrapper.invalid = true;
                    break;
            }
        }
        return announcementWrapper;
    }

    @Override
    public AutoUpdateWrapper getAutoUpdate(int currentVersionCode) throws Exception {
        PackageInfo pInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
        List<NameValuePair> params = new ArrayList<>();
        // Sends the installed package name, its version code, the device SDK level and the
        // caller's version code.
        addParam(params, "p", pInfo.packageName);
        addParam(params, "c", pInfo.versionCode);
        addParam(params, "s", Build.VERSION.SDK_INT);
        addParam(params, "i", currentVersionCode);

        JSONObject response = parseResponse(checkUpdate(params, HttpMethod.GET, null));

        AutoUpdateWrapper wrapper = new AutoUpdateWrapper();
        if (response != null && response.optInt("code", 100) == 0) {
            JSONObject data = response.optJSONObject("data");
            // Fields are read with opt methods, so missing ones become empty strings or 0.
            wrapper.url = data.optString("url");
            wrapper.lastVersion = data.optInt("lastVersion");
            wrapper.description = data.optString("description");
        } else {
            wrapper.isInvalid = true;
        }

        return wrapper;
    }

    @Override
    public String getSessionId() throws Exception {
        String result = null;
        // The United States region is answered locally without a request; other regions return the
        // raw body of the geo/ endpoint, or null if no response came back.
        if (AppConfig.getServerRegion().equals(AppConfig.ServerRegion.UNITED_STATES)) {
            result = "United States";
        } else {
            URL apiUrl = new URL(AppConfig.getServerApiRootUrl() + "geo/");
            HttpResponse2 httpResponse = httpService.sendRequest(apiUrl, HttpMethod.GET, null);
            if (httpResponse != null) {
                result = httpResponse.getBody();
            }
        }
        return result;
    }

    @Override
    public List<Integer> getFilteredMangaIds(List<Integer> mangaIds, String country) throws Exception {
        List<Integer> licensedMangaIds = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<>();
        addParam(params, "country", country);

        // The ids are joined with semicolons, for example [3, 7, 12] becomes "3;7;12", and the
        // country goes in the query string.
        String body = ensureCountryParam(mangaIds);
        JSONObject response = parseResponse(request("check_license", params, HttpMethod.POST, new RequestBody(body, "application/json; charset=UTF-8")));
        if (response != null && response.optInt("code", 100) == 0) {
            JSONArray data = response.optJSONArray("data");
            // Returns exactly the ids listed in the reply's data array; any failure gives an empty
            // list.
            for (int i = 0; i < data.length(); i++) {
                licensedMangaIds.add(data.getInt(i));
            }
        } else {
            licensedMangaIds = new ArrayList<>();
        }
        return licensedMangaIds;
    }

    /**
     * Joins ids with ';' and no trailing separator; an empty list gives "".
     */
    protected String ensureCountryParam(List<Integer> mangaIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mangaIds.size(); i++) {
            sb.append(i < mangaIds.size() - 1 ? (String.valueOf(mangaIds.get(i)) + ";") : ("" + String.valueOf(mangaIds.get(i))));
        }
        return sb.toString();
    }

    protected String joinIdTimestamps(List<Integer> ids, List<Long> timestamps) {
        // Empty input or lists of different lengths give null instead of a partial pairing.
        if (ids.size() == 0 || ids.size() != timestamps.size()) {
            //ids should not be 0.
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ids.size(); i++) {
            // Pairs each id with the timestamp at the same index as "id:timestamp".
            String value = String.valueOf(ids.get(i)) + ":" + String.valueOf(timestamps.get(i));
            sb.append(i < ids.size() - 1 ? (value + ";") : (value));
        }
        return sb.toString();
    }

    @Override
    public List<Integer> getMangaIds(String userId, Integer source, List<Integer> mangaIds, int second) throws Exception {
        AppUtils.trackEvent("Feature", "Discovery", "get", 1);

        String path = null;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("country", AppSettings.getAppCountry()));
        // A value of second at or below zero leaves only the source in the path; otherwise the
        // path is source then second.
        if (second <= 0 ) {
            path = String.valueOf(source);
        } else {
            path = joinPath(new String[]{String.valueOf(source), String.valueOf(second)});
        }

        // Sorts the caller's list in place before it is joined.
        Collections.sort(mangaIds);

        // The body is the sorted ids joined by ';', for example [9, 1, 4] becomes "1;4;9".
        JSONObject response = parseResponse(suggest(path, params, HttpMethod.POST, new RequestBody(Joiner.on(';').join(mangaIds), "application/json; charset=UTF-8")));
        return response == null || response.optInt("code", 100) != 0 ? new ArrayList<Integer>(): MangaJsonParser.parseMangaIds(response.optJSONArray("data"), source);
    }

    /**
     * Shared first step for every reply: null or empty text returns null, and invalid JSON is
     * logged and returns null.
     */
    private JSONObject parseResponse(String baseJson){
        JSONObject json = null;
        if (baseJson != null && baseJson.length() != 0) {
            try {
                json = new JSONObject(baseJson);
            } catch (JSONException e) {
                LOG.warnWithThrowable("MangaRockHttpService", "Invalid response", e);
                return null;
            }
            // A missing code defaults to 100, so a reply without a code is treated as a failure;
            // 100, 109 and 110 are logged with their data text, and every other code is passed on
            // to the caller.
            int statusCode = json.optInt("code", 100);
            if (statusCode == 110 || statusCode == 100 || statusCode == 109) {
                LOG.log("Api request failed message=" + json.optString("data"));
                return null;
            }
        }

        return json;
    }

}
