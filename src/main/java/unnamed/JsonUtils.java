package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers for org.json values.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The string under key, or null when the key is missing or holds JSON null. */
    public static String optStringOrNull(JSONObject json, String key) {
        return optStringOrDefault(json, key, null);
    }

    /** The string under key, or defValue when the key is missing or holds JSON null. */
    public static String optStringOrDefault(JSONObject json, String key, String defValue) {
        return json.isNull(key) ? defValue : json.optString(key, defValue);
    }

    public static JSONArray toJsonArray(Collection<String> values) {
        return new JSONArray(values);
    }

    /** A null array gives an empty list. */
    public static List<String> toStringList(JSONArray array) throws JSONException {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        }
        return result;
    }
}
