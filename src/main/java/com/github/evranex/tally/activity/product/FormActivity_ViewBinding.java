/*
 * Binds the four form views (name and price fields, save and delete buttons) into FormActivity's
 * public fields by id, and clears them in unbind. Each lookup throws when the view is missing or
 * has another type, and the error names the field, so the layout ids and types must stay in step
 * with the declarations.
 */
package com.github.evranex.tally.activity.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class FormActivity_ViewBinding implements Unbinder {
  public FormActivity target;

  @UiThread
  public FormActivity_ViewBinding(FormActivity target) {
    // Uses the window's decor view as the search root, so the layout must be inflated first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormActivity_ViewBinding(FormActivity target, View source) {
    // Keeps the target so unbind nulls the fields of the same instance.
    this.target = target;

    target.stv_my_product_form_name = Utils.findRequiredViewAsType(source, R.id.stv_my_product_form_name, "field 'stv_my_product_form_name'", SuperTextView.class);
    target.stv_my_product_form_price = Utils.findRequiredViewAsType(source, R.id.stv_my_product_form_price, "field 'stv_my_product_form_price'", SuperTextView.class);
    target.btn_my_product_form_save = Utils.findRequiredViewAsType(source, R.id.btn_my_product_form_save, "field 'btn_my_product_form_save'", SuperButton.class);
    target.btn_my_product_form_delete = Utils.findRequiredViewAsType(source, R.id.btn_my_product_form_delete, "field 'btn_my_product_form_delete'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the four views.
    target.stv_my_product_form_name = null;
    target.stv_my_product_form_price = null;
    target.btn_my_product_form_save = null;
    target.btn_my_product_form_delete = null;
  }
}
