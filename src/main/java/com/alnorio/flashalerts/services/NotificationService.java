/*
 * Watches notifications posted by other apps and rebroadcasts the posting package's name to a
 * dynamically registered FlashReciever. onNotificationPosted creates the receiver lazily, filters
 * out a fixed set of system, store, download, call and SMS packages, and passes the rest to
 * broadcastPostedPackage. That method registers the receiver on first use, and onDestroy
 * unregisters it.
 */
package com.alnorio.flashalerts.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.alnorio.flashalerts.receiver.FlashReciever;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService{

    Context appContext;
    FlashReciever receiver;
    IntentFilter filter;

    /**
     * Registers the receiver once, before the first send, so the broadcast has one listener. It
     * uses the same action string FlashServices.onStartCommand checks, and a null package name is
     * never sent.
     */
    private void broadcastPostedPackage(String packageName){
        Log.d("Notification package", packageName);
        // filter only records whether registration has happened; the receiver itself is registered
        // with a separate new filter.
        if (!filter.hasAction("android.service.notification.NotificationListenerService")) {
            filter.addAction("android.service.notification.NotificationListenerService");
            registerReceiver(receiver,
                    new IntentFilter("android.service.notification.NotificationListenerService"));
        }
        Intent intent = new Intent("android.service.notification.NotificationListenerService");
        // Receivers read the package name from the packagename extra.
        intent.putExtra("packagename", packageName);
        if(packageName != null) {
            sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        // The receiver can exist without being registered when every notification posted so far
        // was excluded; unregisterReceiver then throws IllegalArgumentException, which is caught
        // here.
        try {
            if (receiver != null){
                unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String notifPackageName = sbn.getPackageName();
        if (receiver == null) {
            receiver = new FlashReciever();
            filter = new IntentFilter();
        }
        // Excluded packages never trigger a flash; a null package name is excluded too.
        if(!"com.android.providers.downloads".equals(notifPackageName) &&
                !"com.android.vending".equals(notifPackageName) &&
                !"com.android.incallui".equals(notifPackageName) &&
                !"com.android.mms".equals(notifPackageName) &&
                !"android".equals(notifPackageName) &&
                !"com.android.sms".equals(notifPackageName) &&
                !"com.wssyncmldm".equals(notifPackageName) && notifPackageName != null){
            broadcastPostedPackage(notifPackageName);
        }
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals are only logged; flashing depends on posted notifications alone.
        Log.i("Msg","Notification Removed");
    }
}
