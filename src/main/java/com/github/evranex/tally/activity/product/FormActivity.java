/*
 * Runs a create-or-edit form for one user product, with a name and a price. initViews sends users
 * who are not signed in to the login screen, then reads "productId" from the intent extras; a
 * positive id turns on edit mode, which shows the delete button and loads the current values
 * through getInfo. save posts the id, name and price to "user_product/save", with id 0 for a new
 * product, and delete sends the id to "user_product/delete" after a confirmation dialog. Both
 * share the submitting flag so that only one write is in flight, and on success each posts event
 * code 26 so the product list reloads, then closes the screen.
 */
package com.github.evranex.tally.activity.product;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.LoadingView;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FormActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ProductFormActivity";

    @BindView(R.id.stv_my_product_form_name)
    public SuperTextView stv_my_product_form_name;

    @BindView(R.id.stv_my_product_form_price)
    public SuperTextView stv_my_product_form_price;

    @BindView(R.id.btn_my_product_form_save)
    public SuperButton btn_my_product_form_save;

    @BindView(R.id.btn_my_product_form_delete)
    public SuperButton btn_my_product_form_delete;

    /**
     * 0 means a new product; initViews replaces it with the "productId" extra when one is given.
     */
    public Integer productId = 0;

    /**
     * Set when save or delete starts and cleared in that request's onFinished; while it is true,
     * further save or delete calls return at once.
     */
    public boolean submitting;

    /**
     * Expects a reply shaped as {"product": {"name": ..., "price": ...}}. The price is read as a
     * BigDecimal and shown through toString, so 12.50 shows as "12.50". This request leaves the
     * submitting flag alone.
     */
    private void getInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(productId));
                RequestUtil.sendGet("user_product/info", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject object = JSON.parseObject(response);
                        JSONObject product = object.getJSONObject("product");
                        stv_my_product_form_name.setCenterEditString(product.getString("name"));
                        // Overwrites the "0.00" default that initViews placed in the price field.
                        stv_my_product_form_price.setCenterEditString(product.getBigDecimal("price").toString());
                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                });
            }
        }.execute();
    }

    private void save() {
        // Validation runs before the submitting check, so an empty field only shows a toast and
        // never locks the form. The name is checked first, then the price, and each check tests
        // emptiness only.
        if (StrUtil.isEmpty(stv_my_product_form_name.getCenterEditValue())) {
            XToastUtils.showToast("请输入产品名称");
            return;
        }

        if (StrUtil.isEmpty(stv_my_product_form_price.getCenterEditValue())) {
            XToastUtils.showToast("请输入产品单价");
            return;
        }

        if (submitting) {
            return;
        }
        // Cleared only in onFinished, which also handles the error path.
        submitting = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // Only save shows a loading view; onFinished dismisses it along with resetting the
                // flag.
                LoadingView loadingView = new LoadingView(FormActivity.this);
                loadingView.show();
                HashMap<String, String> params = new HashMap<>();
                // Sends 0 when creating and the existing id when editing, in the same request to
                // the same endpoint.
                params.put("id", String.valueOf(productId));
                params.put("name", stv_my_product_form_name.getCenterEditValue());
                // The price goes out as the raw text from the field.
                params.put("price", stv_my_product_form_price.getCenterEditValue());
                RequestUtil.sendPost("user_product/save", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onFinished() {
                        loadingView.dismiss();
                        submitting = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        // tell the product list to reload
                        EventBus.getDefault().post(MessageEvent.withCode(26));
                        XToastUtils.showLongToast("保存成功");
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                });
            }
        }.execute();
    }

    /**
     * Has no field checks and no loading view; the flag alone keeps repeated confirmations from
     * sending a second request.
     */
    private void delete() {
        if (submitting) {
            return;
        }
        submitting = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(productId));
                RequestUtil.sendGet("user_product/delete", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onFinished() {
                        submitting = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        EventBus.getDefault().post(MessageEvent.withCode(26));
                        XToastUtils.showLongToast("删除成功");
                        // Closing the form right after posting the event sends the user back to a
                        // list that is already reloading.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                });
            }
        }.execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_form;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle("我的产品");
        }

        UserDto user = UserDto.getUser();
        // Without a stored user the form redirects to login and closes before any view is wired.
        if (user == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            finish();
            return;
        }

        // Default shown in create mode; in edit mode getInfo replaces it when its reply arrives.
        stv_my_product_form_price.setCenterEditString("0.00");

        // Only the save listener is always attached; the delete button gets its listener only in
        // edit mode below.
        btn_my_product_form_save.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read as a String and parsed; a missing key yields "0" and create mode,
            // while "7" yields 7, which shows delete and loads the product. A non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            productId = Integer.valueOf(bundle.getString("productId", "0"));

            if (productId > 0) {
                btn_my_product_form_delete.setVisibility(View.VISIBLE);
                btn_my_product_form_delete.setOnClickListener(this);
                getInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_product_form_save:
                save();
                break;
            // The braces give the builder its own scope inside the case. The dialog cannot be
            // dismissed without choosing a button, and only the positive one calls delete.
            case R.id.btn_my_product_form_delete: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(FormActivity.this);
                builder.iconRes(R.mipmap.ic_launcher);
                builder.title("确定删除吗？");
                builder.positiveText("确定");
                builder.negativeText("取消");
                builder.onPositive((dialog, which) -> delete());
                builder.cancelable(false);
                builder.show();
                break;
            }
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
