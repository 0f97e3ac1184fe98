package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model stored in the user's Parse record: written with toParseJson, read back with
 * fromParseJson, which fills and returns the model.
 */
public interface ParseModel {
    JSONObject toParseJson() throws JSONException;

    ParseModel fromParseJson(JSONObject json) throws JSONException;
}
