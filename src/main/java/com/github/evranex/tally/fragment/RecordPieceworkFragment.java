/*
 * Lets a logged-in user record a piecework entry in two steps: first find a product in a
 * searchable, paged list, then fill in the date, quantity and remark and save. initViews sets up
 * the list, checks the login, then starts the salary setting check and the request for the first
 * product page. Tapping a product hides the list layout, shows the form and keeps the product id;
 * save posts the form and closes the activity when the reply succeeds. search, the load-more
 * listener and the list request callbacks share the paging state, and searchCount records which
 * search a reply belongs to. Each request starts in onPostExecute of an AsyncTask whose background
 * step does nothing, so it is started from the main thread.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.adapter.SalaryProductAdapter;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own four buttons and as the item click listener of the
 * product list adapter.
 */
public class RecordPieceworkFragment extends XFragment implements View.OnClickListener, RecyclerViewHolder.OnItemClickListener<Object> {

    /**
     * Returned by getPageTitle.
     */
    public static final String PAGE_TITLE = "记计件";

    @BindView(R.id.layout_record_piecework_step1)
    public LinearLayout layout_record_piecework_step1;
    @BindView(R.id.layout_record_piecework_step2)
    public LinearLayout layout_record_piecework_step2;

    @BindView(R.id.et_record_piecework_search_keywords)
    public MaterialEditText et_record_piecework_search_keywords;
    @BindView(R.id.btn_record_piecework_search)
    public RoundButton btn_record_piecework_search;
    @BindView(R.id.srl_record_piecework_products)
    public SmartRefreshLayout srl_record_piecework_products;
    @BindView(R.id.rv_record_piecework_products)
    public RecyclerView rv_record_piecework_products;
    @BindView(R.id.btn_record_piecework_add_product)
    public SuperButton btn_record_piecework_add_product;

    @BindView(R.id.stv_record_piecework_date)
    public SuperTextView stv_record_piecework_date;
    @BindView(R.id.btn_select_piecework_date)
    public RoundButton btn_select_piecework_date;
    @BindView(R.id.stv_record_piecework_product_name)
    public SuperTextView stv_record_piecework_product_name;
    @BindView(R.id.stv_record_piecework_quantity)
    public SuperTextView stv_record_piecework_quantity;
    @BindView(R.id.et_record_piecework_remark)
    public MultiLineEditText et_record_piecework_remark;
    @BindView(R.id.btn_record_piecework_save)
    public SuperButton btn_record_piecework_save;

    /**
     * Built on the first showDatePicker call and reused after that.
     */
    public TimePickerView mDatePicker;
    /**
     * Filled one page at a time through loadMore and emptied by search; its item clicks reach
     * onItemClick.
     */
    public SalaryProductAdapter mSalaryProductAdapter = new SalaryProductAdapter();
    // 当前可用工资字典
    public JSONObject setting;
    // 选择的产品ID
    public Integer productId = 0;
    // 产品数据当前页
    public int currentPage = 1;
    // 最大页数
    public int maxPage = 1;
    // 是否已经加载了最后一页
    public boolean lastPageLoaded = false;

    // 是否正在加载产品列表
    public boolean dataLoading = false;
    // Counts searches: a page asked for before the latest search is dropped when it comes back
    public int searchCount = 0;
    // 是否正在提交
    public boolean submitting;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_piecework;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Registration happens before the login check, so it also holds when the activity is
        // closed for login; onDestroy undoes it.
        EventBus.getDefault().register(this);

        WidgetUtils.initRecyclerView(rv_record_piecework_products);
        mSalaryProductAdapter.setOnItemClickListener(this);
        // 默认设置当天日期
        stv_record_piecework_date.setRightString(DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd"));

        UserDto user = UserDto.getUser();
        // Without a user, the fragment opens the login screen and closes its activity before it
        // attaches the adapter, sets listeners or sends any request.
        if (null == user) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            getActivity().finish();
            return;
        }

        rv_record_piecework_products.setAdapter(mSalaryProductAdapter);

