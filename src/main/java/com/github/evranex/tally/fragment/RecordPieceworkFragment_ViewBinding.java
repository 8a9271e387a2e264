/*
 * Connects the views of the two-step piecework layout to the public fields of a
 * RecordPieceworkFragment and releases them again. The constructor looks up thirteen views by id
 * under the given root view and stores each one, already cast, in the fragment. These cover both
 * the product search step and the record form step. unbind sets the same thirteen fields to null.
 * The fragment reference is kept between the two calls and is cleared when unbind first runs, so a
 * second unbind throws.
 */
package com.github.evranex.tally.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class RecordPieceworkFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null value marks the bindings as
   * released.
   */
  public RecordPieceworkFragment target;

  /**
   * Must run on the UI thread, and the fragment's fields are usable only after this constructor
   * has run.
   */
  @UiThread
  public RecordPieceworkFragment_ViewBinding(RecordPieceworkFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when source has no view with that id or the view is
    // not of the stated class; the quoted field name appears in that message, so one missing view
    // stops the whole binding.
    target.layout_record_piecework_step1 = Utils.findRequiredViewAsType(source, R.id.layout_record_piecework_step1, "field 'layout_record_piecework_step1'", LinearLayout.class);
    target.layout_record_piecework_step2 = Utils.findRequiredViewAsType(source, R.id.layout_record_piecework_step2, "field 'layout_record_piecework_step2'", LinearLayout.class);
    target.et_record_piecework_search_keywords = Utils.findRequiredViewAsType(source, R.id.et_record_piecework_search_keywords, "field 'et_record_piecework_search_keywords'", MaterialEditText.class);
    target.btn_record_piecework_search = Utils.findRequiredViewAsType(source, R.id.btn_record_piecework_search, "field 'btn_record_piecework_search'", RoundButton.class);
    // The refresh layout and the RecyclerView are separate views with their own ids.
    target.srl_record_piecework_products = Utils.findRequiredViewAsType(source, R.id.srl_record_piecework_products, "field 'srl_record_piecework_products'", SmartRefreshLayout.class);
    target.rv_record_piecework_products = Utils.findRequiredViewAsType(source, R.id.rv_record_piecework_products, "field 'rv_record_piecework_products'", RecyclerView.class);
    target.btn_record_piecework_add_product = Utils.findRequiredViewAsType(source, R.id.btn_record_piecework_add_product, "field 'btn_record_piecework_add_product'", SuperButton.class);
    target.stv_record_piecework_date = Utils.findRequiredViewAsType(source, R.id.stv_record_piecework_date, "field 'stv_record_piecework_date'", SuperTextView.class);
    target.btn_select_piecework_date = Utils.findRequiredViewAsType(source, R.id.btn_select_piecework_date, "field 'btn_select_piecework_date'", RoundButton.class);
    target.stv_record_piecework_product_name = Utils.findRequiredViewAsType(source, R.id.stv_record_piecework_product_name, "field 'stv_record_piecework_product_name'", SuperTextView.class);
    target.stv_record_piecework_quantity = Utils.findRequiredViewAsType(source, R.id.stv_record_piecework_quantity, "field 'stv_record_piecework_quantity'", SuperTextView.class);
    target.et_record_piecework_remark = Utils.findRequiredViewAsType(source, R.id.et_record_piecework_remark, "field 'et_record_piecework_remark'", MultiLineEditText.class);
    target.btn_record_piecework_save = Utils.findRequiredViewAsType(source, R.id.btn_record_piecework_save, "field 'btn_record_piecework_save'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordPieceworkFragment target = this.target;
    // A second call to unbind fails with an exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes the check above fail on any later call.
    this.target = null;

    // Nulls all thirteen fields the constructor set, including both step layouts, so the fragment
    // keeps no references to these views.
    target.layout_record_piecework_step1 = null;
    target.layout_record_piecework_step2 = null;
    target.et_record_piecework_search_keywords = null;
    target.btn_record_piecework_search = null;
    target.srl_record_piecework_products = null;
    target.rv_record_piecework_products = null;
    target.btn_record_piecework_add_product = null;
    target.stv_record_piecework_date = null;
    target.btn_select_piecework_date = null;
    target.stv_record_piecework_product_name = null;
    target.stv_record_piecework_quantity = null;
    target.et_record_piecework_remark = null;
    target.btn_record_piecework_save = null;
  }
}
