package com.alnorio.flashalerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;

public class CopyrightFragment extends android.support.v4.app.Fragment {
    @BindView(R.id.cversion)
    TextView cversion;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_copyright, container, false);
        // Binding must follow inflation, since it fills cversion from the inflated view.
        ButterKnife.bind(this, v);

        ((MainActivity) getActivity()).updateAds(true);
        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.copyrights);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The version text is a fixed string here, not read from the installed package.
        cversion.setText("2.4.6");

        return v;
    }


    /**
     * Popping the back stack returns to whichever fragment was shown before this one.
     */
    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
