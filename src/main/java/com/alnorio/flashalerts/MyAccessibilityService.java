/*
 * Listens for notification accessibility events and, for notifications from packages outside a
 * fixed skip list, broadcasts the posting package's name to a FlashReciever that the service
 * registers on itself. onServiceConnected narrows delivery to that one event type.
 * onAccessibilityEvent creates the receiver and filter on the first such event, then handleNotify
 * registers the receiver once and sends the broadcast. The receiver and filter are the shared
 * state, and handleNotify depends on them having been created first.
 */
package com.alnorio.flashalerts;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.alnorio.flashalerts.receiver.FlashReciever;

/**
 * Use this class as Accessibility Service
 */

public class MyAccessibilityService extends AccessibilityService {

    /**
     * Created on the first notification event and registered by handleNotify; stays null until
     * then.
     */
    FlashReciever incomingReceiver ;
    /**
     * Never registered itself; handleNotify uses its action list only as a marker that
     * registration has already happened.
     */
    IntentFilter intentFilter ;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        System.out.println("onAccessibilityEvent");
            if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

                // Both are created together, and handleNotify is reached only after this block, so
                // its intentFilter access never meets null.
                if (incomingReceiver == null) {
                    incomingReceiver = new FlashReciever();
                    intentFilter = new IntentFilter();
                }


                       // Notifications from the package names in these branches fall into empty
                       // bodies and produce no broadcast.
                       if ("com.android.providers.downloads".equals(event.getPackageName())){
                       }

                       else if ("com.android.vending".equals(event.getPackageName())){

                       }

                       else if("com.android.incallui".equals(event.getPackageName())){

                       }

                       else if("com.android.mms".equals(event.getPackageName())) {

                       }

                       else if("android".equals(event.getPackageName())) {

                       }

                       else if ("com.android.sms".equals(event.getPackageName())){

                       }

                       else if("com.wssyncmldm".equals(event.getPackageName())){

                        }

                       else {

                            // For notification events the parcelable payload is the Notification;
                            // an event without one produces no broadcast.
                            Notification notification = (Notification) event.getParcelableData();
                            if (notification != null) {

                                handleNotify(event.getPackageName().toString(), notification);
                            }
                      }
            }
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

        // Set the type of feedback your service will provide.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100;

        this.setServiceInfo(info);
    }

    @Override
    public void onInterrupt() {
        System.out.println("onInterrupt");

    }


    /**
     * Broadcasts the action "android.accessibilityservice.AccessibilityService" with the source
     * package under the extra "packagename". incomingReceiver is registered for that same action
     * once, before the first send.
     */
    private void handleNotify(String s, Notification notification) {

        Log.d("Notification package",s);
        // Checking the marker first keeps repeated notifications from registering the same
        // receiver again.
        if (!intentFilter.hasAction("android.accessibilityservice.AccessibilityService")) {
             intentFilter.addAction(
                        "android.accessibilityservice.AccessibilityService");

            registerReceiver(incomingReceiver,
                        new IntentFilter("android.accessibilityservice.AccessibilityService"));
        }


            Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
            intent.putExtra("packagename", s);

                // Always true here, since the only caller passes a non-null notification.
                if (notification != null) {
                    sendBroadcast(intent);
                }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
