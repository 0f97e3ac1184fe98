/*
 * Keeps a product's raw JSON text and the productId parsed from it once, at construction; toString
 * prints the raw text.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product.
 */
public class SkuDetails {
    String productId;
    String json;

    /**
     * itemType is not used; malformed JSON throws JSONException, and a missing productId gives
     * optString's empty default.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
