/*
 * Robolectric tests for the piecework record page, whose list loads products ten at a time.
 * Dragging the list up fetches the next page, and a keyword search restarts the list. Tapping a
 * product shows the second step where a quantity is typed; saving stores price times quantity and
 * finishes the page, while a missing product or quantity is refused by a toast. Other tests cover
 * adding a product through FormActivity, searching while a page is still loading, and asking again
 * for a load more that failed on the network.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.product.FormActivity;
import com.github.evranex.tally.dto.BootDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class RecordPieceworkFragmentTest extends RecordTestCase {

    private void addProducts(int count, String price) {
        for (int i = 1; i <= count; i++) {
            // Names are zero-padded, so twelve products run from 螺丝01 to 螺丝12, which the search
            // test relies on.
            addProduct(String.format("螺丝%02d", i), price);
        }
    }

    private static void tap(RecordPieceworkFragment page, int position) {
        // A row exists only after the list lays it out, so the tap waits for its holder first.
        waitFor(() -> page.rv_record_piecework_products.findViewHolderForAdapterPosition(position) != null);
        page.rv_record_piecework_products.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsProductsWithLoadMoreAndSearch() {
        signInWithSetting();
        addProducts(12, "1");
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        // Twelve products but ten rows, because the first page holds ten.
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 10);

        // Dragging up 200 pixels reaches the end and asks for the second page with the last two.
        drag(page.rv_record_piecework_products, 0, -200);
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 12);
        page.et_record_piecework_search_keywords.setText("螺丝1");
        page.btn_record_piecework_search.performClick();
        // Of the twelve names only 螺丝10, 螺丝11 and 螺丝12 contain 螺丝1, so three rows remain.
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 3);
    }

    @Test
    public void savesThePieceworkAtPriceTimesQuantity() {
        signInWithSetting();
        addProducts(1, "2.5");
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        tap(page, 0);
        // Tapping a product shows the second step with that product's name.
        assertEquals(View.VISIBLE, page.layout_record_piecework_step2.getVisibility());
        assertEquals("螺丝01", page.stv_record_piecework_product_name.getRightString());

        page.stv_record_piecework_quantity.setCenterEditString("4");
        page.btn_record_piecework_save.performClick();
        waitFor(() -> page.getActivity().isFinishing());

        assertTrue(events.contains(22));
        // A price of 2.5 times a quantity of 4 makes 10.00.
        assertEquals("10.00", records(LocalDate.now().toString()).getJSONObject(0).getString("money"));
    }

    @Test
    public void noProductOrNoQuantityIsRefusedBeforeSending() {
        signInWithSetting();
        addProducts(1, "2.5");
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        page.btn_record_piecework_save.performClick();
        // The toasts are read right after each click with no waiting, so both refusals happen on
        // the page itself. settle then lets any late work run before the backend is checked for
        // records.
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        tap(page, 0);
        page.btn_record_piecework_save.performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());

        settle();
        assertTrue(records(LocalDate.now().toString()).isEmpty());
    }

    @Test
    public void addProductOpensTheFormWhoseSaveReloadsTheList() {
        signInWithSetting();
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        page.btn_record_piecework_add_product.performClick();
        FormActivity form = open(FormActivity.class);
        form.stv_my_product_form_name.setCenterEditString("垫片");
        form.stv_my_product_form_price.setCenterEditString("0.8");
        form.btn_my_product_form_save.performClick();

        // Saving the form finishes it, and the piecework list reloads with the new product as its
        // only row.
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 1);
        assertTrue(form.isFinishing());
    }

    @Test
    public void searchWhileAPageIsLoadingShowsOnlyTheSearchResults() {
        signInWithSetting();
        addProducts(12, "1");
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 10);
        drag(page.rv_record_piecework_products, 0, -200);
        // The search is made while the second page is still in flight.
        waitFor(() -> page.dataLoading);
        page.et_record_piecework_search_keywords.setText("螺丝1");
        page.btn_record_piecework_search.performClick();
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 3);
        settle();
        // After settling, the late page has not been added to the search results and the page
        // counter is back at 1.
        assertEquals(3, page.mSalaryProductAdapter.getItemCount());
        assertEquals(1, page.currentPage);
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgain() {
        signInWithSetting();
        addProducts(12, "1");
        RecordPieceworkFragment page = openRecord(R.id.btn_record_piecework);
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 10);
        // Requests now go to port 1 on the local host, so the next load fails with a network
        // toast.
        BootDto.saveApiHost("http://127.0.0.1:1/api/");
        drag(page.rv_record_piecework_products, 0, -200);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
        BootDto.saveApiHost(server.apiHost());
        // With the host restored, the same drag asks for the second page again, so a failed load
        // does not end the list.
        drag(page.rv_record_piecework_products, 0, -200);
        waitFor(() -> page.mSalaryProductAdapter.getItemCount() == 12);
    }
}
