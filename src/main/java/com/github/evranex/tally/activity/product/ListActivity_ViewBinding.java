/*
 * Binds five views (search box, search button, refresh layout, recycler view and add button) into
 * ListActivity's public fields by id, and releases them in unbind. Each lookup throws when the
 * view is missing or has another type, with the field name in the message, so the layout ids and
 * view types must match the field declarations. ListActivity then hangs its adapter on the
 * recycler view and its load-more listener on the refresh layout.
 */
package com.github.evranex.tally.activity.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class ListActivity_ViewBinding implements Unbinder {
  public ListActivity target;

  @UiThread
  public ListActivity_ViewBinding(ListActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListActivity_ViewBinding(ListActivity target, View source) {
    // Saved so unbind can clear this same activity's fields.
    this.target = target;

    target.et_my_product_list_search_keywords = Utils.findRequiredViewAsType(source, R.id.et_my_product_list_search_keywords, "field 'et_my_product_list_search_keywords'", MaterialEditText.class);
    target.btn_my_product_list_search = Utils.findRequiredViewAsType(source, R.id.btn_my_product_list_search, "field 'btn_my_product_list_search'", RoundButton.class);
    // The refresh layout wraps the list; it is bound separately from the recycler view because
    // each gets its own setup in ListActivity.
    target.srl_my_product_list_products = Utils.findRequiredViewAsType(source, R.id.srl_my_product_list_products, "field 'srl_my_product_list_products'", SmartRefreshLayout.class);
    target.rv_my_product_list_products = Utils.findRequiredViewAsType(source, R.id.rv_my_product_list_products, "field 'rv_my_product_list_products'", RecyclerView.class);
    target.btn_my_product_list_add_product = Utils.findRequiredViewAsType(source, R.id.btn_my_product_list_add_product, "field 'btn_my_product_list_add_product'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListActivity target = this.target;
    // unbind runs once; a second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all five fields so the activity stops holding its views.
    target.et_my_product_list_search_keywords = null;
    target.btn_my_product_list_search = null;
    target.srl_my_product_list_products = null;
    target.rv_my_product_list_products = null;
    target.btn_my_product_list_add_product = null;
  }
}
