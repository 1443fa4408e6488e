/*
 * Checks when the camera flash blinks: FlashSet's sliders and test button, the phone-state
 * receiver that starts FlashServices on a ringing call along with its time, battery and contact
 * rules, and NotificationService for chosen apps. Setup adds a back camera with a flash and a
 * battery level of 80, and turns on the master and call switches. The flash loops run off the main
 * thread, so tests poll with Torch.watch until the code's camera field is cleared and its task
 * counter reaches zero.
 */
package com.alnorio.flashalerts;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnorio.flashalerts.activity.FlashSet;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.receiver.FlashReciever;
import com.alnorio.flashalerts.services.FlashServices;
import com.alnorio.flashalerts.services.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FlashSet's test button, the call flash and the notification flash.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    Application app;
    SharedPreferences prefs;
    Torch torch = new Torch();

    @Before
    public void deviceWithFlashAndBattery() {
        app = RuntimeEnvironment.getApplication();
        Torch.install();
        // A sticky broadcast stays readable after it is sent, so later battery reads see 80, above
        // the level of 20 that the low-battery test blocks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("mainflash", true).putBoolean("incallflash", true).commit();
    }

    @After
    public void endCalls() {
        // lastCallState is static and outlives each test, so it goes back to IDLE before the next
        // test rings.
        FlashReciever.lastCallState = "IDLE";
    }

    @Test
    public void flashSetSlidersSpinnerAndTestButton() throws Exception {
        ActivityController<FlashSet> controller = Robolectric.buildActivity(FlashSet.class).setup();
        FlashSet activity = controller.get();
        SeekBar onCall = activity.findViewById(R.id.seekoncalllength);
        // The test expects a floor of 100 on the stored call length: progress 40 saves 100, while
        // 120 is saved as it is.
        onCall.setProgress(40);
        assertEquals(100, prefs.getInt("oncall", 0));
        onCall.setProgress(120);
        assertEquals(120, prefs.getInt("oncall", 0));

        TextView test = activity.findViewById(R.id.textonoff);
        test.performClick();
        // modes is a set, so size 2 means two different flash modes were seen on FlashSet.camera,
        // that is, a blink and not a steady state.
        assertTrue(torch.watch(() -> FlashSet.camera, () -> torch.modes.size() == 2, 3000));
        assertTrue(torch.modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
        test.performClick();
        // The second click stops the blink; the wait ends when the camera is released and no
        // ringing task remains.
        assertTrue(torch.watch(() -> null, () -> FlashSet.camera == null && FlashSet.getRingingTasks() == 0, 3000));

        Spinner spinner = activity.findViewById(R.id.spinner);
        // Item 1 shows the app-flash layout and hides the incoming-call one once the looper has
        // run the selection listener.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.applayout).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.incomingcalllayout).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekappflash)).setProgress(2);
        // With the app-flash slider at 2 the test stops by itself. One task runs while the label
        // reads Test OFF; within five seconds the count is 0, the label is Test ON and the camera
        // is released.
        test.performClick();
        assertEquals("Test OFF", test.getText().toString());
        assertEquals(1, FlashSet.getAppTasks());
        assertTrue(torch.watch(() -> FlashSet.camera, () -> FlashSet.getAppTasks() == 0, 5000));
        assertEquals("Test ON", test.getText().toString());
        assertNull(FlashSet.camera);
        controller.pause().stop().destroy();
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * Sends the call state as the phone does, and answers the service the receiver started.
     */
    private Intent ring(String number) {
        // Idling delivers the broadcast to the receiver; getNextStartedService answers null when
        // no service was started, which the tests read as no flash.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, number));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void ringingCallBlinksUntilIdleThenReleasesTheCamera() throws Exception {
        Intent started = ring("+1 555 123 4567");
        assertEquals(FlashServices.class.getName(), started.getComponent().getClassName());

        // The receiver only requests the service, so the test creates FlashServices with that
        // intent and runs one start command.
        ServiceController<FlashServices> service = Robolectric.buildService(FlashServices.class, started).create();
        service.startCommand(0, 1);
        assertTrue(torch.watch(() -> FlashServices.camera, () -> torch.modes.size() == 2, 3000));

        // The idle broadcast ends the call: the camera is released, no call task is left and the
        // service has stopped itself.
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertTrue(torch.watch(() -> null, () -> FlashServices.camera == null && FlashServices.getCallTaskCount() == 0, 3000));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noCallFlashOutsideTheTimeWindowOrOnLowBattery() {
        // The window runs from one to two hours ahead, in the HH:mm:ss form the receiver compares,
        // so now lies outside it and no service starts.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        String start = new SimpleDateFormat("HH:mm:ss").format(later.getTime());
        later.add(Calendar.HOUR_OF_DAY, 1);
        String end = new SimpleDateFormat("HH:mm:ss").format(later.getTime());
        prefs.edit().putBoolean("time", true).putString("starttime", start).putString("endtime", end).commit();
        assertNull(ring("+1 555 123 4567"));

        // With the window off and battery saving on, level 20 blocks the flash and level 21 allows
        // it, so the cutoff is at 20.
        prefs.edit().putBoolean("time", false).putBoolean("battery", true).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        assertNull(ring("+1 555 123 4567"));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21));
        assertEquals(FlashServices.class.getName(), ring("+1 555 123 4567").getComponent().getClassName());
    }

    @Test
    public void anOvernightWindowHoldsItsEveningAndMorningParts() throws Exception {
        FlashReciever receiver = new FlashReciever();
        // Arguments are start, end and the time checked. An end before the start wraps past
        // midnight, so 23:30 and 03:00 fall inside 22:15 to 06:40 and noon does not. An end of
        // 00:00 counts as midnight, which puts 20:00 inside.
        assertTrue(receiver.isWithinTimeRange("22:15:00", "06:40:00", "23:30:00"));
        assertTrue(receiver.isWithinTimeRange("22:15:00", "06:40:00", "03:00:00"));
        assertFalse(receiver.isWithinTimeRange("22:15:00", "06:40:00", "12:00:00"));
        assertTrue(receiver.isWithinTimeRange("19:00:00", "00:00:00", "20:00:00"));
    }

    @Test
    public void belowApi28ANumberFromTheContactsScreenGetsNoFlash() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        new DatabaseHelper(app).addContact(new ContactEntry("Alice", "5551234567"));
        new DatabaseHelper(app).addContact(new ContactEntry("Bob", "711222333"));

        // Calls from saved numbers get no flash even when written with a country code, brackets,
        // dashes, spaces or a leading zero; an unsaved number still starts the service.
        assertNull(ring("+1 (555) 123-4567"));
        assertNull(ring("0711 222333"));
        assertEquals(FlashServices.class.getName(), ring("+44 20 7946 0000").getComponent().getClassName());
    }

    private static StatusBarNotification posted(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void notificationOfAChosenAppBlinksAndOthersDoNot() throws Exception {
        new DatabaseHelper(app).addPackage(new ContactEntry("com.example.chat"));
        prefs.edit().putBoolean("notifflash", true).putInt("appflash", 2).commit();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();

        // A notification from an unsaved package starts no flash task.
        listener.onNotificationPosted(posted("com.example.other"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, FlashReciever.getActiveFlashTasks());

        // A saved package's notification starts one task and leaves one receiver registered for
        // the listener action.
        listener.onNotificationPosted(posted("com.example.chat"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, FlashReciever.getActiveFlashTasks());
        assertEquals(1, shadowOf(app).getReceiversForIntent(
                new Intent("android.service.notification.NotificationListenerService")).size());
        // The task ends by itself after both the torch and off modes were seen, and the camera
        // field is then cleared.
        assertTrue(torch.watch(() -> FlashReciever.camera, () -> FlashReciever.getActiveFlashTasks() == 0, 5000));
        assertTrue(torch.modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
        assertTrue(torch.modes.contains(Camera.Parameters.FLASH_MODE_OFF));
        assertNull(FlashReciever.camera);
    }
}