        // If the setting reply has no setting, getSettingInfo closes the activity even while the
        // product request may still be running.
        getSettingInfo();
        setListeners();
        getProductList();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the four buttons that setListeners registers reach this
        // method.
        switch (view.getId()) {
            case R.id.btn_record_piecework_search:
                et_record_piecework_search_keywords.clearFocus();
                search();
                break;
            // 跳转到产品添加页面
            case R.id.btn_record_piecework_add_product:
                // The route string is read from BootDto data under a fixed key and cast to String.
                RouteUtil.openRoute((String) BootDto.getData("uri_product_form"));
                break;
            // 选择日期
            case R.id.btn_select_piecework_date:
                showDatePicker();
                break;
            // 保存
            case R.id.btn_record_piecework_save:
                save();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        // Switches from the list step to the form step.
        layout_record_piecework_step1.setVisibility(View.GONE);
        layout_record_piecework_step2.setVisibility(View.VISIBLE);

        // 选择的产品
        JSONObject product = (JSONObject) obj;
        // productId leaves 0 here, and save uses that value to tell whether a product was chosen.
        productId = product.getInteger("id");
        stv_record_piecework_product_name.setRightString(product.getString("name"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Codes 10 and 23 reload the setting and reset the listeners, but only when a user is
        // logged in; code 26 starts the product search over. Handlers run on the main thread
        // because of ThreadMode.MAIN.
        if (event.getCode() == 10 || event.getCode() == 23) {
            UserDto user = UserDto.getUser();
            if (null != user) {
                getSettingInfo();
                setListeners();
            }
        } else if (event.getCode() == 26) {
            search();
        }
    }

    // 获取当前可用的工资字典
    private void getSettingInfo() {
        // The background step returns at once, so the GET below is issued from onPostExecute on
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void voids) {
                RequestUtil.sendGet("user_setting/info", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onResponse(String json) {
                        // The setting is kept in the field; when the reply has no setting object,
                        // the user is sent to the salary setting route and this activity is
                        // closed.
                        JSONObject jsonData = JSON.parseObject(json);
                        setting = jsonData.getJSONObject("setting");
                        if (null == setting) {
                            XToastUtils.showLongToast("请先设置基本工资");
                            // 跳转到基本工资设置页面
                            RouteUtil.openRoute((String) BootDto.getData("uri_salary_setting"));
                            // 关闭当前
                            getActivity().finish();
                        }
                    }
                });
            }
        }.execute();
    }

    // 记计件
    private void save() {
        // Checks run in this order: a product must be chosen, the quantity must be non-empty, and
        // no earlier save may still be running; any failed check returns without a request.
        if (productId == 0) {
            XToastUtils.showToast("请选择产品");
            return;
        }
        if (StrUtil.isEmpty(stv_record_piecework_quantity.getCenterEditValue())) {
            XToastUtils.showToast("请输入数量");
            return;
        }
        // 正在提交时不重复提交
        if (submitting) return;
        // Set before the request starts and cleared only in onFinished, so taps before the reply
        // returns exit at the check above.
        submitting = true;

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void voids) {
                // 提交
                final LoadingView loadingView = new LoadingView(getActivity());
                // Shown for the duration of the request and dismissed in onFinished, on success or
                // on error.
                loadingView.show();
                HashMap<String, String> params = new HashMap<>();
                // The date is the yyyy-MM-dd text of the date row: today by default, or the
                // picker's choice.
                params.put("date", stv_record_piecework_date.getRightString());
                params.put("product_id", String.valueOf(productId));
                params.put("product_name", stv_record_piecework_product_name.getRightString());
                params.put("quantity", stv_record_piecework_quantity.getCenterEditValue());
                params.put("remark", et_record_piecework_remark.getContentText());

                RequestUtil.sendPost("user_salary/save_piecework", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        // After an error the form stays open, and onFinished resets submitting so
                        // the user can save again.
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinished() {
                        loadingView.dismiss();
                        submitting = false;
                    }

                    @Override
                    public void onResponse(String body) {
                        // 发送事件
                        EventBus.getDefault().post(MessageEvent.withCode(22));
                        // 提示信息
                        XToastUtils.showLongToast("保存成功");
                        getActivity().finish();
                    }
                });
            }
        }.execute();
    }

    // 根据关键字搜索
    private void search() {
        // Paging starts over from page 1. dataLoading is reset so that the guard in getProductList
        // does not block the fresh request, and a page still on its way is dropped when it arrives.
        searchCount++;
        // Example: after three pages were loaded and a fourth is on its way, searchCount goes from
        // 1 to 2, so that old reply is dropped in onResponse and the new request asks for page 1
        // again.
        currentPage = 1;
        maxPage = 1;
        // 是否正在加载产品列表
        dataLoading = false;
        // 是否已经加载了最后一页
        lastPageLoaded = false;
        // Cleared before the request so the new results are not appended to the old list.
        mSalaryProductAdapter.clear();
        // Undoes finishLoadMoreWithNoMoreData from a previous search so load-more works again.
        srl_record_piecework_products.setNoMoreData(false);
        getProductList();
    }

    // 设置监听器
    private void setListeners() {
        // setListeners can run again from onMessageEvent; each setOnClickListener call replaces
        // the previous listener, so nothing is registered twice.
        btn_record_piecework_search.setOnClickListener(this);
        btn_record_piecework_add_product.setOnClickListener(this);
        btn_select_piecework_date.setOnClickListener(this);
        btn_record_piecework_save.setOnClickListener(this);

        // 加载下一页
        srl_record_piecework_products.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for currentPage, which the previous reply has already moved forward; the
                // dataLoading check in getProductList drops overlapping calls.
                getProductList();
            }
        });
    }

    // 显示日期选择器
    private void showDatePicker() {
        if (null == mDatePicker) {
            // The listener writes each chosen date to the date row in the same yyyy-MM-dd form as
            // the default.
            TimePickerBuilder builder = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {
                    stv_record_piecework_date.setRightString(DateTimeUtil.formatDate(date, "yyyy-MM-dd"));
                }
            });
            // Only logs while the wheels turn; the row changes only on onTimeSelected.
            builder.setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"));
            builder.setTitleText("选择日期");
            mDatePicker = builder.build();
        }

        mDatePicker.show();
    }

    // 获取产品列表
    private void getProductList() {
        // Skips overlapping loads. The flag is set here and cleared in onFinished, whether the
        // request succeeds or fails, unless a search has started over since.
        if (dataLoading) {
            return;
        }
        // Set before the async step, so a second call made before onPostExecute already returns at
        // the check above.
        dataLoading = true;
        // A copy of searchCount taken now; the callbacks compare it with the current count to tell
        // whether a newer search has started.
        final int search = searchCount;
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void voids) {
                HashMap<String, String> params = new HashMap<>();
                // currentPage is read when onPostExecute runs, and the keywords are the current
                // text of the search field.
                params.put("page", String.valueOf(currentPage));
                params.put("keywords", et_record_piecework_search_keywords.getEditValue());
                RequestUtil.sendGet("user_product/lists", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                        // Ends the load-more state as a reply does, so the page can be asked for again.
                        srl_record_piecework_products.finishLoadMore(1000);
                    }

                    @Override
                    public void onFinished() {
                        // Example: request A with tag 1 is on its way, and search raises the count
                        // to 2 and starts request B. When A finishes, 1 != 2, so B's dataLoading
                        // flag stays set.
                        if (search == searchCount) dataLoading = false;
                    }

                    @Override
                    public void onResponse(String json) {
                        // A reply from before the latest search is dropped before it can touch the
                        // adapter or the paging fields.
                        if (search != searchCount) return;
                        JSONObject jsonData = JSON.parseObject(json);
                        // 数据列表数据
                        JSONArray products = jsonData.getJSONArray("data");
                        // Appends this page to the items already shown.
                        mSalaryProductAdapter.loadMore(products);
                        maxPage = jsonData.getInteger("last_page");
                        // Example: on page 1 with last_page 3, currentPage becomes 2 and load-more
                        // is enabled again after 1000 ms. On page 3 of 3, currentPage stays 3,
                        // lastPageLoaded is set and no more loads are offered. With last_page 0,
                        // currentPage becomes 0.
                        if (currentPage < jsonData.getInteger("last_page")) {
                            currentPage += 1;
                            // 关闭加载状态
                            srl_record_piecework_products.finishLoadMore(1000);
                        } else {
                            currentPage = jsonData.getInteger("last_page");
                            lastPageLoaded = true;
                            // 关闭加载状态
                            srl_record_piecework_products.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }
        }.execute();
    }
}
