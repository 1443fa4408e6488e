/*
 * Receives Firebase Cloud Messaging callbacks: messages carrying a notification payload are shown
 * as a local notification that opens MainActivity. Refreshed registration tokens are logged and
 * handed to sendRegistrationToServer.
 */
package com.alnorio.flashalerts.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Only messages where remoteMessage.getNotification() is non-null reach showNotification. Otherwise just the
 * sender line is logged.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every message is logged with its sender, including data-only ones that show nothing.
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification: " + remoteMessage.getNotification().getTitle() + "\n" + remoteMessage.getNotification().getBody() + "\n" + remoteMessage.getNotification().getIcon());
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds an expandable big-text notification with the default sound and vibration; a null or
     * empty title falls back to the app name, while the body is used as given.
     */
    private void showNotification(String title, String body) {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT: the pending intent can be used once, so a tap opens
        // MainActivity a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(body);

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notification)
                        .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(bigStyle)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // Fixed id 0, so each new message replaces the notification shown for the previous one.
        manager.notify(0, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // Called when the registration token changes; the token is logged in full before being
        // passed on.
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    // Does nothing with the token at present.
    private void sendRegistrationToServer(String token) {
    }
}
