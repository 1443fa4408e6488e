/*
 * Runs the camera flash as an alert: onStartCommand reads on/off timings and counts from default
 * shared preferences, then starts a CallFlashTask for a phone-state action or a SmsFlashTask for
 * the notification-listener action. Each task loops flashPulse on a background thread, which opens
 * the shared static camera on demand and switches torch mode with sleeps in between. The static
 * camera, the cameraOpen flag and the per-type task counters are shared by every instance of the
 * service. A task's finish or cancel releases the camera once both counters reach 0, then stops
 * the service. On Android O and later the service runs in the foreground with a minimal
 * notification.
 */
package com.alnorio.flashalerts.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.receiver.FlashReciever;

import java.io.IOException;

public class FlashServices extends Service{

    /**
     * True while a camera is held (set by openCamera, cleared by releaseCamera), not whether the
     * light is lit. torchOn tracks the light itself.
     */
    public static boolean cameraOpen;
    public boolean torchOn;

    /**
     * Number of call and SMS tasks currently counted; onStartCommand starts a new task of a type
     * only when its count is below 1, so a second trigger while one runs is dropped. Static, so
     * the counts outlive a single service instance.
     */
    public static int callTaskCount;
    public static int smsTaskCount;
    boolean active = true;

    /**
     * Static and shared by both task types, so a call task and an SMS task running together drive
     * the same camera; releaseCamera is called only once neither is counted.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParams;
    /**
     * Off-screen texture the camera preview is bound to when the torch turns on; it is created
     * once in onStartCommand, before any task starts.
     */
    SurfaceTexture previewTexture;
    Context appContext;
    SharedPreferences prefs;

    /**
     * Defaults only; onStartCommand overwrites these from preferences on every start.
     */
    int offCallMs = 250; // off time
    int onCallMs = 250; //on time
    int textFlashCount = 3;
    int offTextMs = 250;
    int onTextMs = 250;
    int appFlashCount = 3;
    int offAppMs = 250;
    int onAppMs = 250;

    /**
     * Started-only service; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clears cameraOpen and the reference, so the next openCamera opens a fresh camera. Does nothing
     * when no camera is held.
     */
    public static void releaseCamera(){
        if(camera != null){
                camera.release();
                cameraOpen = false;
                camera = null;
            }

        }



    /**
     * The counters are plain static ints with no locking. The task constructors run inside
     * onStartCommand, and the finish and cancel callbacks run on the main thread, so all updates
     * happen on that one thread.
     */
    public static int getCallTaskCount() {
        return callTaskCount;
    }

    public static void incrementCallTaskCount() {
        callTaskCount++;
    }

    public static void decrementCallTaskCount() {
        callTaskCount--;
    }

    public static int getSmsTaskCount() {
        return smsTaskCount;
    }

    public static void incrementSmsTaskCount() {
        smsTaskCount++;
    }

    public static void decrementSmsTaskCount() {
        smsTaskCount--;
    }

