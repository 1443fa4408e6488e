/*
 * Receives phone-state broadcasts and a notification broadcast, then either flashes the camera LED
 * or hands a ringing call to FlashServices. onReceive first reloads the timing settings, the
 * battery-low flag and the filter lists from preferences and DatabaseHelper. It then gates each
 * alert on the master and per-type switches, the optional time window and the optional battery
 * check. Notification flashes run in a FlashTask, an AsyncTask that calls flashPulse repeatedly.
 * The camera, its parameters and the count of running tasks are static, so every task shares one
 * camera, which is released when the last task ends.
 */
package com.alnorio.flashalerts.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.services.FlashServices;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlashReciever extends BroadcastReceiver {
    boolean enabled = true;
    /**
     * Set when Camera.open succeeds and cleared by releaseCamera. flashPulse and FlashTask read it
     * to tell whether a pulse really had a camera.
     */
    public static boolean cameraOpen;
    /**
     * Rebuilt from the database on each onReceive. On the pre-P path, a number found here is only
     * logged.
     */
    static ArrayList<String> blockedNumbers;
    static ArrayList<String> notificationPackages;
    public static Camera camera;
    /**
     * Last phone state seen: "IDLE", "OFFHOOK" or "RINGING". It stays empty until the first
     * phone-state broadcast arrives.
     */
    public static String lastCallState = "";
    public static Camera.Parameters cameraParams;
    int progress;
    int onCallDuration = 250;
    int offCallDuration = 250;
    boolean flashing = false;
    SharedPreferences prefs;
    String incomingNumber;
    /**
     * Offscreen texture that turnOnTorch gives the camera as its preview target.
     */
    SurfaceTexture previewTexture;

    List<ContactEntry> numberFilters;
    List<ContactEntry> packageFilters;
    DatabaseHelper database;
    Context context;

    /**
     * Number of FlashTasks created and not yet finished or cancelled. The shared camera is
     * released when this drops to 0.
     */
    public static int activeFlashTasks;

    /**
     * Clearing cameraOpen makes the next flashPulse try to open the camera again.
     */
    public static void releaseCamera() {
        if (camera != null) {
            camera.release();
            cameraOpen = false;
            FlashReciever.camera = null;

        }
    }

    public static int getActiveFlashTasks() {
        return FlashReciever.activeFlashTasks;
    }

    public static void incrementActiveFlashTasks() {
        FlashReciever.activeFlashTasks++;
    }

    public static void decrementActiveFlashTasks() {
        FlashReciever.activeFlashTasks--;
    }
    /**
     * Opens the camera only if none is held and the device reports a flash. If opening fails,
     * cameraOpen stays false.
     */
    public void openCamera(){
            if (camera == null) {
                if (context.getPackageManager(). hasSystemFeature (PackageManager.FEATURE_CAMERA_FLASH)) {
                    try {
                        camera = Camera.open();
                        cameraParams = camera.getParameters();
                        cameraOpen = true;

                    } catch (RuntimeException e) {

                        Log.d("Camera Error", e.getMessage());

                        cameraOpen = false;

                    }
                }
        }
    }

    private class CameraHandlerThread extends HandlerThread {

        protected CameraHandlerThread() {
            super(null);
        }

    } private CameraHandlerThread workerThread = null;

    int textFlashCount = 3;
    int offTextDuration = 250;
    int onTextDuration = 250;
    int pulseCount = 1;
    int appFlashCount = 3;
    int offAppDuration = 250;
    int onAppDuration = 250;
    public boolean torchOn;
    /**
     * Performs one on/off cycle, which takes about onDuration + offDuration whether or not the
     * light fires. If opening throws, it sleeps the whole period and returns. If the open fails
     * silently, camera stays null, so the torch calls do nothing while the sleeps still run. This
     * keeps the seconds-based loop in FlashTask on schedule. The method blocks its thread;
     * FlashTask calls it from doInBackground.
     */
    public void flashPulse(long onDuration, long offDuration) {
        if (!cameraOpen) {
            try {
                openCamera();
            }
            catch (NullPointerException e) { e.printStackTrace(); cameraOpen = false;
                try { Thread.sleep(onDuration + offDuration); } catch (InterruptedException ex) { ex.printStackTrace(); }
                return; }
            catch (RuntimeException e) { cameraOpen = false; try { Thread.sleep(onDuration + offDuration); } catch (InterruptedException ex) { ex.printStackTrace(); }
                return; } }
        try { turnOnTorch(); } catch (Exception ex) { ex.printStackTrace(); }
        try { Thread.sleep(onDuration); } catch (InterruptedException e) {
            e.printStackTrace(); }
        try { turnOffTorch(); } catch (Exception e){
            e.printStackTrace();
        }
        try { Thread.sleep(offDuration); } catch (InterruptedException e) { e.printStackTrace(); }


    }


    /**
     * Check if current time is within the start and end bound
     *
     * @param start            start time
     * @param end              end time
     * @param currentTime      current time
     * @return true if in the range, false otherwise
     * @throws ParseException
     */
    public boolean isWithinTimeRange(final String start, final String end, final String currentTime) throws ParseException {
        // All three strings must be zero-padded 24-hour HH:MM:SS. Anything else throws
        // IllegalArgumentException rather than ParseException.
        if(!start.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") || !end.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") ||
                !currentTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")) {
            throw new IllegalArgumentException("Not a valid time, expecting HH:MM:SS format");
        }

        // The parsed times carry no date, so all three land on the same base day, and only the day
        // shift below can separate them.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        //Start Time
        Date startTime = sdf.parse(start);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startTime);

        //Current Time
        Date checkTime = new SimpleDateFormat("HH:mm:ss").parse(currentTime);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(checkTime);

        //End Time
        Date endTime = new SimpleDateFormat("HH:mm:ss").parse(end);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endTime);

        // Comparing the strings works because they are fixed-width and zero-padded. When end sorts
        // before start, end is moved one day on, and current too when it lies before start. For
        // example, 22:00–06:00 at 01:00 compares day+1 01:00 against 22:00 and day+1 06:00, and at
        // 23:00 compares 23:00 against the same bounds; both results are true.
        if(end.compareTo(start) < 0) {
            endCalendar.add(Calendar.DATE, 1);
            if (currentTime.compareTo(start) < 0)
                currentCalendar.add(Calendar.DATE, 1);
        }

        // The window includes its start and excludes its end. With the defaults 00:00:00–23:59:00,
        // a time of 23:59:30 returns false. When start equals end, no shift happens and every time
        // returns false.
        Date actualTime = currentCalendar.getTime();
        return (actualTime.after(startCalendar.getTime()) ||
                actualTime.compareTo(startCalendar.getTime()) == 0) &&
                actualTime.before(endCalendar.getTime());
    }
    /**
     * Does nothing when no camera is held. Otherwise it reads fresh parameters, switches the flash
     * to torch mode, then starts the preview on previewTexture. Any exception is printed and
     * swallowed.
     */
    public void turnOnTorch() {
        if(camera != null)
        {
            try {
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    camera.setParameters(cameraParams);
                    torchOn=true;

                    try {
                        camera.setPreviewTexture(previewTexture);
                    } catch (IOException ex) { /* ignore */ }
                    camera.startPreview();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the flash mode to off, then stops the preview. The camera stays open until
     * releaseCamera.
     */
    public void turnOffTorch() {
        if(camera != null)
        {
            try {
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    torchOn = false;
                    camera.stopPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The constructor counts the task as active as soon as it is created. Either onPostExecute or
     * onCancelled then removes it from the count, and the shared camera is released when none
     * remain.
     */
    public class FlashTask extends AsyncTask{


        public FlashTask(){
            FlashReciever.incrementActiveFlashTasks();
        }

        /**
         * params are {on ms, off ms, count}. In mode 1 the count is a number of seconds: with
         * 250/250 and a count of 3, pulsing continues for about 3000 ms, roughly six pulses. In
         * mode 2 the count is a number of pulses. In both modes, three pulses without an open
         * camera end the task early. Any other mode returns at once.
         */
        protected String flashInBackground(Integer... params) {
            long startTime = System.currentTimeMillis();
            int tries = 3;
            if(FlashReciever.this.getSmsMode() == 1) {
                int durationMilliseconds = params[2] * 1000;
                while((System.currentTimeMillis() - startTime) <= durationMilliseconds && tries > 0) {
                    flashPulse(params[0], params[1]);
                    if( !cameraOpen ) { tries --; } } }
            else if(FlashReciever.this.getSmsMode() == 2) {
                // Only pulses fired with a working flash count towards the requested number
                for(int i = 0; i < params[2] && tries > 0; ) {
                    flashPulse(params[0], params[1]);
                    if( cameraOpen ) { i++; } else { tries --; } } }
            return null; }

        @Override
        protected void onPostExecute(final Object success) {
            this.finishFlash((String) success);
        }

        protected void finishFlash(final String success) {
            super.onPostExecute(success);
            FlashReciever.decrementActiveFlashTasks();
            if(FlashReciever.getActiveFlashTasks() == 0) {
                FlashReciever.releaseCamera(); } }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            FlashReciever.decrementActiveFlashTasks();
            if(FlashReciever.getActiveFlashTasks() == 0) { FlashReciever.releaseCamera(); } }

        @Override
        protected Object doInBackground(Object[] params) {
            return flashInBackground((Integer[]) params); }
    }

    /**
     * Mode 1 means flashing for a number of seconds; mode 2, the default, means a number of
     * pulses. See flashInBackground.
     */
    public int getSmsMode(){
        return prefs.getInt("sms_mode_type",2);

    }

    /**
     * Settings and filter lists are reread on every broadcast, so changes saved in the app apply
     * to the next alert.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("CallRecorder", "CallBroadcastReceiver::onReceive got Intent: " + intent.toString());
        System.out.println("&&&&&&&&&&&&&&&&6");
        this.context = context;
        //=======================for incoming call====================
        onCallDuration = prefs.getInt("oncall", 250);
        offCallDuration = prefs.getInt("offcall", 250);
        //=======================for sms flash========================
        onTextDuration = prefs.getInt("ontext", 250);
        offTextDuration = prefs.getInt("offtext", 250);
        // The count defaults here are 1, not the field initializer's 3.
        textFlashCount = prefs.getInt("textflash", 1);
        //=======================for application Flash================
        onAppDuration = prefs.getInt("onapp", 250);
        offAppDuration = prefs.getInt("offapp", 250);
        appFlashCount = prefs.getInt("appflash", 1);

        // Created once per receiver object and reused by turnOnTorch.
        if (previewTexture == null)
            previewTexture=new SurfaceTexture(0);

        //==================battery low mode =========================
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // batteryStatus is the sticky battery broadcast returned for a null receiver. "value" is
        // stored as true at a level of 20 or less. A missing level extra defaults to 20, so it
        // also counts as low.
        if (batteryStatus.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 20);

            if (level <= 20) {
                prefs.edit().putBoolean("value", true).apply();
            } else {
                prefs.edit().putBoolean("value", false).apply();
            }
        }
        //==================================================


        // Reload blocked numbers and notification packages
        blockedNumbers = new ArrayList<String>();
        notificationPackages = new ArrayList<String>();
        // The lists are rebuilt from scratch so that removed entries drop out. Contact entries
        // supply numbers, and package entries supply package names through getName.
        database = new DatabaseHelper(context);
        numberFilters = database.getContacts();
        packageFilters = database.getPackages();
        for (ContactEntry entry : numberFilters) {
            blockedNumbers.add(entry.getMobileNo());
        }
        for (ContactEntry entry : packageFilters) {
            notificationPackages.add(entry.getName());
        }

        // From Android P onward, a RINGING state goes straight to FlashServices. On this path the
        // number is not parsed and blockedNumbers is not consulted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (prefs.getBoolean("mainflash", false) && prefs.getBoolean("incallflash", false))
            {
                // If the time is outside the window, or battery saving is on and the level is low,
                // onReceive returns before any phone state is recorded.
                if (prefs.getBoolean("time", false))
                {
                    String checkTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                    try
                    {
                        // Uses the same defaults as the time picker. A ParseException is only
                        // printed, so the alert then goes ahead.
                        boolean result = isWithinTimeRange(prefs.getString("starttime", "00:00:00"), prefs.getString("endtime", "23:59:00"), checkTime);
                        if(result==true)
                        {
                            System.out.println(true);
                        }
                        else {
                            return;
                        }

                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (prefs.getBoolean("battery", false))
                {
                    // "value" was written from the battery level earlier in this same call.
                    boolean val = prefs.getBoolean("value", false);

                    if (val)
                    {

                        return;
                    }
                    else {
                        System.out.println(false);
                    }
                }


                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    String phone_state = intent.getStringExtra("state");
                    if (phone_state != null) {
                        if (phone_state.equals("IDLE")) {
                            lastCallState = "IDLE";
                        } else if (phone_state.equals("OFFHOOK")) {
                            lastCallState = "OFFHOOK";
                        } else if (phone_state.equals("RINGING")) {
                            lastCallState = "RINGING";
                            // From Android O, a service started from a broadcast must be started
                            // as a foreground service.
                            Intent serviceIntent = new Intent(context, FlashServices.class);
                            serviceIntent.setAction(intent.getAction());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceIntent);
                            } else {
                                context.startService(serviceIntent);
                            }

                        }

                    }

                }
            }
        }
        else {

        // Before P, the number is taken from the phone-state extra and normalised so it can be
        // matched against blockedNumbers.
        if (!intent.getAction().equals("android.service.notification.NotificationListenerService")) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
        {
           incomingNumber = intent.getStringExtra("incoming_number");
        }
        if (!TextUtils.isEmpty(incomingNumber) && !incomingNumber.equals(" ") && !incomingNumber.equals("null"))
        {
            try
            {
                // With an empty region, only numbers with a leading "+" parse. The national part
                // is kept, so "+1 650 555 0100" becomes "6505550100".
                long nationalNumber = PhoneNumberUtil.getInstance().parse(incomingNumber, "").getNationalNumber();
                incomingNumber=String.valueOf(nationalNumber).trim().replace(" ", "");
                Log.i("code", "national number " + nationalNumber);
            }
            catch (NumberParseException e)
            {
                System.err.println("NumberParseException was thrown: " + e.toString());
                try {
                    if (!TextUtils.isEmpty(incomingNumber) && !incomingNumber.equals(" ") && !incomingNumber.equals("null")) {
                        Log.i("code", "national number- " + incomingNumber);
                        // Fallback for numbers that fail to parse: one leading 0 and all spaces
                        // are removed, so "0612 345 678" becomes "612345678".
                        if (incomingNumber.startsWith("0")) {
                            incomingNumber = incomingNumber.replaceFirst("0", "");
                            incomingNumber = incomingNumber.trim().replace(" ", "");
                        } else {

                            incomingNumber = incomingNumber.trim().replace(" ", "");
                        }
                    }
                    Log.i("code", "national number " + incomingNumber);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        }


        progress = prefs.getInt("progress",100);

        if (!TextUtils.isEmpty(incomingNumber) && !incomingNumber.equals(" ") && !incomingNumber.equals("null"))
        {
            // A listed number is only logged, so calls from it get no flash.
            if (blockedNumbers.contains(incomingNumber))
            {

                Log.d("Number", ""+incomingNumber);

            }
            else if (prefs.getBoolean("mainflash", false) && prefs.getBoolean("incallflash", false))
            {


                // Same time and battery gates as on the P path.
                if (prefs.getBoolean("time", false))
                {
                    String checkTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                    try
                    {
                        boolean result = isWithinTimeRange(prefs.getString("starttime", "00:00:00"), prefs.getString("endtime", "23:59:00"), checkTime);
                        if(result==true)
                        {
                            System.out.println(true);
                        }
                        else {
                            return;
                        }

                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (prefs.getBoolean("battery", false))
                {
                    boolean val = prefs.getBoolean("value", false);

                    if (val)
                    {

                        return;
                    }
                    else {
                        System.out.println(false);
                    }
                }


                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    String phone_state = intent.getStringExtra("state");
                    if (phone_state != null) {
                        if (phone_state.equals("IDLE")) {
                            lastCallState = "IDLE";
                        } else if (phone_state.equals("OFFHOOK")) {
                            lastCallState = "OFFHOOK";
                        } else if (phone_state.equals("RINGING")) {
                            lastCallState = "RINGING";
                            Intent serviceIntent = new Intent(context, FlashServices.class);
                            serviceIntent.setAction(intent.getAction());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceIntent);
                            } else {
                                context.startService(serviceIntent);
                            }

                        }

                    }

                }

            }


        }


    }
        // Flash for notifications from selected apps

        if (intent.getAction().equals("android.service.notification.NotificationListenerService")) {
            // Reached on every API level. The package name from the "packagename" extra must match
            // an entry of notificationPackages exactly.
            String packageName = intent.getStringExtra("packagename");
            // Notification flashing defaults to on ("notifflash" is true), while the master switch
            // defaults to off.
            if (prefs.getBoolean("mainflash", false) && prefs.getBoolean("notifflash", true))
            {
                //----------------------------time set----------------------------//

                if (prefs.getBoolean("time", false))
                {
                    String checkTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                    try
                    {
                        boolean result = isWithinTimeRange(prefs.getString("starttime", "00:00:00"), prefs.getString("endtime", "23:59:00"), checkTime);
                        if(result==true)
                        {
                            System.out.println(true);
                        }
                        else {
                            return;
                        }

                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                //-------------------battery low mode----------------------------//
                if (prefs.getBoolean("battery", false))
                {
                    boolean val = prefs.getBoolean("value", false);

                    if (val)
                    {

                        return;
                    }
                    else {
                        System.out.println(false);
                    }
                }
                if (FlashReciever.notificationPackages.contains(packageName)) {
                    // Only one notification flash runs at a time. A notification that arrives
                    // during a flash is dropped, not queued.
                    if (FlashReciever.getActiveFlashTasks() < 1) {
                        new FlashTask().execute(new Integer[]{onAppDuration, offAppDuration, appFlashCount});
                    }
                }
            }

        }


    }
}
