/*
 * Connects the views of an overtime record layout to the public fields of a RecordOvertimeFragment
 * and later releases them. The constructor looks up each view by id under the given root view and
 * stores it, already cast, in the fragment. unbind sets the same eight fields back to null. The
 * fragment is held in one field between the two calls, and unbind can succeed only once for each
 * binding.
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

public class RecordOvertimeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null value is what marks the
   * bindings as released.
   */
  public RecordOvertimeFragment target;

  @UiThread
  public RecordOvertimeFragment_ViewBinding(RecordOvertimeFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException when source has no view with this
    // id or the view is not of the given class; the quoted field name goes into that message.
    target.stv_record_overtime_date = Utils.findRequiredViewAsType(source, R.id.stv_record_overtime_date, "field 'stv_record_overtime_date'", SuperTextView.class);
    target.btn_select_overtime_date = Utils.findRequiredViewAsType(source, R.id.btn_select_overtime_date, "field 'btn_select_overtime_date'", RoundButton.class);
    target.stv_record_overtime_multiple = Utils.findRequiredViewAsType(source, R.id.stv_record_overtime_multiple, "field 'stv_record_overtime_multiple'", SuperTextView.class);
    target.stv_record_overtime_class = Utils.findRequiredViewAsType(source, R.id.stv_record_overtime_class, "field 'stv_record_overtime_class'", SuperTextView.class);
    target.stv_record_overtime_duration = Utils.findRequiredViewAsType(source, R.id.stv_record_overtime_duration, "field 'stv_record_overtime_duration'", SuperTextView.class);
    target.rv_picker_record_overtime_duration = Utils.findRequiredViewAsType(source, R.id.rv_picker_record_overtime_duration, "field 'rv_picker_record_overtime_duration'", RulerView.class);
    target.et_record_overtime_remark = Utils.findRequiredViewAsType(source, R.id.et_record_overtime_remark, "field 'et_record_overtime_remark'", MultiLineEditText.class);
    target.btn_record_overtime_save = Utils.findRequiredViewAsType(source, R.id.btn_record_overtime_save, "field 'btn_record_overtime_save'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordOvertimeFragment target = this.target;
    // A second call to unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment keeps no references to these views
    // after unbinding.
    target.stv_record_overtime_date = null;
    target.btn_select_overtime_date = null;
    target.stv_record_overtime_multiple = null;
    target.stv_record_overtime_class = null;
    target.stv_record_overtime_duration = null;
    target.rv_picker_record_overtime_duration = null;
    target.et_record_overtime_remark = null;
    target.btn_record_overtime_save = null;
  }
}
