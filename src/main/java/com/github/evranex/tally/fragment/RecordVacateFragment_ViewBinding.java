/*
 * Connects RecordVacateFragment's view fields to views in an inflated layout and later clears
 * them. The constructor looks up each id under source and assigns the cast view to the matching
 * field. ButterKnife's findRequiredViewAsType throws if a view is absent or has another type.
 * unbind nulls the same fields and drops the fragment reference, so a second call throws
 * IllegalStateException.
 */
package com.github.evranex.tally.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.picker.RulerView;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class RecordVacateFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null after unbind, which is how a repeated unbind
   * is detected.
   */
  public RecordVacateFragment target;

  @UiThread
  public RecordVacateFragment_ViewBinding(RecordVacateFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the lookup fails.
    target.stv_record_vacate_date = Utils.findRequiredViewAsType(source, R.id.stv_record_vacate_date, "field 'stv_record_vacate_date'", SuperTextView.class);
    target.btn_select_overtime_date = Utils.findRequiredViewAsType(source, R.id.btn_select_overtime_date, "field 'btn_select_overtime_date'", RoundButton.class);
    target.stv_record_vacate_type = Utils.findRequiredViewAsType(source, R.id.stv_record_vacate_type, "field 'stv_record_vacate_type'", SuperTextView.class);
    target.stv_record_vacate_class = Utils.findRequiredViewAsType(source, R.id.stv_record_vacate_class, "field 'stv_record_vacate_class'", SuperTextView.class);
    target.stv_record_vacate_duration = Utils.findRequiredViewAsType(source, R.id.stv_record_vacate_duration, "field 'stv_record_vacate_duration'", SuperTextView.class);
    target.rv_picker_record_vacate_duration = Utils.findRequiredViewAsType(source, R.id.rv_picker_record_vacate_duration, "field 'rv_picker_record_vacate_duration'", RulerView.class);
    target.et_record_vacate_remark = Utils.findRequiredViewAsType(source, R.id.et_record_vacate_remark, "field 'et_record_vacate_remark'", MultiLineEditText.class);
    target.stv_record_vacate_price = Utils.findRequiredViewAsType(source, R.id.stv_record_vacate_price, "field 'stv_record_vacate_price'", SuperTextView.class);
    target.btn_record_vacate_save = Utils.findRequiredViewAsType(source, R.id.btn_record_vacate_save, "field 'btn_record_vacate_save'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the fields can still be cleared after this.target is set to
    // null.
    RecordVacateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's references are dropped; the views themselves are left as they are.
    target.stv_record_vacate_date = null;
    target.btn_select_overtime_date = null;
    target.stv_record_vacate_type = null;
    target.stv_record_vacate_class = null;
    target.stv_record_vacate_duration = null;
    target.rv_picker_record_vacate_duration = null;
    target.et_record_vacate_remark = null;
    target.stv_record_vacate_price = null;
    target.btn_record_vacate_save = null;
  }
}
