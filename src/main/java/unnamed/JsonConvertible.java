package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that fills itself from the API's JSON and returns itself.
 */
public interface JsonConvertible {
    JsonConvertible fromJson(JSONObject json) throws JSONException;
}
