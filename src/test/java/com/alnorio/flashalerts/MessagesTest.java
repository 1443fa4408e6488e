/*
 * Feeds push messages to MyFirebaseMessagingService as FCM receive intents and checks the
 * notifications it posts. Then checks ApiClient's shared Retrofit and its home-ads call against a
 * local MockWebServer.
 */
package com.alnorio.flashalerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.api.AdsApi;
import com.alnorio.flashalerts.api.ApiClient;
import com.alnorio.flashalerts.model.PackageLink;
import com.alnorio.flashalerts.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages become notifications, and ApiClient reads the home-ads list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Takes key and value pairs, so it needs an even count, and returns every notification posted
     * so far in the test, not only the ones from this message.
     */
    private static List<Notification> push(String... extras) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "sender");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // Creating the service and running one start command hands it the intent the way the
        // platform delivers a message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageWithTitleAndBodyIsPosted() {
        Context context = RuntimeEnvironment.getApplication();
        List<Notification> posted = push("gcm.notification.title", "Sale", "gcm.notification.body", "Half price today");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Checks the default channel, the title, the body as big text, the accent color,
        // auto-cancel and a tap intent that opens MainActivity.
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Half price today", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals(ContextCompat.getColor(context, R.color.colorAccent), notification.color);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyTitleTakesTheAppNameAndADataOnlyMessagePostsNothing() {
        // A message without notification keys posts nothing, so the one notification read next
        // belongs to the second push, whose empty title is replaced by the app name.
        assertEquals(0, push("score", "3").size());
        List<Notification> posted = push("gcm.notification.title", "", "gcm.notification.body", "Hello");
        assertEquals("Flash Alerts", posted.get(0).extras.getString(NotificationCompat.EXTRA_TITLE));
    }

    @Test
    public void homeAdsAreReadThroughTheSharedRetrofit() throws Exception {
        Retrofit retrofit = ApiClient.getRetrofit();
        // getRetrofit hands back one shared instance, built with a 40 s connect timeout and 60 s
        // read and write timeouts.
        assertSame(retrofit, ApiClient.getRetrofit());
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        assertEquals(40000, client.connectTimeoutMillis());
        assertEquals(60000, client.readTimeoutMillis());
        assertEquals(60000, client.writeTimeoutMillis());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"packageName\":\"com.example.one\",\"link\":\"https://one.example/\"},"
                + "{\"packageName\":\"com.example.two\",\"link\":\"https://two.example/\"}]"));
        server.start();
        try {
            // newBuilder keeps the client and converter but points the base URL at the local
            // server, so the real interface parses the two-item JSON list in order.
            List<PackageLink> links = retrofit.newBuilder().baseUrl(server.url("/")).build()
                    .create(AdsApi.class).getHomeAds().execute().body();
            assertEquals(2, links.size());
            assertEquals("com.example.two", links.get(1).getPackageName());
            assertEquals("https://one.example/", links.get(0).getLink());
            // The request path shows that getHomeAds reads api2.php relative to the base URL.
            assertEquals("/api2.php", server.takeRequest().getPath());
        } finally {
            // Shutting down in finally frees the server's port even when an assertion fails.
            server.shutdown();
        }
    }
}
