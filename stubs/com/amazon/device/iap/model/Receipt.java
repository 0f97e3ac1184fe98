// Stand-in for Amazon IAP's com.amazon.device.iap.model.Receipt (the Amazon IAP SDK is not served).
// Nothing is ever bought from the stand-in store, so it never makes one.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.canceled = canceled;
    }

    public String getSku() {
        return sku;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("canceled", canceled);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
