// Stand-in for the app's API server: the small data set that ApiStandInServer serves.
// Sources: 1 "Harbor Scans" (en), 2 "Biblioteca Luna" (es), 3 "Old Archive" (en, status "disable" = unavailable).
// Manga: 101-106 in source 1 (103 licensed in "United States", 104 licensed in every country, 106 removed),
// 201-204 in source 2, 301-302 in source 3. Chapter ids are mid * 100 + k (k = 1..n). Id 999 exists nowhere.
// The last page of a fifth chapter (only 10305) fails once after each call for its page list.
// 105 is a webtoon: its pages are tall strips (ApiStandInServer.WEBTOON_PAGE_HEIGHT).
package standin.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ApiStandInData {

    static final long T0 = 1700000000000L;
    static final long DAY = 24L * 3600 * 1000;
    static final String LICENSED_EVERYWHERE = "*";

    static final class Source {
        int msid; String name, language, description, abbr, status; boolean recommended;
        Map<String, String> categories = new LinkedHashMap<String, String>();
        List<Title> manga = new ArrayList<Title>();
        boolean available() { return "enable".equals(status); }
        long lastUpdate() { long t = 0; for (Title m : manga) t = Math.max(t, m.lastUpdate); return t; }
    }

    static final class Title {
        int mid, rank, direction; Source source; String name, author; boolean completed, removed, webtoon;
        long lastUpdate; int[] categories; List<String> licensedIn; List<Chapter> chapters = new ArrayList<Chapter>();
        boolean licensedIn(String country) {
            return licensedIn.contains(LICENSED_EVERYWHERE) || (country != null && licensedIn.contains(country));
        }
        String description() {
            return "es".equals(source.language) ? name + ": una historia de " + author + "." : name + ": a story by " + author + ".";
        }
        /** "removed", or "updated" when it changed within a week of its source's latest update, else "no update". */
        String status() { return removed ? "removed" : lastUpdate >= source.lastUpdate() - 7 * DAY ? "updated" : "no update"; }
    }

    static final class Chapter {
        int cid, order, totalPages; long time; Title manga; String name;
        int flakyPage; // page (from 1) that answers an error once after each page-list call; 0 for none
    }

    static final class Announcement {
        String pid, type, title, body, imageName; long start, end, updated;
    }

    final List<Source> sources = new ArrayList<Source>();
    final Map<Integer, Title> manga = new LinkedHashMap<Integer, Title>();
    final Map<Integer, Chapter> chapters = new LinkedHashMap<Integer, Chapter>();
    final List<Announcement> announcements = new ArrayList<Announcement>();

    // The update record: the newest internal version, the lowest SDK it runs on, and its notes.
    final int updateVersion = 1000;
    final int updateMinSdk = 16;
    final String updateDescription = "Version 1000 of the stand-in update: faster catalogue loading.";

    ApiStandInData() {
        String[] en = {"Action", "Adventure", "Comedy", "Drama", "Fantasy", "Romance"};
        String[] es = {"Acci\u00f3n", "Aventura", "Comedia", "Drama", "Fantas\u00eda", "Romance"};
        Source s1 = source(1, "Harbor Scans", "en", "HS", "enable", true, en);
        title(s1, 101, "Dragon Harbor", "Mira Okafor", false, 1, 0, new int[]{1, 2, 5}, 4, 10);
        title(s1, 102, "Quiet Lantern", "Jun Takeda", true, 4, 1, new int[]{4, 6}, 3, 2);
        title(s1, 103, "Iron Orchard", "Sasha Brandt", false, 2, 0, new int[]{1, 4}, 5, 9).licensedIn = Arrays.asList("United States");
        title(s1, 104, "Paper Comets", "Lena Ruiz", false, 3, 0, new int[]{3, 6}, 3, 8).licensedIn = Arrays.asList(LICENSED_EVERYWHERE);
        title(s1, 105, "Salt and Thunder", "Kofi Mensah", true, 5, 0, new int[]{2, 5}, 4, 5).webtoon = true;
        title(s1, 106, "Glass Meridian", "Ada Lin", false, 6, 0, new int[]{5}, 2, 7).removed = true;
        Source s2 = source(2, "Biblioteca Luna", "es", "BL", "enable", false, es);
        title(s2, 201, "Dragon de Cristal", "Luc\u00eda Campos", false, 1, 0, new int[]{1, 5}, 4, 11);
        title(s2, 202, "La Casa del Faro", "Diego Ferrer", true, 2, 1, new int[]{4, 6}, 3, 3);
        title(s2, 203, "Noches de Tinta", "Marta Gil", false, 3, 0, new int[]{3, 4}, 3, 9);
        title(s2, 204, "El Reloj Rojo", "Pablo N\u00fa\u00f1ez", false, 4, 0, new int[]{2, 5}, 4, 6);
        Source s3 = source(3, "Old Archive", "en", "OA", "disable", false, en);
        title(s3, 301, "Dust Ledger", "Ivan Petrov", true, 1, 0, new int[]{4}, 2, 1);
        title(s3, 302, "Harbor Ghosts", "Nell Carter", false, 2, 0, new int[]{1}, 3, 4);
        announcement("a1", "announcement", "Welcome", "The stand-in server is up.", "news1", 0);
        announcement("a2", "announcement", "New source", "Biblioteca Luna now has Spanish titles.", "news2", 3);
        announcement("a3", "announcement", "Coming later", "Shown from its start date on.", "news3", 20000);
    }

    private Source source(int msid, String name, String lang, String abbr, String status, boolean recommended, String[] cats) {
        Source s = new Source();
        s.msid = msid; s.name = name; s.language = lang; s.abbr = abbr; s.status = status; s.recommended = recommended;
        s.description = "es".equals(lang) ? "Fuente de prueba " + name + "." : "Test source " + name + ".";
        for (int i = 0; i < cats.length; i++) s.categories.put(String.valueOf(genreBase(lang) + i + 1), cats[i]);
        sources.add(s);
        return s;
    }

    private Title title(Source s, int mid, String name, String author, boolean completed, int rank, int direction,
                        int[] cats, int nChapters, int day) {
        Title m = new Title();
        m.mid = mid; m.source = s; m.name = name; m.author = author; m.completed = completed; m.rank = rank;
        m.direction = direction; m.categories = cats.clone(); m.lastUpdate = T0 + day * DAY; m.licensedIn = new ArrayList<String>();
        for (int i = 0; i < cats.length; i++) m.categories[i] += genreBase(s.language);
        for (int k = 1; k <= nChapters; k++) {
            Chapter c = new Chapter();
            c.cid = mid * 100 + k; c.order = k; c.manga = m; c.totalPages = 3 + c.cid % 3;
            c.flakyPage = k == 5 ? c.totalPages : 0;
            c.name = ("es".equals(s.language) ? "Cap\u00edtulo " : "Chapter ") + k;
            c.time = m.lastUpdate - (nChapters - k) * 3 * DAY;
            m.chapters.add(c);
            chapters.put(c.cid, c);
        }
        s.manga.add(m);
        manga.put(mid, m);
        return m;
    }

    private void announcement(String pid, String type, String title, String body, String image, int day) {
        Announcement a = new Announcement();
        a.pid = pid; a.type = type; a.title = title; a.body = body; a.imageName = image;
        a.start = T0 + day * DAY; a.updated = a.start; a.end = 4070908800000L; // 2099-01-01
        announcements.add(a);
    }

    /** Genre ids are the server's, one set over all sources: English names 1-6, Spanish ones 7-12. */
    private static int genreBase(String lang) { return "es".equals(lang) ? 6 : 0; }

    Source source(int msid) {
        for (Source s : sources) if (s.msid == msid) return s;
        return null;
    }
}