    /**
     * Uses the same channel id as the notification built in onCreate; on O and later a
     * notification posted to a channel id that was never created is not shown.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("com.alnorio.flashalerts.Service", "Foreground Service Channel", importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Opens only on devices reporting a flash, and only when no camera is held yet. A
     * RuntimeException from Camera.open leaves cameraOpen false.
     */
    public void openCamera(){
        // appContext is set in onStartCommand; a NullPointerException here is thrown outside the
        // try below, so it reaches the caller, where flashPulse catches it.
        PackageManager pm = appContext.getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            if(camera == null) {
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

    /**
     * Runs one on-then-off pulse and blocks for about onTime + offTime, so callers' loops keep a
     * steady pace; for example 250 and 250 give one pulse about every 500 ms. When no camera could
     * be opened, the torch calls do nothing because camera is null, but both sleeps still run, and
     * callers read cameraOpen afterwards to count a failed try.
     */
    public void flashPulse(long onTime, long offTime) {
        if(!cameraOpen) {
            try {
                openCamera();
            } catch (NullPointerException e) {
                e.printStackTrace();
                cameraOpen = false;
                // Sleeping the full pulse length makes a failed pulse last as long as a lit one,
                // so the retry loops in the tasks don't spin.
                long totalFlashTime = onTime + offTime;
                try {
                    Thread.sleep(totalFlashTime);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return;
            } catch (RuntimeException e) {
                cameraOpen = false;
                long totalFlashTime = onTime + offTime;
                try {
                    Thread.sleep(totalFlashTime);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return;
            }
        }
            // Reached both when the camera is open and when openCamera returned without opening
            // one; the torch helpers check camera for null themselves.
            try {
                turnOnTorch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(onTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                turnOffTorch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(offTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    /**
     * Sets torch mode and starts a preview on previewTexture; any failure is logged and swallowed
     * so a pulse never aborts its task. torchOn is set before the preview starts, so it can be
     * true even if startPreview then throws.
     */
    public void turnOnTorch(){
        if (camera != null) {
            try {
                if (appContext.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                    torchOn = true;
                    try {
                        camera.setPreviewTexture(previewTexture);
                    } catch (IOException ignored) {
                    }
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of turnOnTorch: it sets flash mode off, then stops the preview, logging and
     * swallowing any failure.
     */
    public void turnOffTorch(){
        if (camera != null) {
            try {
                if (appContext.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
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
     * prefs must be loaded here because onStartCommand, which runs after onCreate, reads it
     * without a null check.
     */
    @Override
    public void onCreate(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = new NotificationCompat.Builder(this, "com.alnorio.flashalerts.Service")
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.notification)
                    .setOngoing(true)
                    .build();

            // Tapping the notification opens MainActivity, reusing an existing instance at the top
            // of the task because of CLEAR_TOP and SINGLE_TOP.
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, 0);
            notification.contentIntent = intent;
            startForeground(1, notification);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onDestroy(){
        Log.d("Service Close", "Service close");
        this.stopSelf();
    }

    /**
     * Re-reads every timing on each start, so preference changes apply to the next alert without
     * recreating the service. Call alerts use the call timings. Notification alerts use the app
     * timings and appFlashCount, which runSmsFlash treats as seconds or as a flash count depending
     * on sms_mode_type.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        onCallMs = prefs.getInt("oncall", 250);
        offCallMs = prefs.getInt("offcall", 250);
        onTextMs = prefs.getInt("ontext", 250);
        offTextMs = prefs.getInt("offtext", 250);
        textFlashCount = prefs.getInt("textflash", 1);
        onAppMs = prefs.getInt("onapp", 250);
        offAppMs = prefs.getInt("offapp", 250);
        appFlashCount = prefs.getInt("appflash", 1);
        if (previewTexture == null)
            previewTexture = new SurfaceTexture(0);
        // Dispatches on the intent action; any other non-null action starts no task but still
        // returns START_NOT_STICKY.
        if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            if (getCallTaskCount() < 1) {
                new CallFlashTask().execute(onCallMs, offCallMs);
            }
        } else if(intent.getAction().equals("android.service.notification.NotificationListenerService")){
            if (getSmsTaskCount() < 1) {
                new SmsFlashTask().execute(onAppMs, offAppMs, appFlashCount);
            }
        }
        // The system does not restart the service after killing it; a new alert intent is needed
        // to start it again.
        return START_NOT_STICKY;
    }

    /**
     * Counts itself in the constructor, before execute. Finishing or cancelling decrements the
     * count, releases the shared camera when both task counts reach 0, and stops the service.
     */
    public class CallFlashTask extends AsyncTask<Integer, Void, String> {

        public CallFlashTask(){
            incrementCallTaskCount();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return runCallFlash(integers);
        }

        // Flashes while the phone is ringing; gives up after three failed camera opens
        protected String runCallFlash(Integer... integers){
            // Each pulse that ends with no camera open costs one try, so with no usable flash the
            // loop stops after three pulses, about 1.5 s at 250/250 ms.
            int tries = 3;
            Log.d("Tries", "" + FlashReciever.lastCallState);
                // lastCallState is re-read before every pulse, so flashing stops within one pulse
                // after the state leaves RINGING.
                while(FlashReciever.lastCallState.equals("RINGING") && tries > 0){
                    Log.d("Tries", "" + tries);
                    flashPulse(Long.valueOf(integers[0]), Long.valueOf(integers[1]));
                    if(!cameraOpen) {
                        tries--;
                    }
                }
            return null;
        }

        /**
         * The count drops first, so the check below sees whether any other task still uses the
         * camera; stopSelf runs whether or not one does.
         */
        protected void onCallFlashFinished(String s){
            super.onPostExecute(s);
            decrementCallTaskCount();
            Log.d("RunningCall", "" + getCallTaskCount());
            if(getCallTaskCount() == 0 && getSmsTaskCount() == 0){
                releaseCamera();
            }
            stopSelf();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            decrementCallTaskCount();
            Log.d("RunningCall", "" + getCallTaskCount());
            if(getCallTaskCount() == 0 && getSmsTaskCount() == 0){
                releaseCamera();
            }
            stopSelf();

        }

        @Override
        protected void onPostExecute(String s) {
            onCallFlashFinished(s);
        }
    }

    /**
     * Counted, cleaned up and stopped the same way as CallFlashTask, using the SMS counter
     * instead.
     */
    public class SmsFlashTask extends AsyncTask<Integer, Void, String> {

        public SmsFlashTask(){
            incrementSmsTaskCount();
        }

        @Override
        protected String doInBackground(Integer... integers) {
                return runSmsFlash(integers);
        }

        // Mode 1 flashes for a number of seconds, mode 2 for a number of flashes
        protected String runSmsFlash(Integer... integers){
            int tries = 3;
            long startTime = System.currentTimeMillis();
            // Modes other than 1 and 2 run no pulse and return at once; getSmsMode reads
            // preferences again on each comparison.
            if(getSmsMode() == 1) {
                // integers[2] is seconds here: for example 3 gives 3000 ms, and with 250/250 ms
                // pulses a new one starts about every 500 ms, so about six pulses run before the
                // elapsed time passes 3000.
                int duration = integers[2] * 1000;
                while ((System.currentTimeMillis() - startTime) <= duration && tries > 0){
                    flashPulse(Long.valueOf(integers[0]), Long.valueOf(integers[1]));
                    if(!cameraOpen) {
                        tries--;
                    }
                }
            } else if(getSmsMode() == 2){
                int flashCount = integers[2];
                int flashed = 0;
                // Only pulses with an open camera count towards flashCount, and failed ones spend
                // a try instead, so the loop ends after flashCount lit pulses or three failures,
                // whichever comes first.
                while (flashed < flashCount && tries > 0) {
                    flashPulse(Long.valueOf(integers[0]), Long.valueOf(integers[1]));
                    if(cameraOpen) {
                        flashed++;
                    } else {
                        tries--;
                    }
                }
            }
            return null;
        }

        /**
         * Checks the SMS count first but otherwise matches the call task's end path.
         */
        protected void onSmsFlashFinished(String s){
            super.onPostExecute(s);
            decrementSmsTaskCount();
            if(getSmsTaskCount() == 0 && getCallTaskCount() == 0){
                releaseCamera();
            }
            stopSelf();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            decrementSmsTaskCount();
            if(getSmsTaskCount() == 0 && getCallTaskCount() == 0){
                releaseCamera();
            }
            stopSelf();

        }

        @Override
        protected void onPostExecute(String s) {
            onSmsFlashFinished(s);
        }
    }


    /**
     * Mode 2, counting flashes, applies when the preference has never been set.
     */
    public int getSmsMode(){
        return prefs.getInt("sms_mode_type", 2);
    }
}
