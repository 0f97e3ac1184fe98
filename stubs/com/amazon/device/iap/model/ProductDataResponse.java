// Stand-in for Amazon IAP's com.amazon.device.iap.model.ProductDataResponse (the Amazon IAP SDK is not
// served).
package com.amazon.device.iap.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    /**
     * Always an empty map in this stub, whatever the status, unlike Amazon IAP, which returns the
     * products found on success.
     */
    public Map<String, Product> getProductData() {
        return Collections.emptyMap();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("requestId", requestId.toString());
        json.put("requestStatus", requestStatus.toString());
        json.put("unavailableSkus", new JSONArray(unavailableSkus));
        json.put("productData", new JSONObject());
        return json;
    }
}
