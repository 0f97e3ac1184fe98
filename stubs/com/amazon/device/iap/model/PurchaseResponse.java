// Stand-in for Amazon IAP's com.amazon.device.iap.model.PurchaseResponse (the Amazon IAP SDK is not
// served).
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Amazon's PurchaseResponse, this stub has no getRequestId(); the request id is read only
 * by toJSON.
 */
public final class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("requestId", requestId.toString());
        json.put("requestStatus", requestStatus.toString());
        json.put("userData", userData == null ? null : userData.toJSON());
        json.put("receipt", receipt == null ? null : receipt.toJSON());
        return json;
    }
}
