// Stand-in for Amazon IAP's com.amazon.device.iap.model.ProductType (the Amazon IAP SDK is not
// served).
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
