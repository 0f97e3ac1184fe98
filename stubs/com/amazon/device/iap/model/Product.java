// Stand-in for Amazon IAP's com.amazon.device.iap.model.Product (the Amazon IAP SDK is not served).
// The stand-in store sells nothing, so it never makes one.
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final ProductType productType;
    private final String title;
    private final String description;
    private final Price price;

    public Product(String sku, ProductType productType, String title, String description, Price price) {
        this.sku = sku;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Price getPrice() {
        return price;
    }
}
