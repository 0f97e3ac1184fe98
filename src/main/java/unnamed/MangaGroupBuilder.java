/*
 * Shared grouping helpers used by the downloaded, favorite and manga-list groupers.
 * buildAlphabetGroups counts rows by the uppercased first character of a text column into 27
 * buckets. buildTimeGroups counts rows by a relative-date label from HumanDate. Both return one
 * MangaItem per non-empty group, with the count in id and a singular or plural title, or null for
 * a null or empty cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MangaGroupBuilder {
	public static List<MangaItem> buildAlphabetGroups(Context context, Cursor cursor, String columnName, int overrideTextResId) {
		List<MangaItem> result = null;
		// Index in this string plus one gives the bucket, so A maps to 1 and Z to 26.
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		if (cursor != null && cursor.getCount() != 0) {
			result = new ArrayList<MangaItem>();
			// Bucket 0 collects names that do not start with a letter A-Z
			int[] items = new int[chars.length + 1];
			int nameColumnIndex = cursor.getColumnIndex(columnName);
			int totalCount = cursor.getCount();
			for (int i = 0; i < totalCount; i++) {
				cursor.moveToPosition(i);
				String name = cursor.getString(nameColumnIndex);
				if (TextUtils.isEmpty(name)) {
					// "#" is not in the alphabet string, so indexOf returns -1 and the row lands
					// in bucket 0.
					++items[(new String(chars)).indexOf("#") + 1];
				} else {
					// Any first character outside A-Z after uppercasing also yields -1, hence
					// bucket 0; e.g. "naruto" gives "N", index 13, bucket 14.
					++items[(new String(chars)).indexOf(name.substring(0, 1).toUpperCase(Locale.getDefault())) + 1];
				}
			}
			for (int i = 0; i < items.length; i++) {
				if (items[i] > 0) {
					MangaItem m = new MangaItem();
					m.id = items[i];
					if (i > 0) {
						m.title = context.getString((m.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga), "" + chars[i - 1], m.id);
					} else {
						// A positive resource id replaces the "#" title with a format taking only
						// the count; MangaListGrouper passes 0 to keep the default.
						if (overrideTextResId > 0) {
							m.title = context.getString(overrideTextResId, m.id);
						} else {
							m.title = context.getString(R.string.manga_list_MangaSource_has_d_manga, "#", m.id);
						}
					}
					// Letter buckets show their letter and bucket 0 shows "#", so the list runs
					// "#" first, then A to Z.
					m.displayText = i > 0 ? "" + chars[i - 1] : "#";
					result.add(m);
				}
			}
		}
		return result;
	}
	
	/**
	 * needProcess turns the stored value into an age by subtracting it from now, and toSecond
	 * divides it by 1000 before HumanDate.formatRelativeDate. Rows with the same label merge, and
	 * groups keep first-appearance order, so the cursor's sort order decides the list order.
	 */
	public static List<MangaItem> buildTimeGroups(Context context, Cursor cursor, String columnName, boolean needProcess, boolean toSecond) {
		List<MangaItem> result = null;
		if (cursor != null && cursor.getCount() != 0) {
			int totalCount = cursor.getCount();
			int timeColumnIndex = cursor.getColumnIndex(columnName);
			List<String> ints = new ArrayList<String>();
			Map<String, Integer> items = new HashMap<String, Integer>();
			// Read once so every row is measured against the same instant; e.g. a value 5000
			// before now gives 5000, then 5 with toSecond.
			long time = System.currentTimeMillis();
			for (int i = 0; i < totalCount; i++) {
				cursor.moveToPosition(i);
				long timeGap = cursor.getLong(timeColumnIndex);
				if (needProcess) {
					timeGap = time - timeGap;
				}
				if (toSecond) {
					timeGap = timeGap / 1000;
				}
				String date = HumanDate.formatRelativeDate(context, timeGap);
				if (ints.contains(date)) {
					items.put(date, items.get(date) + 1);
				} else {
					ints.add(date);
					items.put(date, 1);
				}
			}
			// Time groups get no displayText.
			result = new ArrayList<MangaItem>();
			for (int i = 0; i < ints.size(); i++) {
				MangaItem mangaItem = new MangaItem();
				mangaItem.id = items.get(ints.get(i));
				mangaItem.title = context.getString((mangaItem.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga),
													ints.get(i),
													mangaItem.id);
				result.add(mangaItem);
			}
		}
		return result;
	}
}
