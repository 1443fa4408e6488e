/*
 * Connects HomeFragment to its layout: it stores the adsFree view and the adsFreeIcon image in the
 * fragment's fields and routes taps on adsFree to the fragment's onClick.
 */
package com.alnorio.flashalerts.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.flashalerts.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View adsFreeView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.adsFree, "field 'adsFree' and method 'onClick'");
    target.adsFree = view;
    adsFreeView = view;
    // DebouncingOnClickListener drops taps that arrive right after one that is still being
    // handled, so a double tap opens the purchase screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.adsFreeIcon = Utils.findRequiredViewAsType(source, R.id.adsFreeIcon, "field 'adsFreeIcon'", ImageView.class);
  }

  public void unbind() {
  }
}
