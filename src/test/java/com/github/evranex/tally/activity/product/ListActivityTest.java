/*
 * Tests ListActivity, the product list reached through the uri_product_lists route. Signed out, it
 * starts the sign-in page and closes. Signed in, it loads products ten per page as the list is
 * scrolled to its end and restarts from the first page on a search. A search pressed mid-load
 * shows only its matches. Saving the add form reloads the list, and tapping a row opens that
 * product's form.
 */
package com.github.evranex.tally.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.RouteUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


/** A small phone, so that a page of ten rows fills the list and the list scrolls. */
@Config(qualifiers = "w360dp-h480dp")
public class ListActivityTest extends AppTestCase {

    ListActivity openList() {
        RouteUtil.openRoute((String) BootDto.getData("uri_product_lists"));
        return open(ListActivity.class);
    }

    static String name(ListActivity list, int position) {
        // Rows are the backend's JSON objects, read here by adapter position.
        return ((JSONObject) list.mSalaryProductAdapter.getItem(position)).getString("name");
    }

    @Test
    public void signedOutOpensSignInAndCloses() {
        boot();
        // Signed out, the list finishes itself at once and starts the sign-in page.
        assertTrue(openList().isFinishing());
        nextStarted(UserLoginActivity.class);
    }

    @Test
    public void scrollingLoadsPagesUntilTheLastAndSearchRestarts() {
        boot();
        signIn("13800000003");
        // Of the 25 products, numbers 10 and 20 get the 螺丝 prefix and the rest get 垫片, so
        // searching 螺丝 finds exactly two.
        for (int i = 1; i <= 25; i++) addProduct((i % 10 == 0 ? "螺丝" : "垫片") + i, "1.5");
        ListActivity list = openList();
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 10);
        // Rows come newest first, so number 25, the last added, heads page one.
        assertEquals("垫片25", name(list, 0));
        // Each scroll to the end asks for the next page: 10 rows, then 20, then 25 once the third
        // page brings the last 5.
        list.rv_my_product_list_products.scrollBy(0, 100000);
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 20);
        list.rv_my_product_list_products.scrollBy(0, 100000);
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 25);
        // A scroll after the short last page loads nothing more, so the count stays at 25.
        list.rv_my_product_list_products.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.mSalaryProductAdapter.getItemCount());

        list.et_my_product_list_search_keywords.setText("螺丝");
        list.btn_my_product_list_search.performClick();
        // A search replaces the rows with its matches, newest first.
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 2);
        assertEquals("螺丝20", name(list, 0));
        assertEquals("螺丝10", name(list, 1));
    }

    @Test
    public void aSearchRightAfterScrollingShowsOnlyTheFoundProducts() {
        boot();
        signIn("13800000005");
        for (int i = 1; i <= 12; i++) addProduct((i == 10 ? "螺丝" : "垫片") + i, "1.5");
        ListActivity list = openList();
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 10);
        // The search is pressed right after a scroll to the end; once replies settle, the list
        // must hold only the one match and no rows from page two.
        list.rv_my_product_list_products.scrollBy(0, 100000);
        list.et_my_product_list_search_keywords.setText("螺丝");
        list.btn_my_product_list_search.performClick();
        settle();
        assertEquals(1, list.mSalaryProductAdapter.getItemCount());
        assertEquals("螺丝10", name(list, 0));
    }

    @Test
    public void addOpensTheFormWhoseSaveReloadsTheListAndARowOpensItsProduct() {
        boot();
        signIn("13800000004");
        addProduct("垫片", "0.30");
        ListActivity list = openList();
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 1);

        list.btn_my_product_list_add_product.performClick();
        FormActivity form = open(FormActivity.class);
        form.stv_my_product_form_name.setCenterEditString("螺母");
        form.stv_my_product_form_price.setCenterEditString("0.25");
        form.btn_my_product_form_save.performClick();
        // Saving the form makes the list reload, with the new product at the top.
        waitFor(() -> list.mSalaryProductAdapter.getItemCount() == 2);
        assertTrue(form.isFinishing());
        assertEquals("螺母", name(list, 0));

        int id = ((JSONObject) list.mSalaryProductAdapter.getItem(0)).getIntValue("id");
        // Tapping a row starts the form with that row's id as the string extra productId.
        list.rv_my_product_list_products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(FormActivity.class);
        assertEquals(String.valueOf(id), intent.getStringExtra("productId"));
    }
}
