package com.alnorio.flashalerts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnorio.flashalerts.billing.Inventory;
import com.alnorio.flashalerts.billing.ProductInfo;
import com.alnorio.flashalerts.utils.Callback2;
import com.android.vending.billing.BillingService;

/**
 * Reads the store's products into inventory when the app starts, and answers every ad path
 * whether the ads-free version is owned.
 */
public class FlashAlertApp extends Application {
    public static final String SKU_ADFREE = "adfree";

    /**
     * Null until the store has listed this app's products.
     */
    public Inventory inventory;
    private BillingService store;

    @Override
    public void onCreate() {
        super.onCreate();
        store = new BillingService(this);
        String[] details = store.getProductDetails(SKU_ADFREE);
        if (details != null) {
            inventory = new Inventory();
            inventory.addProductInfo(SKU_ADFREE, new ProductInfo(details[0], details[1]));
        }
    }

    public boolean isAdFreePurchased() {
        return store.isOwned(SKU_ADFREE);
    }

    public boolean isAdFree() {
        return isAdFreePurchased();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hands the callback true only when the store reports the purchase paid.
     */
    public void startPurchase(Activity activity, String sku, Callback2 callback) {
        callback.onResult(store.purchase(activity, sku) == BillingService.RESULT_OK);
    }
}
