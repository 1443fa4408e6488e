/*
 * Lets the user switch a daily time window on or off and pick its start and end times, all kept in
 * the default SharedPreferences. Each time label opens a 12-hour TimePickerDialog seeded from the
 * stored 24-hour value. The chosen time is written back twice: as an "HH:mm:00" string under
 * "starttime"/"endtime", which FlashReciever checks when the "time" flag is on, and as a display
 * string such as "01:30 PM" under "st"/"et", which onCreateView reads to fill the labels. The
 * switch flips the "time" flag, and refreshSwitch keeps the switch and the visibility of the time
 * rows in step with it.
 */
package com.alnorio.flashalerts.fragments;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.base.BaseAdActivity;

import java.util.Calendar;

public class TimePickerFragment extends android.support.v4.app.Fragment {

    /**
     * Container of the time rows; it is visible only while the "time" flag is true.
     */
    LinearLayout timeView;
    TextView startTimeText,endTimeText;
    SharedPreferences prefs;
    Switch timeSwitch ;
    /**
     * Cached copy of the "time" preference. refreshSwitch and ToggleListener reread it before each
     * use, so a stale value is never acted on.
     */
    Boolean timeEnabled;


    class StartTimeClickListener implements View.OnClickListener {

        class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
            /**
             * The Calendar keeps today's date and takes the picked hour and minute, so HOUR gives
             * 0–11 and AM_PM gives the half of the day. Hour 0 is shown as 12. For example, 13:30
             * stores "13:30:00" and shows "01:30 PM", and 00:05 stores "00:05:00" and shows "12:05
             * AM".
             */
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String amPm = "PM";
                String displayHour;

                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);

                if(time.get(Calendar.AM_PM) == Calendar.AM)
                    amPm = "AM";
                else if(time.get(Calendar.AM_PM) == Calendar.PM)
                    amPm = "PM";

                // isWithinTimeRange in FlashReciever only accepts zero-padded HH:MM:SS, so both
                // the padding and the ":00" seconds are required.
                String hours=String.format("%02d", hourOfDay);
                String minutes=String.format("%02d", minute);
                prefs.edit().putString("starttime",
                        hours+":"+minutes+":00"
                ).commit();


                if(time.get(Calendar.HOUR) == 0){
                    displayHour="12";
                }
                else
                {

                    displayHour=time.get(Calendar.HOUR)+"";
                }

                startTimeText.setText(String.format("%02d", Integer.parseInt(displayHour))+":"+String.format("%02d", time.get(Calendar.MINUTE))+" "+amPm);

                // Display form of the same time, read back by onCreateView to fill the label when
                // the fragment is rebuilt.
                prefs.edit().putString("st",
                        String.format("%02d", Integer.parseInt(displayHour))+":"+String.format("%02d", time.get(Calendar.MINUTE))+" "+amPm
                ).commit();

            }
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // The split needs the colon-separated form that onTimeSet writes. The false argument
            // makes the dialog use a 12-hour clock.
            String time = prefs.getString("starttime",
                   "00:00:00");// HH:MM:SS

            String timeParts[] = time.split(":");

            String hourD = timeParts[0]; // HH
            String minuteD = timeParts[1]; // MM
            TimePickerDialog dialog =
                    new TimePickerDialog(getActivity(),new StartTimeSetListener(),
                            Integer.parseInt(hourD),
                            Integer.parseInt(minuteD),
                            false);
            dialog.setTitle("Select Time");
            dialog.show();

        }
    }

    class EndTimeClickListener implements View.OnClickListener {
        class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
            /**
             * Same conversion as the start listener, writing to "endtime" and "et" instead. For
             * example, 23:59 stores "23:59:00" and shows "11:59 PM".
             */
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String amPm = "PM";
                String displayHour;

                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);

                if(time.get(Calendar.AM_PM) == Calendar.AM)
                   amPm = "AM";
                else if(time.get(Calendar.AM_PM) == Calendar.PM)
                   amPm = "PM";

                String hours=String.format("%02d", hourOfDay);
                String minutes=String.format("%02d", minute);
                prefs.edit().putString("endtime",
                        hours+":"+minutes+":00"
                        ).commit();


                if(time.get(Calendar.HOUR) == 0){
                    displayHour="12";
                }
                else
                {

                    displayHour=time.get(Calendar.HOUR)+"";
                }

                endTimeText.setText(String.format("%02d", Integer.parseInt(displayHour))+":"+String.format("%02d", time.get(Calendar.MINUTE))+" "+amPm);
                prefs.edit().putString("et",
                        String.format("%02d", Integer.parseInt(displayHour))+":"+String.format("%02d", time.get(Calendar.MINUTE))+" "+amPm
                ).commit();

            }
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // The default matches the end time FlashReciever assumes when none is saved.
            String time = prefs.getString("endtime",
                    "23:59:00");// HH:MM:SS

            String timeParts[] = time.split(":");

            String hourD = timeParts[0]; // HH
            String minuteD = timeParts[1]; // MM
            TimePickerDialog dialog = new TimePickerDialog(getActivity(),new EndTimeSetListener(),
                    Integer.parseInt(hourD),
                    Integer.parseInt(minuteD),
                    false);
            dialog.setTitle("Select Time");
            dialog.show();

        }
    }

    /**
     * The host activity must be a BaseAdActivity, or the casts throw. prefs is assigned before any
     * listener is attached, because every listener reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        timeView = (LinearLayout) view.findViewById(R.id.timeview);

        ((BaseAdActivity)getActivity()).getSupportActionBar().show();
        ((BaseAdActivity)getActivity()).getSupportActionBar().setTitle(R.string.timepicker);

        ((BaseAdActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        startTimeText=(TextView)view.findViewById(R.id.timePicker1);
        endTimeText=(TextView)view.findViewById(R.id.timePicker2);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        startTimeText.setText(prefs.getString("st","00:00 AM"));
        endTimeText.setText(prefs.getString("et","11:59 PM"));

        startTimeText.setOnClickListener(new StartTimeClickListener());
        endTimeText.setOnClickListener(new EndTimeClickListener());
        timeSwitch = (Switch)view.findViewById(R.id.switchid);

        timeEnabled = prefs.getBoolean("time", false);
        // This runs before the change listener is attached, so setting the initial checked state
        // does not reach ToggleListener.
        refreshSwitch();
        timeSwitch.setOnCheckedChangeListener(new ToggleListener());


        return view;
    }
    /**
     * Pops the top entry of the activity's fragment back stack.
     */
    public void goBack(){
        getActivity().getSupportFragmentManager().popBackStack();
    }
    /**
     * Rereads the flag and applies it to both the switch and timeView. The view uses GONE rather
     * than INVISIBLE, so the hidden rows take no space.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void refreshSwitch() {
         timeEnabled = prefs.getBoolean("time",  false);
        if (timeEnabled)
        {
            timeSwitch.setChecked(true);
            timeView.setVisibility(View.VISIBLE);
        }

        else
        {
            timeSwitch.setChecked(false);
            timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the flag each time onResume() runs, so a change saved elsewhere is shown.
        refreshSwitch();
    }

    class ToggleListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Inverts the stored flag instead of using isChecked, then calls refreshSwitch so the
         * switch and the rows follow the saved value.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            timeEnabled =  prefs.getBoolean("time", false);
            if (timeEnabled){
                prefs.edit().putBoolean("time",false).commit();

            }

            else {
                prefs.edit().putBoolean("time",true).commit();

            }
            refreshSwitch();
        }
    }

}
