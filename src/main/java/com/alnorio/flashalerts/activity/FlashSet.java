/*
 * Configures and tests camera-flash alert patterns for calls, app notifications, texts and missed
 * calls. Seek bars store each on and off length in milliseconds, and each flash count, in the
 * default SharedPreferences. The Test button starts one of four AsyncTask subclasses, which run
 * flashCycle in the background with values read from those preferences. It stops a test by
 * clearing callState or remaining, which the task loops check between cycles. The camera, its
 * parameters and the per-type running counters are static and shared; each task raises its counter
 * in its constructor, lowers it when it finishes or is cancelled, and releases the camera only
 * when that counter reaches zero.
 */
package com.alnorio.flashalerts.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class FlashSet extends BaseAdActivity {

    TextView onCallLabel;
    TextView offCallLabel;
    SeekBar onCallSeek;
    SeekBar offCallSeek;
    /**
     * RingingTask keeps flashing only while this equals "RINGING". The Test button sets it to
     * start a ringing test and clears it to "" to stop one, as do onPause and the two call seek
     * listeners. Being static, the value is seen by tasks started from any instance of the
     * activity.
     */
    public static String callState = "";
    TextView onTextLabel;
    TextView offTextLabel;
    SeekBar onTextSeek;
    SeekBar offTextSeek;
    TextView onAppLabel;
    TextView offAppLabel;
    SeekBar onAppSeek;
    SeekBar offAppSeek;
    TextView textFlashLabel;
    SeekBar textFlashSeek;
    TextView appFlashLabel;
    SeekBar appFlashSeek;
    TextView onMissedLabel;
    TextView offMissedLabel;
    TextView missedFlashLabel;
    TextView missedAlertLabel;
    SeekBar onMissedSeek;
    SeekBar offMissedSeek;
    SeekBar missedFlashSeek;
    SeekBar missedAlertSeek;
    TextView testButton;
    /**
     * Shared by every task and activity instance. openCamera assigns it only while it is null, and
     * releaseCamera nulls it and clears cameraOpen together, so the next flashCycle opens it
     * again.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParams;
    public boolean torchOn;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Retry budget for the text, app and missed-call loops: each run sets it to 3, and each cycle
     * that fails to open the camera takes one off. Setting it to 0 from the UI thread is also how
     * those tests are stopped, because their loops exit once it is not above zero. One field
     * serves all three task types.
     */
    int remaining = 0;
    /**
     * Test button state per alert type: true means the next press starts a test, false means a
     * test is running and the next press stops it. Related seek bars and onPause set these back to
     * true, and the text, app and missed-call flags are also reset when their task finishes.
     */
    boolean callEnabled = true;
    boolean missedEnabled = true;
    boolean textEnabled = true;
    boolean appEnabled = true;
    /**
     * Live task count per alert type, raised in each task constructor and lowered on finish or
     * cancel. The click handler checks these before starting a task, and the camera is released
     * when the count for the finishing type drops to zero.
     */
    public static int runningMissedCall = 0;
    public static int runningCall = 0;
    public static int runningApp = 0;
    public static boolean cameraOpen = false;
    public static int runningText = 0;
    LinearLayout callLayout;
    LinearLayout missedLayout;
    LinearLayout textLayout;
    LinearLayout appLayout;
    private AdRequest adRequest;
    /**
     * Spinner position; it drives both showLayout and the Test button. The spinner lists two
     * items, so it only ever supplies 0 or 1.
     */
    int selectedMode = 0;
    AdView adView;
    /**
     * Target for camera preview frames in startTorch, created once in onCreate.
     */
    SurfaceTexture previewTexture;
    public static void decrementAppTasks() {
        runningApp--;

    }
    public static int getMissedTasks(){
        return runningMissedCall;
    }
    public static void incrementMissedTasks() {
        runningMissedCall++;

    }
    public static void decrementMissedTasks() {
        runningMissedCall--;

    }
    /**
     * Has no effect when no camera is held. Otherwise it frees the device and clears both camera
     * and cameraOpen, so a later flashCycle reopens it from scratch.
     */
    public static void releaseCamera() {
        if (camera != null) {
            camera.release();
            cameraOpen = false;
            camera = null;
        }
    }
    public static int getRingingTasks(){
            return runningCall;
    }
    public static void incrementRingingTasks() {
        runningCall++;

    }
    public static void decrementRingingTasks() {
        runningCall--;

    }

    /**
     * Flashes a fixed number of times for a missed-call test. Params are on ms, off ms and a
     * count, read from the onmissed, offmissed and missedflash preferences. Constructing the task
     * counts it in runningMissedCall at once, before execute is called.
     */
    public class MissedCallTask extends AsyncTask {

        public MissedCallTask() {
            FlashSet.incrementMissedTasks();
        }

        protected String runMissedLoop(Integer... params) {
            // Resets the shared budget, so three failed camera opens end the loop early. Example:
            // a count of 2 with the camera opening each time gives two cycles, 2 × (250 + 250) =
            // 1000 ms at the default lengths.
            remaining = 3;

                int times = params[2];
                int i = 0;
                // a flash only counts when the camera could be opened
                while (i < times && remaining > 0) {
                    flashCycle(Long.valueOf(params[0]), Long.valueOf(params[1]));
                    if (cameraOpen)
                        i++;
                    else
                        remaining--;
                }

                return null;
        }

        /**
         * Runs on a worker thread, so the sleeps inside flashCycle do not block the UI. In this
         * class execute is always given an Integer[], which is what the cast expects.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // execute long task and return result

            return runMissedLoop((Integer[]) params);
        }

        /**
         * Runs on the UI thread after the loop returns, which is why the view updates live in
         * finishMissed.
         */
        @Override
        protected void onPostExecute(Object result) {
            finishMissed((String) result);

        }


    /**
     * Undoes the constructor's increment and releases the camera only when no other missed-call
     * task is counted. It then puts the Test button back to its idle look without checking
     * selectedMode, so the button is reset whichever mode is shown.
     */
    protected void finishMissed(String result) {
        super.onPostExecute(result);
        decrementMissedTasks();
        if (getMissedTasks() == 0) {
            releaseCamera();
        }
        remaining =0;
        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
        testButton.setText("Test ON");
        missedEnabled = true;
    }

    /**
     * Same cleanup as finishMissed, for the path where the task is cancelled and AsyncTask calls
     * this instead of onPostExecute.
     */
    protected void onCancelled() {
        super.onCancelled();
        decrementMissedTasks();
        if (getMissedTasks() == 0) {
            releaseCamera();
        }
        remaining =0;
        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
        testButton.setText("Test ON");
        missedEnabled = true;
    }

}

    /**
     * Flashes repeatedly for a call test until callState leaves "RINGING". It takes only on ms and
     * off ms; there is no count.
     */
    public class RingingTask extends AsyncTask {

        public RingingTask() {
            FlashSet.incrementRingingTasks();
        }

        protected String runRingingLoop(Integer... params) {
            Log.d("Tries",""+callState);
            // Budget of failed camera opens. Three failures end the loop even while callState is
            // still RINGING, for example on a device without a flash, after about 3 × (on + off)
            // ms. Successful cycles never lower it, so a working camera flashes until callState
            // changes.
            int count = 3;
            // callState is read once per cycle, so a stop takes effect only after the current on
            // and off sleeps: up to about 3000 ms with both bars at their 1500 ms maximum.
            while (callState.equals("RINGING") && count>0) {
                Log.d("Tries",""+count);
                flashCycle(Long.valueOf(params[0]), Long.valueOf(params[1]));
                if(!cameraOpen)
                    count--;
            }
            return null;

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute long task and return result

            return runRingingLoop((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishRinging((String) result);

        }


    /**
     * Lowers the ringing counter and releases the camera when it reaches zero. It leaves the Test
     * button and callEnabled as they are; those are reset only by the click handler, the call seek
     * listeners and onPause.
     */
    protected void finishRinging(String result) {
        super.onPostExecute(result);
        decrementRingingTasks();
        Log.d("RunningCall",""+runningCall);
        if(getRingingTasks()==0){
            releaseCamera();
        }
    }

    /**
     * Same counter and camera cleanup as finishRinging, for a cancelled task.
     */
    protected void onCancelled() {
        super.onCancelled();
        decrementRingingTasks();

        Log.d("RunningCall",""+runningCall);
        if(getRingingTasks()==0)
            releaseCamera();
    }

}

    public static int getTextTasks(){
        return runningText;
    }
    public static void incrementTextTasks() {
        runningText++;

    }
    public static void decrementTextTasks() {
        runningText--;

    }

    public int getSmsMode(){
        // 1: flash for the given number of seconds
        // 2: flash the given number of times
        return prefs.getInt("sms_mode_type", 2);
    }

    /**
     * Flashes for a text-message test, either for a duration or a set number of times as
     * getSmsMode selects. Params are on ms, off ms and the textflash amount, which is seconds in
     * mode 1 and flashes in mode 2.
     */
    public class TextFlashTask extends AsyncTask {
        public TextFlashTask(){
            FlashSet.incrementTextTasks();
        }

        protected String runFlashLoop(Integer... params) {
            // Taken before the mode check so that duration mode measures from the start of the
            // task.
            long startTime = System.currentTimeMillis();
            remaining = 3;
             if(getSmsMode() == 1 ){
                int duration = params[2];
                // Seconds to ms, e.g. textflash 3 gives 3000. The loop runs while elapsed time is
                // at most 3000 ms, so the last cycle can start just under the limit and overrun by
                // up to on + off ms.
                duration *=1000;
                while((System.currentTimeMillis() - startTime) <= duration && remaining>0){
                    flashCycle(Long.valueOf(params[0]),
                            Long.valueOf(params[1]));
                    // In duration mode only failed opens spend the budget; successful cycles end
                    // only by time running out or by remaining being set to 0.
                    if (!cameraOpen)
                        remaining--;
                }
            }else if(getSmsMode() == 2) {
                // Count mode, the same loop as the missed-call task: a count of 3 at the default
                // lengths gives about 3 × 500 = 1500 ms of flashing.
                int times = params[2];
                int i = 0;
                while (i < times && remaining > 0) {
                    flashCycle(Long.valueOf(params[0]), Long.valueOf(params[1]));
                    if (cameraOpen)
                        i++;
                    else
                        remaining--;
                }
            }


            return null;

        }


        /**
         * Reached through onPostExecute on the UI thread. It does the same counter, camera and
         * button cleanup as the missed-call task, but leaves remaining unchanged.
         */
        protected void finishText(String result) {
            super.onPostExecute(result);
            decrementTextTasks();

            if(getTextTasks()==0){
                releaseCamera();
            }

            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this,R.color.light_grey));
            testButton.setText("Test ON");
            textEnabled = true;

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute long task and return result

            return runFlashLoop((Integer[]) params);
        }
        /**
         * Same cleanup as finishText, for a cancelled task.
         */
        protected void onCancelled() {
            super.onCancelled();
            decrementTextTasks();

            if(getTextTasks()==0){
                releaseCamera();
            }

            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this,R.color.light_grey));
            testButton.setText("Test ON");
            textEnabled = true;

        }

        @Override
        protected void onPostExecute(Object result) {
            finishText((String) result);

        }
    }

    /**
     * Same two-mode loop as TextFlashTask, driven by the onapp, offapp and appflash preferences.
     * It still chooses its mode from sms_mode_type through getSmsMode.
     */
    public class AppNotificationTask extends AsyncTask {
        public AppNotificationTask(){
            FlashSet.incrementAppTasks();

        }
        protected String runAppLoop(Integer... params) {
            long startTime = System.currentTimeMillis();
            remaining = 3;
            if(getSmsMode() == 1 ){
                int duration = params[2];
                duration *=1000;
                while((System.currentTimeMillis() - startTime) <= duration && remaining>0){
                    flashCycle(Long.valueOf(params[0]),
                            Long.valueOf(params[1]));
                    if (!cameraOpen)
                        remaining--;
                }
            }else if(getSmsMode() == 2) {
                int times = params[2];

                int i = 0;
                while (i < times && remaining > 0) {
                    flashCycle(Long.valueOf(params[0]), Long.valueOf(params[1]));
                    if (cameraOpen)
                        i++;
                    else
                        remaining--;
                }
            }


            return null;

        }


        /**
         * After the counter and camera cleanup it also zeroes remaining, and it resets appEnabled
         * so the next press starts a new test.
         */
        protected void finishApp(String result) {
            super.onPostExecute(result);
            decrementAppTasks();

            if(getAppTasks()==0){
                releaseCamera();
            }
            remaining = 0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this,R.color.light_grey));
            testButton.setText("Test ON");
            appEnabled = true;

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute long task and return result

            return runAppLoop((Integer[]) params);
        }

        /**
         * Same cleanup as finishApp, for a cancelled task.
         */
        protected void onCancelled() {
            super.onCancelled();
            decrementAppTasks();

            if(getAppTasks()==0){
                releaseCamera();
            }
            remaining = 0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this,R.color.light_grey));
            testButton.setText("Test ON");
            appEnabled = true;

        }

        @Override
        protected void onPostExecute(Object result) {
            finishApp((String) result);

        }
    }

    public static int getAppTasks() {
        return runningApp;
    }

    public static void incrementAppTasks() {
        runningApp++;

    }




    /**
     * Performs one on/off flash and takes about onTime + offTime ms whether or not the camera
     * opens (an interrupted sleep ends early). This keeps callers' counts and durations in step.
     * Callers read cameraOpen afterwards to tell a real flash from a failed one.
     */
    public void flashCycle(long onTime, long offTime) {
        // Opens only when no camera is held; once it is open, later cycles reuse it until
        // releaseCamera runs.
        if(!cameraOpen) {
            try {
                openCamera();
            }catch (NullPointerException e) {
                e.printStackTrace();
                cameraOpen = false;
                // Sleeps for the whole cycle so that a failure costs the same time as a flash. For
                // example, 250 + 250 gives a 500 ms pause before the caller retries.
                long totalTime = onTime + offTime;
                try {
                    Thread.sleep(totalTime);
                }
                catch (java.lang.InterruptedException ie) {
                    ie.printStackTrace();
                }
                return;
            }catch(java.lang.RuntimeException e){
                cameraOpen = false;
                long totalTime = onTime + offTime;
                try {
                    Thread.sleep(totalTime);
                }
                catch (java.lang.InterruptedException ie) {
                    ie.printStackTrace();
                }
                return;
            }
        }
        // If openCamera returned without opening, camera is still null, so startTorch and
        // stopTorch do nothing, but both sleeps below still run.
        try {
            startTorch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order is torch on, hold for onTime, torch off, then wait offTime, so back-to-back
        // cycles are separated by the off period.
        try {
            Thread.sleep(onTime);
        }
        catch (java.lang.InterruptedException e) {
            e.printStackTrace();
        }try {
            stopTorch();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            Thread.sleep(offTime);
        }
        catch (java.lang.InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows and loads the banner only when the app is not ad-free, isOn is true and a network is
     * connected. Every other case hides it with GONE, which also frees its layout space. The
     * request is built on the first call and reused by later ones.
     */
    public void updateAdVisibility(boolean isOn){
        FlashAlertApp flashAlertApp = (FlashAlertApp) getApplicationContext();


        if (!flashAlertApp.isAdFree() && isOn && isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
            if(adRequest == null) {
                adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.testDeviceId)).build();
            }
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the call layout for 0 and the app layout for 1, hiding the other first. Any other
     * value matches no case and leaves visibility unchanged.
     */
    void showLayout(int i) {
        switch (i) {
            case 0:
                hideLayouts();
                callLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                hideLayouts();
                appLayout.setVisibility(View.VISIBLE);

                break;
        }
    }
    /**
     * Hides only the call and app layouts; the text and missed-call layouts keep whatever
     * visibility the layout file gives them.
     */
    void hideLayouts() {
        callLayout.setVisibility(View.GONE);
        appLayout.setVisibility(View.GONE);

    }
    public boolean isNetworkConnected() {

        // The result is true when either the mobile or the wifi network is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // devices without a mobile or wifi radio return null here
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Example: with no mobile network (null) and Wi-Fi CONNECTED the result is true. States
        // such as CONNECTING count as not connected.
        return ((mobileInfo != null && mobileInfo.getState()==NetworkInfo.State.CONNECTED) ||(wifiInfo != null && wifiInfo.getState()==NetworkInfo.State.CONNECTED));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.flash_set);

        // Off-screen texture for the camera preview
        previewTexture = new SurfaceTexture(0);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // One editor is kept for the activity and shared by every seek listener; each listener
        // commits it synchronously right after its put.
        prefsEditor = prefs.edit();
        adView =  findViewById(R.id.adView);
        // Runs before the seek bars are looked up; it depends only on adView and the network
        // state.
        updateAdVisibility(true);
        callLayout = findViewById(R.id.incomingcalllayout);
        onCallLabel = findViewById(R.id.ioncallms);
        offCallLabel = findViewById(R.id.ioffcallms);
        onCallSeek = findViewById(R.id.seekoncalllength);
        // Lengths are in ms with a 1500 ms ceiling. The listeners raise anything at or below 100
        // to 100, so the usable range is 100 to 1500.
        onCallSeek.setMax(1500);
        onCallSeek.setOnSeekBarChangeListener(new OnCallLengthListener());
        offCallSeek = findViewById(R.id.seekoffcalllength);
        offCallSeek.setMax(1500);
        offCallSeek.setOnSeekBarChangeListener(new OffCallLengthListener());
        textLayout = findViewById(R.id.incomingtextlayout);
        onTextLabel = findViewById(R.id.iontextms);
        offTextLabel = findViewById(R.id.iofftextms);
        textFlashLabel = findViewById(R.id.textflashms);
        onTextSeek = findViewById(R.id.seekontextlength);
        onTextSeek.setMax(1500);
        onTextSeek.setOnSeekBarChangeListener(new OnTextLengthListener());
        offTextSeek = findViewById(R.id.seekofftextlength);
        offTextSeek.setMax(1500);
        offTextSeek.setOnSeekBarChangeListener(new OffTextLengthListener());
        textFlashSeek = findViewById(R.id.seektextflash);
        // Flash count from 1 to 10, since TextFlashListener turns 0 into 1. In duration mode the
        // same value is read as seconds.
        textFlashSeek.setMax(10);
        textFlashSeek.setOnSeekBarChangeListener(new TextFlashListener());
        appLayout = findViewById(R.id.applayout);
        onAppLabel = findViewById(R.id.onappms);
        offAppLabel = findViewById(R.id.offappms);
        appFlashLabel = findViewById(R.id.appflashms);
        onAppSeek = findViewById(R.id.seekonapplength);
        onAppSeek.setMax(1500);
        onAppSeek.setOnSeekBarChangeListener(new OnAppLengthListener());
        offAppSeek = findViewById(R.id.seekoffapplength);
        offAppSeek.setMax(1500);
        offAppSeek.setOnSeekBarChangeListener(new OffAppLengthListener());
        appFlashSeek = findViewById(R.id.seekappflash);
        appFlashSeek.setMax(10);
        appFlashSeek.setOnSeekBarChangeListener(new AppFlashListener());
        missedLayout = findViewById(R.id.missedlayout);
        onMissedLabel = findViewById(R.id.onmissedms);
        offMissedLabel = findViewById(R.id.offmissedms);
        missedFlashLabel = findViewById(R.id.missedflashms);
        missedAlertLabel = findViewById(R.id.missedalertms);
        onMissedSeek = findViewById(R.id.seekonmissedlength);
        onMissedSeek.setMax(1500);
        onMissedSeek.setOnSeekBarChangeListener(new OnMissedLengthListener());
        offMissedSeek = findViewById(R.id.seekoffmissedlength);
        offMissedSeek.setMax(1500);
        // Follows the same pattern as the named listeners below: it resets the missed-call test
        // state, raises the value to at least 100 ms, stores offmissed and updates the label.
        offMissedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                remaining = 0;
                testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                testButton.setText("Test ON");
                missedEnabled=true;
                if (progress <= 100) {
                    offMissedSeek.setProgress(100);
                    progress = 100;
                }
                prefsEditor.putInt("offmissed", progress);
                prefsEditor.commit();
                offMissedLabel.setText(progress + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        missedFlashSeek = findViewById(R.id.seekmissedflash);
        missedFlashSeek.setMax(10);
        missedFlashSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                remaining = 0;
                testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                testButton.setText("Test ON");
                missedEnabled=true;
                // A count of 0 would make the missed-call loop end without flashing, so 1 is the
                // floor.
                if (progress == 0) {
                    missedFlashSeek.setProgress(1);
                    progress = 1;
                }
                prefsEditor.putInt("missedflash", progress);
                prefsEditor.commit();
                missedFlashLabel.setText(progress + "Times");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        missedAlertSeek = findViewById(R.id.seekmissedalert);
        // Minutes, from 3 to 60 after the clamp below. The test tasks do not read this value.
        missedAlertSeek.setMax(60);
        missedAlertSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                remaining = 0;
                testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                testButton.setText("Test ON");
                missedEnabled=true;
                if (progress <= 3) {
                    missedAlertSeek.setProgress(3);
                    progress = 3;
                }
                prefsEditor.putInt("missedalert", progress);
                prefsEditor.commit();
                missedAlertLabel.setText(progress + "min");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        testButton = findViewById(R.id.textonoff);
        // Toggles a test for selectedMode: 0 runs RingingTask, 1 AppNotificationTask (the spinner's
        // "App Notification"), 2 TextFlashTask and any other value MissedCallTask. Stopping only
        // changes callState or remaining; the task ends itself after its current cycle and cleans
        // up.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedMode==0) {
                    if (callEnabled) {
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.colorAccent));
                        testButton.setText("Test OFF");
                        callEnabled = false;
                        callState="RINGING";
                        // Only one ringing task runs at a time. If one is still looping, setting
                        // callState back to RINGING above keeps it flashing instead of starting
                        // another.
                        if(getRingingTasks()<1) {
                                // Only the on and off lengths are passed, because the ringing loop
                                // has no count.
                                new RingingTask().execute(new Integer[]{prefs.getInt("oncall", 250), prefs.getInt("offcall", 250)});


                        }
                    } else {
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                        testButton.setText("Test ON");
                        callEnabled = true;
                        callState="";
                    }
                }else if(selectedMode==2) {
                    if (textEnabled) {
                        textEnabled = false;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.colorAccent));
                        testButton.setText("Test OFF");
                        // If a text task is still counted, no second one starts, though the button
                        // still switches to Test OFF.
                        if(FlashSet.getTextTasks()<1) {
                            new TextFlashTask().execute(new Integer[]{prefs.getInt("ontext", 250), prefs.getInt("offtext", 250), prefs.getInt("textflash", 1)});

                        }
                    } else {
                        // Stopping relies on the loop seeing remaining at 0 after its current
                        // cycle; finishText then resets the button again.
                        remaining=0;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                        testButton.setText("Test ON");
                        textEnabled = true;
                    }
                }else if(selectedMode==1){
                    if (appEnabled) {
                        appEnabled = false;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.colorAccent));
                        testButton.setText("Test OFF");
                        if(FlashSet.getAppTasks()<1) {
                            new AppNotificationTask().execute(new Integer[]{prefs.getInt("onapp", 250), prefs.getInt("offapp", 250), prefs.getInt("appflash", 1)});

                        }
                    } else {
                        remaining=0;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                        testButton.setText("Test ON");
                        appEnabled = true;
                    }
                }else{
                    if (missedEnabled) {
                        missedEnabled = false;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.colorAccent));
                        testButton.setText("Test OFF");
                        if(FlashSet.getTextTasks()<1) {
                            // The count comes from missedflash, which is at least 1 after the seek
                            // clamp and defaults to 1.
                            new MissedCallTask().execute(new Integer[]{prefs.getInt("onmissed", 250), prefs.getInt("offmissed", 250), prefs.getInt("missedflash", 1)});

                        }
                    } else {
                        remaining=0;
                        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
                        testButton.setText("Test ON");
                        missedEnabled = true;
                    }
                }
            }
        });

        // Shows the layout for the initial mode 0; from then on the spinner's listener keeps it in
        // step.
        showLayout(selectedMode);
        final Spinner spinner = findViewById(R.id.spinner);
        String[] items = new String[]{"Incoming Call","App Notification"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


// Spinner item selection Listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // This only changes what the next press will start or stop; a test already running
                // for the previous mode keeps going until its own stop signal.
                selectedMode = position;

                showLayout(selectedMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }


    /**
     * Signals every running test to stop and sets all Test button flags back to true, so the
     * screen comes back idle. The camera itself is released by the tasks as they finish, not here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        callState = "";
        remaining = 0;
        callEnabled = true;
        missedEnabled = true;
        appEnabled = true;
        textEnabled = true;
        testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
        testButton.setText("Test ON");
    }

    /**
     * Restores labels and bars from preferences, with defaults of 250 ms and 1 flash. Each
     * setProgress that changes a bar fires its listener, which clamps the value, writes it back
     * and resets that type's test state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onCallLabel.setText(prefs.getInt("oncall", 250) + "ms");
        offCallLabel.setText(prefs.getInt("offcall", 250) + "ms");
        onCallSeek.setProgress(prefs.getInt("oncall", 250));
        offCallSeek.setProgress(prefs.getInt("offcall", 250));
        onTextLabel.setText(prefs.getInt("ontext", 250) + "ms");
        offTextLabel.setText(prefs.getInt("offtext", 250) + "ms");
        textFlashLabel.setText(prefs.getInt("textflash", 1) + "Times");
        onTextSeek.setProgress(prefs.getInt("ontext", 250));
        offTextSeek.setProgress(prefs.getInt("offtext", 250));
        textFlashSeek.setProgress(prefs.getInt("textflash", 1));
        onAppLabel.setText(prefs.getInt("onapp", 250) + "ms");
        offAppLabel.setText(prefs.getInt("offapp", 250) + "ms");
        appFlashLabel.setText(prefs.getInt("appflash", 1) + "Times");
        onAppSeek.setProgress(prefs.getInt("onapp", 250));
        offAppSeek.setProgress(prefs.getInt("offapp", 250));
        appFlashSeek.setProgress(prefs.getInt("appflash", 1));
        onMissedLabel.setText(prefs.getInt("onmissed", 250) + "ms");
        offMissedLabel.setText(prefs.getInt("offmissed", 250) + "ms");
        missedFlashLabel.setText(prefs.getInt("missedflash", 1) + "Times");
        missedAlertLabel.setText(prefs.getInt("missedalert", 15) + "min");
        onMissedSeek.setProgress(prefs.getInt("onmissed", 250));
        offMissedSeek.setProgress(prefs.getInt("offmissed", 250));
        missedFlashSeek.setProgress(prefs.getInt("missedflash", 1));
        missedAlertSeek.setProgress(prefs.getInt("missedalert", 3));
    }

    /**
     * Opens only when the device reports a flash and no camera is held; otherwise it returns
     * without changing anything. A RuntimeException while opening or reading the parameters is
     * logged and leaves cameraOpen false.
     */
    public void openCamera(){
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && camera == null) {
           try {
                camera = Camera.open();
               cameraParams = camera.getParameters();
               cameraOpen = true;
            }catch(java.lang.RuntimeException e){
               Log.d("Camera Error",e.getMessage());
               cameraOpen = false;
            }
        }

    }
    /**
     * Sets torch mode and then starts a preview on the off-screen texture. Both steps are skipped
     * when no camera is held or the device reports no flash, and any exception is printed rather
     * than thrown, so a flash cycle carries on.
     */
    public void startTorch() {
        if(camera!=null) {
            try {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                    torchOn = true;
                    try {
                        // An IOException here is ignored, and startPreview still runs.
                        camera.setPreviewTexture(previewTexture);
                    } catch (IOException e) {
                    }
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns torch mode off and stops the preview but keeps the camera open for the next cycle.
     * Releasing it is left to the tasks' finish and cancel paths.
     */
    public void stopTorch() {
        if(camera !=null) {
            try {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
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
     * Any change, including one made by onResume, stops a call test by clearing callState and
     * resets the button before the value is stored.
     */
    class OnCallLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            callState="";
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            callEnabled=true;
            // setProgress(100) fires this callback again with 100, which stores 100; the outer
            // call then stores the same value a second time.
            if (progress <= 100) {
                onCallSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("oncall", progress);
            prefsEditor.commit();
            onCallLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class OffCallLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            callState="";
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            callEnabled=true;
            if (progress <= 100) {
                offCallSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("offcall", progress);
            prefsEditor.commit();
            offCallLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Stops a text test through remaining and resets its button state, then stores ontext raised
     * to at least 100 ms.
     */
    class OnTextLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            textEnabled=true;
            if (progress <= 100) {
                onTextSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("ontext", progress);
            prefsEditor.commit();
            onTextLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Same as OnTextLengthListener, but for the offtext pause between flashes.
     */
    class OffTextLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            textEnabled=true;
            if (progress <= 100) {
                offTextSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("offtext", progress);
            prefsEditor.commit();
            offTextLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class TextFlashListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            textEnabled=true;
            // A count of 0 would make the count loop do nothing, so 1 is the floor; in duration
            // mode it means at least one second.
            if (progress == 0) {
                textFlashSeek.setProgress(1);
                progress = 1;
            }
            prefsEditor.putInt("textflash", progress);
            prefsEditor.commit();
            textFlashLabel.setText(progress + "Times");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Stops an app test through remaining, then stores onapp raised to at least 100 ms.
     */
    class OnAppLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            appEnabled=true;
            if (progress <= 100) {
                onAppSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("onapp", progress);
            prefsEditor.commit();
            onAppLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Same as OnAppLengthListener, but for the offapp pause.
     */
    class OffAppLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            appEnabled=true;
            if (progress <= 100) {
                offAppSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("offapp", progress);
            prefsEditor.commit();
            offAppLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class AppFlashListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            appEnabled=true;
            // Same floor of 1 as the text count; appflash is also seconds when sms_mode_type is 1.
            if (progress == 0) {
                appFlashSeek.setProgress(1);
                progress = 1;
            }
            prefsEditor.putInt("appflash", progress);
            prefsEditor.commit();
            appFlashLabel.setText(progress + "Times");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Stops a missed-call test through remaining, then stores onmissed raised to at least 100 ms.
     */
    class OnMissedLengthListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            remaining=0;
            testButton.setBackgroundColor(ContextCompat.getColor(FlashSet.this, R.color.light_grey));
            testButton.setText("Test ON");
            missedEnabled=true;
            if (progress <= 100) {
                onMissedSeek.setProgress(100);
                progress = 100;
            }
            prefsEditor.putInt("onmissed", progress);
            prefsEditor.commit();
            onMissedLabel.setText(progress + "ms");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
