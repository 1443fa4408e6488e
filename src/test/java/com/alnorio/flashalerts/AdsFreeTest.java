/*
 * Runs MainActivity and its screens under Robolectric with "firsttime" set, and checks the
 * ads-free product. It covers the purchase screen, the case where no inventory was read, and the
 * ads that vanish once the product is owned. Ownership is driven through BillingService's static
 * "owned" set, which starts empty and is emptied after each test.
 */
package com.alnorio.flashalerts;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alnorio.flashalerts.activity.FlashSet;
import com.alnorio.flashalerts.activity.InterstitialActivity;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.fragments.HomeFragment;
import com.alnorio.flashalerts.fragments.InAppPurchaseFrag;
import com.android.vending.billing.BillingService;
import com.imbryk.viewPager.LoopViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads-free purchase and the ads that hide once it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFreeTest {

    @Before
    public void policyAccepted() {
        // Sets "firsttime" in the app's named preferences before any activity starts, the same way
        // the other test classes do.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE)
                .edit().putBoolean("firsttime", true).commit();
    }

    /**
     * The store stand-in answers unpaid; only a test sets the product owned.
     */
    private static Set<String> owned() {
        // Reads the static set by reflection, so a test can mark a SKU owned without going through
        // a purchase.
        return ReflectionHelpers.getStaticField(BillingService.class, "owned");
    }

    @After
    public void unpaid() {
        // The set is static and outlives a single test, so without clearing it a product owned in
        // one test would stay owned in the next.
        owned().clear();
    }

    private static Object screen(MainActivity activity) {
        // The fragment in R.id.container is the screen on show.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void purchaseScreenShowsTheProductTurnsItsSlidesAndComesBackUnpaid() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        HomeTest.click(activity, R.id.adsFree);
        assertTrue(screen(activity) instanceof InAppPurchaseFrag);
        String label = ((Button) activity.findViewById(R.id.btn3)).getText().toString();
        // The purchase button carries the product name and its price on two lines.
        assertEquals("Ads Free\n$1.99", label);

        LoopViewPager pager = activity.findViewById(R.id.pager);
        // Each two seconds of main-looper time moves the pager one slide, from 0 to 1 and then
        // back to 0, so with these slides it wraps around.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // The store answers unpaid, so the callback gets false: the screen returns to HomeFragment
        // and nothing becomes owned.
        HomeTest.click(activity, R.id.btn3);
        assertTrue(screen(activity) instanceof HomeFragment);
        assertTrue(owned().isEmpty());
    }

    @Test
    public void purchaseScreenClosesWithoutInventory() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((FlashAlertApp) activity.getApplication()).inventory = null;
        HomeTest.click(activity, R.id.adsFree);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowUnpaidAndHideOncePaid() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adsFree).getVisibility());
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.container)).findViewById(R.id.adView).getVisibility());
        assertNotNull(ReflectionHelpers.getField(activity, "interstitial"));
        // InterstitialActivity finishes in onCreate whether or not an ad was shown.
        assertTrue(Robolectric.setupActivity(InterstitialActivity.class).isFinishing());

        // The product is owned only from here on, and a new MainActivity is set up so its views
        // are built with it owned.
        owned().add(FlashAlertApp.SKU_ADFREE);
        activity = Robolectric.setupActivity(MainActivity.class);
        View home = activity.findViewById(R.id.container);
        assertEquals(View.GONE, home.findViewById(R.id.adsFree).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertNull(ReflectionHelpers.getField(activity, "interstitial"));

        // With the product owned, help starts no separate activity and its screen in the container
        // shows no ad; back on Home the ad stays gone.
        HomeTest.click(activity, R.id.help);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.container).findViewById(R.id.adView).getVisibility());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        HomeTest.click(activity, R.id.setting);
        ListView list = activity.findViewById(R.id.listview);
        // Row 5 of the settings list, tapped once the product is owned, answers with the
        // already-purchased toast.
        list.getAdapter().getView(5, null, list).performClick();
        assertEquals(activity.getString(R.string.alreadyPurchasedAdFreeVersion), ShadowToast.getTextOfLatestToast());

        // A freshly built FlashSet likewise starts with no ad and no interstitial.
        FlashSet flashSet = Robolectric.setupActivity(FlashSet.class);
        assertEquals(View.GONE, flashSet.findViewById(R.id.adView).getVisibility());
        assertNull(ReflectionHelpers.getField(flashSet, "interstitial"));
    }
}
