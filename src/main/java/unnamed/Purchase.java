/*
 * Parses a purchase's JSON once in the constructor and keeps the raw text for toString; malformed
 * JSON makes construction throw JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it, read from its signed JSON.
 */
public class Purchase {
    String itemType;
    String sku;
    String developerPayload;
    String token;
    String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(originalJson);
        // Missing fields become empty strings, not null.
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // Prefers a "token" field and falls back to "purchaseToken"; with neither present the
        // token is empty.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
