/*
 * Treats only null and the zero-length string as empty; a whitespace-only string is not empty.
 */
package unnamed;

public class StringUtil {
	public static boolean isEmpty (String str) {
		return str==null || "".equals(str);
	}
}
