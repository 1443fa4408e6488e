/*
 * Shows one switch that mirrors the "battery" flag in the default shared preferences. The view
 * reads the flag into the switch, and each later toggle writes it back.
 */
package com.alnorio.flashalerts.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.base.BaseAdActivity;

/**
 * Battery saving mode: while "battery" is on, FlashReciever gives no flash at a battery level of
 * 20 or below.
 */
public class BatteryFragment extends Fragment {

    SharedPreferences prefs;
    Switch batterySwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.battery_saving);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing "battery" key reads as false, so battery saving starts off until the switch is
        // first turned on.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        batterySwitch = (Switch) view.findViewById(R.id.switchid);
        // Set before the listener is attached, so restoring it cannot flip the stored flag.
        batterySwitch.setChecked(prefs.getBoolean("battery", false));
        batterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the switch's new state. commit() writes synchronously, so a reader
                // right after the toggle already sees the new value.
                prefs.edit().putBoolean("battery", isChecked).commit();
            }
        });
        return view;
    }
}
