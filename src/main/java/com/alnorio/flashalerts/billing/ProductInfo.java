package com.alnorio.flashalerts.billing;

/**
 * A product as the store lists it: the title in the store's form "<product> (<app name>)" and
 * the price as the store formats it.
 */
public class ProductInfo {
    private final String title;
    private final String price;

    public ProductInfo(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
