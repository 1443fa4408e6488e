package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's billing service, which is not rebuilt here. It knows the app's
 * one product, "adfree", and it answers unpaid: no purchase is ever owned, and a purchase ends
 * without payment.
 */
public class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    private static final String PRODUCT = "adfree";
    private static final Set<String> owned = new HashSet<>();

    private final Context context;

    public BillingService(Context context) {
        this.context = context;
    }

    /**
     * The title, in the store's form "<product> (<app name>)", and the price; null for a product
     * the store does not know.
     */
    public String[] getProductDetails(String sku) {
        if (!PRODUCT.equals(sku)) {
            return null;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new String[]{"Ads Free (" + appName + ")", "$1.99"};
    }

    public boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public int purchase(Activity activity, String sku) {
        return PRODUCT.equals(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE;
    }
}
