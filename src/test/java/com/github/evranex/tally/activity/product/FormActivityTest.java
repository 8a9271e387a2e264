/*
 * Tests FormActivity, the product add and edit form reached through the uri_product_form route,
 * against the backend. Empty fields are rejected before any request is sent. A price the backend
 * refuses leaves the form ready to save again. A saved product is loaded, updated and deleted.
 * Each test boots, signs in and subscribes itself to EventBus to record the event code the form
 * posts after a save or delete.
 */
package com.github.evranex.tally.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.RouteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FormActivityTest extends AppTestCase {
    final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    @Before
    public void signedIn() {
        boot();
        signIn("13800000005");
        // Registration comes after sign-in so that only events caused by the test are recorded.
        EventBus.getDefault().register(this);
    }

    FormActivity openForm(String query) {
        // The route is the boot config's form address plus an optional query; RouteUtil starts the
        // activity that open then builds.
        RouteUtil.openRoute(BootDto.getData("uri_product_form") + query);
        return open(FormActivity.class);
    }

    FormActivity openSavedProduct() {
        // As the first product of a fresh account, this one is expected to have id 1, hence
        // productId=1 below.
        addProduct("垫片", "0.3");
        FormActivity form = openForm("?productId=1");
        // The form loads the product from a reply; the price comes back with two decimals, so 0.3
        // shows as 0.30.
        waitFor(() -> form.stv_my_product_form_name.getCenterEditValue().equals("垫片"));
        assertEquals("0.30", form.stv_my_product_form_price.getCenterEditValue());
        assertEquals(View.VISIBLE, form.btn_my_product_form_delete.getVisibility());
        return form;
    }

    JSONArray products() {
        // Lists the account's products straight from the backend, with no params.
        return JSON.parseObject(call("user_product/lists", null)).getJSONArray("data");
    }

    @Test
    public void emptyNameOrPriceShowsItsMessageAndSendsNothing() {
        FormActivity form = openForm("");
        form.btn_my_product_form_save.performClick();
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        form.stv_my_product_form_name.setCenterEditString("螺母");
        // With a name set but the price cleared, the price message is shown.
        form.stv_my_product_form_price.setCenterEditString("");
        form.btn_my_product_form_save.performClick();
        assertEquals("请输入产品单价", ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, the backend still holds no products, so neither click sent a save.
        assertTrue(products().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPriceTheBackendRejectsShowsItsMessageAndTheFormCanSaveAgain() {
        FormActivity form = openForm("");
        form.stv_my_product_form_name.setCenterEditString("螺母");
        // A lone dot gets past the form's own checks, and the backend rejects it with a message
        // starting with the price parameter name.
        form.stv_my_product_form_price.setCenterEditString(".");
        form.btn_my_product_form_save.performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("参数 price"));
        // After the failed save, submitting is cleared and the form stays open, so the second save
        // below goes through.
        assertFalse(form.submitting || form.isFinishing());
        form.stv_my_product_form_price.setCenterEditString("0.2");
        form.btn_my_product_form_save.performClick();
        waitFor(form::isFinishing);
        // The price 0.2 is stored and listed as 0.20.
        assertEquals("0.20", products().getJSONObject(0).getString("price"));
    }

    @Test
    public void productLoadsAndIsUpdated() {
        FormActivity form = openSavedProduct();
        form.stv_my_product_form_price.setCenterEditString("0.35");
        form.btn_my_product_form_save.performClick();
        // Event code 26 marks the finished save; by then the form is closing and the backend holds
        // the new price.
        waitFor(() -> events.contains(26));
        assertTrue(form.isFinishing());
        assertEquals("0.35", products().getJSONObject(0).getString("price"));
    }

    @Test
    public void deleteAsksThenDeletes() {
        FormActivity form = openSavedProduct();
        form.btn_my_product_form_delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog alone deletes nothing: the product is still listed until the positive button
        // is pressed.
        assertEquals(1, products().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains(26));
        assertTrue(form.isFinishing());
        assertTrue(products().isEmpty());
    }
}
