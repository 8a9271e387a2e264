/*
 * Assigns CouponFragment's four view fields (web view, back button, title text and progress bar)
 * from a layout, and clears them again in unbind.
 */
package com.github.evranex.tally.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.github.evranex.tally.widget.XWebView;

public class CouponFragment_ViewBinding implements Unbinder {
  public CouponFragment target;

  @UiThread
  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error that names the field if the id is absent under source or its
    // view is of another type.
    target.xWebView = Utils.findRequiredViewAsType(source, R.id.xwebview, "field 'xWebView'", XWebView.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.btn_wv_back, "field 'mBackBtn'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_wv_title, "field 'mTitleTv'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.wv_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponFragment target = this.target;
    // A second unbind finds target already null and throws. The reference is dropped before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xWebView = null;
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mProgressBar = null;
  }
}
