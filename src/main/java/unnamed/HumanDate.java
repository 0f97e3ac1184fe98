/*
 * Turns an elapsed number of seconds into localized phrases, and converts dates to and from ISO
 * 8601 text with Joda-Time.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.zalsavel.mangarock.android.app.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class HumanDate {
	/**
	 * Buckets use 30-day months and 360-day years: 5400 s falls below 7200 and reads as about one
	 * hour, and 10000 s gives 10000 / 3600 = 2 hours. Any exception, such as a missing resource,
	 * leaves the empty string.
	 */
	public static String formatRelativeTime(Context context, long seconds) {
		Resources res = context.getResources();
		String str = "";
		try {
			if (seconds < 60) {
				str = res.getString(R.string.humandate_LessThanAMinute);
			} else if (seconds < 120) {
				str = res.getString(R.string.humandate_1Minute);
			} else if (seconds < 3600) {
				long minutes = seconds / 60;
				str = String.format(res.getString(R.string.humandate_XMinutes), minutes);
			} else if (seconds < 7200) {
				str = res.getString(R.string.humandate_About1Hour);
			} else if (seconds < 24 * 3600) {
				long hours = seconds / 3600;
				str = String.format(res.getString(R.string.humandate_AboutXHours), hours);
			} else if (seconds < 24 * 3600 * 2) {
				str = res.getString(R.string.humandate_1Day);
			} else if (seconds < 30 * 3600 * 24) {
				long days = seconds / (3600 * 24);
				str = String.format(res.getString(R.string.humandate_XDays), days);
			} else if (seconds < 60 * 3600 * 24) {
				str = res.getString(R.string.humandate_About1Month);
			} else if (seconds < 360 * 3600 * 24) {
				long months = seconds / (30 * 3600 * 24);
				str = String.format(res.getString(R.string.humandate_XMonths), months);
			} else if (seconds < 720 * 3600 * 24) {
				str = res.getString(R.string.humandate_About1Year);
			} else {
				long years = seconds / (360 * 3600 * 24);
				str = String.format(res.getString(R.string.humandate_OverXYears), years);
			}
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Day-level version of formatRelativeTime: anything under 86400 s is today, 864000 s gives
	 * 864000 / 86400 = 10 days, and 720 days or more reads as long ago. Failures also give an
	 * empty string.
	 */
	public static String formatRelativeDate(Context context, long seconds) {
		final long day = 24 * 3600;
		Resources res = context.getResources();
		String str = "";
		try {
			if (seconds < day) {
				str = res.getString(R.string.humandate_today);
			} else if (seconds < day * 2) {
				str = res.getString(R.string.humandate_1Day);
			} else if (seconds < day * 30) {
				long days = seconds / day;
				str = String.format(res.getString(R.string.humandate_XDays), days);
			} else if (seconds < day * 60) {
				str = res.getString(R.string.humandate_About1Month);
			} else if (seconds < day * 360) {
				long months = seconds / (day * 30);
				str = String.format(res.getString(R.string.humandate_XMonths), months);
			} else if (seconds < day * 720) {
				str = res.getString(R.string.humandate_About1Year);
			} else {
				str = res.getString(R.string.humandate_LongAgo);
			}
		} catch (Exception e) {
		}
		return str;
	}

	public static String formatIsoDateTime(Date date) {
		return formatIsoDateTime(date.getTime());
	}

	/**
	 * Prints in the default time zone, with milliseconds and offset, in Joda's full ISO date-time
	 * form.
	 */
	public static String formatIsoDateTime(long time) {
		return ISODateTimeFormat.dateTime().print(time);
	}

	/**
	 * Parses through Joda's DateTime constructor, which throws on text it cannot read.
	 */
	public static Date parseIsoDateTime(String str) {
		return new DateTime(str).toDate();
	}
}
