package com.alnorio.flashalerts.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnorio.flashalerts.R;

public class CopyrightFragment_ViewBinding implements Unbinder {
  private CopyrightFragment target;

  public CopyrightFragment_ViewBinding(CopyrightFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or the view is not a
    // TextView.
    target.cversion = Utils.findRequiredViewAsType(source, R.id.cversion, "field 'cversion'", TextView.class);
  }

  public void unbind() {
  }
}
