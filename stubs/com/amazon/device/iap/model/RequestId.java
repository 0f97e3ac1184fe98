// Stand-in for Amazon IAP's com.amazon.device.iap.model.RequestId (the Amazon IAP SDK is not served).
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
