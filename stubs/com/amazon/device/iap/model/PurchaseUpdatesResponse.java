// Stand-in for Amazon IAP's com.amazon.device.iap.model.PurchaseUpdatesResponse (the Amazon IAP SDK is
// not served).
package com.amazon.device.iap.model;

import java.util.List;

/**
 * This stub has no hasMore(), which the Amazon IAP class offers for paging receipts.
 */
public final class PurchaseUpdatesResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, List<Receipt> receipts) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
