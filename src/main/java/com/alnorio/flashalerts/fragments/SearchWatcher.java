/*
 * Adapts TextWatcher to a Callback2. On each change, including one made by setText, it passes the
 * whole current text to the callback, not just the changed part.
 */
package com.alnorio.flashalerts.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnorio.flashalerts.utils.Callback2;

/**
 * Hands the search field's text to a list's filter on every change.
 */
class SearchWatcher implements TextWatcher {
    private final Callback2 filter;

    SearchWatcher(Callback2 filter) {
        this.filter = filter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filter.onResult(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
