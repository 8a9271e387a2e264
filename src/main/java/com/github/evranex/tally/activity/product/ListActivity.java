/*
 * Shows a paged, searchable list of the user's products. initViews redirects users who are not
 * signed in to the login screen; otherwise it registers on EventBus, attaches the adapter, wires
 * listeners and loads page 1. getProductList fetches currentPage with the current keywords and
 * appends the rows, and the load-more gesture calls it again for the next page. search resets
 * paging, clears the rows and bumps searchCount so any older request in flight is ignored, then
 * reloads; it also runs on event code 26 from the form. Tapping a row opens the form route with
 * that product's id.
 */
package com.github.evranex.tally.activity.product;

import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.adapter.SalaryProductAdapter;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListActivity extends BaseActivity implements View.OnClickListener, RecyclerViewHolder.OnItemClickListener<Object> {
    public static final String TAG = "ProductListActivity";

    @BindView(R.id.et_my_product_list_search_keywords)
    public MaterialEditText et_my_product_list_search_keywords;

    @BindView(R.id.btn_my_product_list_search)
    public RoundButton btn_my_product_list_search;

    @BindView(R.id.srl_my_product_list_products)
    public SmartRefreshLayout srl_my_product_list_products;

    @BindView(R.id.rv_my_product_list_products)
    public RecyclerView rv_my_product_list_products;

    @BindView(R.id.btn_my_product_list_add_product)
    public SuperButton btn_my_product_list_add_product;

    /**
     * Holds every row loaded so far; loadMore appends, and search clears.
     */
    public SalaryProductAdapter mSalaryProductAdapter = new SalaryProductAdapter();

    /**
     * Page to request next; it moves ahead only when a reply reports more pages, and search resets
     * it to 1.
     */
    public int currentPage = 1;

    /**
     * The last_page value from the most recent reply; search resets it to 1.
     */
    public int maxPage = 1;

    /**
     * Set when the final page arrives and cleared by search.
     */
    public boolean lastPageLoaded = false;

    /**
     * Blocks overlapping page requests: a call made while one is pending returns without sending
     * anything.
     */
    public boolean dataLoading = false;

    /**
     * Counts searches. A request made before the latest search is dropped, and so is its response.
     */
    public int searchCount = 0;

    /**
     * Captures searchCount and checks it three times: before sending, in onResponse and in
     * onFinished. Example: request A, made under count 0, is still pending when the user searches,
     * so the count becomes 1 and request B is sent. A's reply then arrives with 0 != 1 and is
     * dropped, and A's onFinished leaves dataLoading alone, so B's flag is not cleared early.
     */
    private void getProductList() {
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        final int search = searchCount;

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // A search made between queueing and this callback drops the request before it is
                // sent.
                if (search != searchCount) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(currentPage));
                params.put("keywords", et_my_product_list_search_keywords.getEditValue());
                RequestUtil.sendGet("user_product/lists", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onFinished() {
                        if (search == searchCount) {
                            dataLoading = false;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (search != searchCount) {
                            return;
                        }
                        JSONObject json = JSON.parseObject(response);
                        JSONArray data = json.getJSONArray("data");
                        mSalaryProductAdapter.loadMore(data);
                        // The reply must carry "data" (an array of rows) and "last_page" (an
                        // integer).
                        maxPage = json.getInteger("last_page");

                        // Example: on currentPage 1 with last_page 3, the next page becomes 2 and
                        // load-more stays enabled. On currentPage 3 with last_page 3, the else
                        // branch pins the page and marks that there is no more data.
                        if (currentPage < json.getInteger("last_page")) {
                            currentPage = currentPage + 1;
                            srl_my_product_list_products.finishLoadMore(1000);
                        } else {
                            currentPage = json.getInteger("last_page");
                            lastPageLoaded = true;
                            srl_my_product_list_products.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                        // Ends the load-more state as a reply does, so the page can be asked for again.
                        srl_my_product_list_products.finishLoadMore(1000);
                    }
                });
            }
        }.execute();
    }

    private void search() {
        // searchCount is bumped before dataLoading is cleared, so a pending request's onFinished
        // sees the mismatch and does not touch the flag that now belongs to the new request.
        currentPage = 1;
        maxPage = 1;
        // Resetting the flag lets the new first-page request start at once, even while an earlier
        // request is still pending; that request's response is dropped.
        searchCount++;
        dataLoading = false;
        lastPageLoaded = false;
        mSalaryProductAdapter.clear();
        // Turns load-more back on after an earlier search reached its last page.
        srl_my_product_list_products.setNoMoreData(false);

        getProductList();
    }

    private void setListeners() {
        this.btn_my_product_list_search.setOnClickListener(this);
        this.btn_my_product_list_add_product.setOnClickListener(this);
        // Each load-more gesture requests currentPage, which the previous reply has already
        // advanced.
        this.srl_my_product_list_products.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getProductList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle("我的产品");
        }

        UserDto user = UserDto.getUser();
        if (user == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            finish();
            return;
        }

        // Registration comes after the login check, so a redirected instance never subscribes.
        EventBus.getDefault().register(this);

        WidgetUtils.initRecyclerView(rv_my_product_list_products);
        rv_my_product_list_products.setAdapter(mSalaryProductAdapter);
        mSalaryProductAdapter.setOnItemClickListener(this);
        setListeners();
        getProductList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_product_list_search:
                // The keywords are read from this field when the request is sent.
                et_my_product_list_search_keywords.clearFocus();
                search();
                break;
            case R.id.btn_my_product_list_add_product:
                RouteUtil.openRoute((String) BootDto.getData("uri_product_form"));
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        JSONObject object = (JSONObject) item;
        // The route is the form uri plus "?productId=" and the row's "id"; for id 7 it ends in
        // "?productId=7".
        RouteUtil.openRoute((String) BootDto.getData("uri_product_form") + "?productId=" + object.getInteger("id"));
    }

    /**
     * Delivered on the main thread, so search can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getCode()) {
            // a product was saved or deleted
            case 26:
                search();
                break;
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
