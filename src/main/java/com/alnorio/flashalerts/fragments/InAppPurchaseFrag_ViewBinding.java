/*
 * Connects InAppPurchaseFrag to its inflated layout by looking up each view by id and casting it
 * into the fragment's field. It also attaches click listeners to the three buttons and to the
 * ivClose and ivRestore views. Lookups are required ones, so a layout missing any of these ids
 * fails when binding rather than later. Every listener forwards to the fragment's single onClick,
 * which picks the action by view id.
 */
package com.alnorio.flashalerts.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnorio.flashalerts.R;
import com.imbryk.viewPager.LoopViewPager;

public class InAppPurchaseFrag_ViewBinding implements Unbinder {
  private InAppPurchaseFrag target;

  /**
   * References to the clickable views, held for the lifetime of this binding.
   */
  private View ivCloseView;
  private View ivRestoreView;
  private View btn3View;
  private View btn2View;
  private View btn1View;

  public InAppPurchaseFrag_ViewBinding(final InAppPurchaseFrag target, View source) {
    this.target = target;

    // The quoted description only names the field or method in the error raised when the view is
    // absent.
    target.pagerHome = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pagerHome'", LoopViewPager.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", Button.class);
    btn1View = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", Button.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", Button.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRestore, "method 'onClick'");
    ivRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  public void unbind() {
  }
}
