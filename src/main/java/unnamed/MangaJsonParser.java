/*
 * Static helpers that turn JSON from the manga service into model objects and lists. Most of them
 * hand each item to the model's fromJson and then set fields the item lacks, such as an id or a
 * source id supplied by the caller. Replies wrapped in a code/data envelope are read only when
 * code is 0. A missing code is treated as 100, which never counts as success.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaJsonParser {
	
	/**
	 * The caller's id overrides any id that fromJson set.
	 */
	public static Manga parseManga(Integer mangaId, JSONObject json) throws JSONException {
		Manga manga = new Manga().fromJson(json);
		manga.setId(mangaId);
		return manga;
	}
	
	/**
	 * Each top-level key must be a numeric source id, otherwise Integer.parseInt throws
	 * NumberFormatException. Keys whose value is missing, not an array or empty add nothing, so
	 * {"3":[a,b],"7":[]} gives one result for source 3 holding two entries. Results follow the
	 * order of json.keys().
	 */
	public static List<MangaCrossSearchResult> parseMangaCrossSearchResults(JSONObject json) throws Exception {
		List<MangaCrossSearchResult> results = new ArrayList<MangaCrossSearchResult>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			int sourceId = Integer.parseInt(key);
			JSONArray array = json.optJSONArray(key);
			if (array != null && array.length() != 0) {
				MangaCrossSearchResult matchedManga = new MangaCrossSearchResult("", sourceId);
				for (int i = 0; i < array.length(); i++) {
					MangaMinimumInfo mini = MangaMinimumInfo.fromJson(array.getJSONObject(i));
					mini.setSourceId(sourceId);
					matchedManga.addManga(mini);
				}
				results.add(matchedManga);
			}
		}
		
		return results;
	}
	
	public static ListMangaWrapper parseListMangaWrapper(Integer mangaId, JSONObject json) throws JSONException {
		ListMangaWrapper result = new ListMangaWrapper();
		// Code 0 fills timestamp and mangas from data; code 111 only sets isNotAvailable; any
		// other code, or none, returns the wrapper with its defaults.
		if (json.optInt("code", 100)==0) {
			// data must be an object when code is 0; otherwise json2 is null and the next line
			// throws NullPointerException.
			JSONObject json2 = json.optJSONObject("data");
			result.timestamp = json2.optLong("timestamp");
			List<Manga> mangas = new ArrayList<Manga>();
			JSONArray array = json2.getJSONArray("list");
			
			for (int i=0;i<array.length();i++) {
				JSONObject json3 = array.getJSONObject(i);
				mangas.add(new Manga().fromJson(json3));
			}
			result.mangas = mangas;
		} else if (json.optInt("code", 100)==111) {
			result.isNotAvailable = true;
		}
		
		return result;
	}
	
	public static List<MangaSource> parseMangaSources(JSONArray array) throws JSONException {
		List<MangaSource> sources = new ArrayList<MangaSource>();
		for (int i = 0;i<array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			sources.add(new MangaSource().fromJson(json));
		}
		return sources;
	}
	
	public static List<String> parseStrings(JSONArray array) throws JSONException {
		List<String> strings = new ArrayList<String>();
		for (int i = 0;i<array.length(); i++) {
			// optString converts non-string elements to strings instead of throwing.
			strings.add(array.optString(i));
		}
		return strings;
	}
	
	public static com.zalsavel.mangarock.android.lib.model.MangaSyncResult parseMangaSyncResult(JSONObject json) throws JSONException {
		MangaSyncResult result = new MangaSyncResult();
		// A missing timestamp becomes 0 through optLong.
		result.setTimestamp(json.optLong("timestamp"));
		List<Manga> mangas = new ArrayList<Manga>();
		JSONArray array = json.getJSONArray("list");
		
		for (int i=0;i<array.length(); i++) {
			JSONObject json2 = array.getJSONObject(i);
			Manga manga = new Manga();
			manga.fromJson(json2);
			// last_update is read here, apart from fromJson, and defaults to 0 when absent.
			manga.setSyncingLastUpdate(json2.optLong("last_update"));
			mangas.add(manga);
		}
		result.setMangas(mangas);
		
		return result;
	}
	
	public static List<MangaUpdateInfo> parseMangaUpdateInfos(JSONArray array, int sourceId) throws JSONException {
		List<MangaUpdateInfo> updates = new ArrayList<MangaUpdateInfo>();
		for (int i=0; i<array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			MangaUpdateInfo info = new MangaUpdateInfo().fromJson(json);
			info.setSourceId(sourceId);
			updates.add(info);
		}
		return updates;
	}
	
	/**
	 * Returns one slot per requested id, in request order, looking each one up by its decimal
	 * string. An id whose entry is absent, not an object or not code 0 gets null, so ids [4, 9]
	 * where only 4 succeeds yield [manga4, null].
	 */
	public static List<Manga> parseMangasById(JSONObject json, List<Integer> ids) throws JSONException {
		List<Manga> mangas = new ArrayList<Manga>();
		for (Integer id : ids) {
			
			try {
				JSONObject mangaData = json.getJSONObject(id + "");
				if (mangaData.optInt("code", 100) == 0) {
					Manga manga = new Manga().fromJson(mangaData.optJSONObject("data"));
					manga.setId(id);
					mangas.add(manga);
				} else {
					mangas.add(null);
				}
			} catch (JSONException e) {
				mangas.add(null);
			}
				
		}
		return mangas;
	}
	
	public static List<Integer> parseMangaIds(JSONArray array, int sourceId) throws JSONException, Exception {
		List<Integer> mangaIds =  new ArrayList<Integer>();
		for (int i=0; i<array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// Every element must be an object with an integer id; otherwise JSONException
			// propagates to the caller.
			mangaIds.add(json.getInt("id"));
		}
		return mangaIds;
	}
	
	public static List<MangaMinimumInfo> parseMangaMinimumInfos(JSONArray array, int sourceId) throws JSONException {
		List<MangaMinimumInfo> mangasInfo = new ArrayList<MangaMinimumInfo>();
		for (int i=0; i<array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			MangaMinimumInfo info = MangaMinimumInfo.fromJson(json);
			info.setSourceId(sourceId);
			mangasInfo.add(info);
		}
		return mangasInfo;
	}

	/**
	 * Items use short keys: c chapter id, cn chapter name, m manga id, mn manga name, p current
	 * page, s source id, and t a date-time parsed by HumanDate.parseIsoDateTime. A missing key
	 * throws JSONException and drops the whole list.
	 */
	public static List<RecentManga> parseRecentMangas(JSONArray json) throws JSONException {
		int size = json.length();
		List<RecentManga> recentMangas = new ArrayList<RecentManga>(size);
		
		for (int i=0; i<size; i++) {
			JSONObject info = json.getJSONObject(i);
			RecentManga recentManga = new RecentManga();
			recentManga.setChapId(info.getInt("c"));
			recentManga.setChapName(info.getString("cn"));
			recentManga.setMangaId(info.getInt("m"));
			recentManga.setMangaName(info.getString("mn"));
			recentManga.setCurrentPage(info.getInt("p"));
			recentManga.setSourceId(info.getInt("s"));
			recentManga.setReadTime(HumanDate.parseIsoDateTime(info.getString("t")).getTime());
			recentMangas.add(recentManga);
		}
		
		return recentMangas;
	}
	
	/**
	 * Parsing stops at the first element that is not an object, throwing JSONException.
	 */
	public static List<Announcement> parseAnnouncements(JSONArray json) throws JSONException {
		int size = json.length();
		List<Announcement> announcements = new ArrayList<Announcement>(size);
		for (int i = 0; i<size; i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			announcements.add(new Announcement().fromJson(jsonObject));
		}
		
		return announcements;
	}
}
