/*
 * Shows the privacy policy in a WebView built in code and returned as the fragment's own view, so
 * getView() hands back that WebView. The action bar shows the title and an up arrow.
 */
package com.alnorio.flashalerts.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.base.BaseAdActivity;

/**
 * Shows the privacy policy page, the one Home's privacy link opens.
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.privacy_policy);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView page = new WebView(getActivity());
        page.loadUrl("https://legal-docs.example/statement/");
        return page;
    }
}
