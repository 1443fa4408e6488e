package com.alnorio.flashalerts.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store listed for this app, by SKU.
 */
public class Inventory {
    private final Map<String, ProductInfo> products = new HashMap<>();

    public void addProductInfo(String sku, ProductInfo productInfo) {
        products.put(sku, productInfo);
    }

    /**
     * Null for a SKU the store did not list.
     */
    public ProductInfo getProductInfo(String sku) {
        return products.get(sku);
    }
}
