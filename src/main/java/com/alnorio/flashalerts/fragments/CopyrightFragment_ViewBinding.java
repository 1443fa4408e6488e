package com.alnorio.flashalerts.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alnorio.flashalerts.R;

public class CopyrightFragment_ViewBinding implements Unbinder {
  private CopyrightFragment target;

  public CopyrightFragment_ViewBinding(CopyrightFragment target, View source) {
    this.target = target;

    target.cversion = butterknife.a.b.a(source, R.id.cversion, "field 'cversion'", TextView.class);
  }
}
