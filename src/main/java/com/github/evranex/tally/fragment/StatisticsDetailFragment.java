/*
 * Shows a paged list of salary items for one attendance period and one salary category (an
 * overtime rate, a piece-work product or a vacate type), taken from the fragment's params.
 * initViews sends users with no login to the login screen; otherwise it fills the two labels, sets
 * up the list, requests the first page and registers a load-more listener. Each page request goes
 * through getDataList, which sends the period, category and currentPage to user_salary/lists. The
 * reply appends rows to the adapter and either advances currentPage or ends load-more. The
 * dataLoading flag is shared between getDataList and the request's onFinished callback.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.adapter.SalaryItemAdapter;
import com.github.evranex.tally.common.constants.Common;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.HashMap;

public class StatisticsDetailFragment extends XFragment {

    public static final String PAGE_TITLE = "统计详情";

    @BindView(R.id.tv_statistics_detail_period)
    public TextView tv_statistics_detail_period;

    @BindView(R.id.tv_statistics_detail_type_label)
    public TextView tv_statistics_detail_type_label;

    @BindView(R.id.srl_statistics_detail_salary_items)
    public SmartRefreshLayout srl_statistics_detail_salary_items;

    @BindView(R.id.rv_statistics_detail_salary_items)
    public RecyclerView rv_statistics_detail_salary_items;


    public SalaryItemAdapter mSalaryItemAdapter = new SalaryItemAdapter();

    public int beginTime = 0;
    public int endTime = 0;
    public int type = 0;
    public int productId = 0;
    public String productName = "";
    /**
     * currentPage is the next page to request. It starts at 1, and onResponse raises it until it
     * reaches the server's last_page.
     */
    public int currentPage = 1;
    public int maxPage = 1;
    public boolean lastPageLoaded = false;
    public boolean dataLoading = false;
    /**
     * Both stay null unless type is overtime; String.valueOf then sends them as the text null.
     */
    public Double overtimeWage;
    public Double overtimeMultiple;
    public int vacateType;
    public String vacateLabel;


    @Override
    public void initViews() {
        super.initViews();
        // With no logged-in user, the fragment opens login and finishes its host activity; the
        // return skips all view setup and the request.
        if (UserDto.getUser() == null) {
            ActivityUtils.startActivity(UserLoginActivity.class);
            getActivity().finish();
            return;
        }
        Bundle args = this.getParams();
        type = args.getInt("type");
        beginTime = args.getInt("begin_time");
        endTime = args.getInt("end_time");
        // Only the matching branch reads its extras. The other category fields keep their defaults
        // (0, "" or null), and getDataList still sends them.
        if (type == Common.SALARY_TYPE_OVERTIME) {
            overtimeWage = args.getDouble("overtime_wage");
            overtimeMultiple = args.getDouble("overtime_multiple");
            tv_statistics_detail_type_label.setText(overtimeMultiple + "倍工资 " + overtimeWage + "元/小时");
        } else if (type == Common.SALARY_TYPE_PIECE) {
            productId = args.getInt("product_id");
            productName = args.getString("product_name");
            tv_statistics_detail_type_label.setText(productName);
        } else if (type == Common.SALARY_TYPE_VACATE) {
            vacateType = args.getInt("vacate_type");
            vacateLabel = args.getString("vacate_label");
            tv_statistics_detail_type_label.setText(vacateLabel);
        }

        // The 1000L makes the product a long: 1,600,000,000 seconds times 1000 would overflow an
        // int, whose maximum is 2,147,483,647.
        tv_statistics_detail_period.setText("考勤周期：" + DateTimeUtil.formatTime(beginTime * 1000L, "MM.dd") + "-" + DateTimeUtil.formatTime(endTime * 1000L, "MM.dd"));
        WidgetUtils.initRecyclerView(rv_statistics_detail_salary_items);
        mSalaryItemAdapter.showItemHeader(true);
        rv_statistics_detail_salary_items.setAdapter(mSalaryItemAdapter);
        // The first page is requested here; later pages come only from the load-more listener
        // below.
        getDataList();
        srl_statistics_detail_salary_items.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Repeated pulls during a pending request are dropped by the dataLoading guard in
                // getDataList.
                getDataList();
            }
        });
    }

    private void getDataList() {
        // Keeps overlapping load-more triggers from requesting the same page twice; the flag is
        // set here and onFinished clears it.
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        // The background step is empty; the request itself is started on the main thread in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... unused) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> params = new HashMap<>();
                // Every filter is sent whatever the type, so the server must pick the ones that
                // match type.
                params.put("page", String.valueOf(currentPage));
                params.put("type", String.valueOf(type));
                params.put("begin_date", String.valueOf(beginTime));
                params.put("end_date", String.valueOf(endTime));
                params.put("overtime_wage", String.valueOf(overtimeWage));
                params.put("overtime_multiple", String.valueOf(overtimeMultiple));
                params.put("product_id", String.valueOf(productId));
                params.put("vacate_type", String.valueOf(vacateType));
                RequestUtil.sendGet("user_salary/lists", params, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                        // Ends the load-more state as a reply does, so the page can be asked for again.
                        srl_statistics_detail_salary_items.finishLoadMore(1000);
                    }

                    @Override
                    public void onFinished() {
                        // Clears the guard set in getDataList so that the next load-more can send
                        // a request.
                        dataLoading = false;
                    }

                    @Override
                    public void onResponse(String res) {
                        // Expects a JSON object with a data array of rows and an integer
                        // last_page.
                        JSONObject resObject = JSON.parseObject(res);
                        JSONArray jsonArray = resObject.getJSONArray("data");
                        mSalaryItemAdapter.loadMore(jsonArray);
                        maxPage = resObject.getInteger("last_page");
                        // With last_page 3, a reply for page 1 moves currentPage to 2 and ends
                        // this load-more normally. The reply for page 3 takes the else branch,
                        // which turns off further load-more.
                        if (currentPage < resObject.getInteger("last_page")) {
                            currentPage++;
                            // The load-more indicator closes after a 1000 ms delay.
                            srl_statistics_detail_salary_items.finishLoadMore(1000);
                        } else {
                            currentPage = resObject.getInteger("last_page");
                            lastPageLoaded = true;
                            srl_statistics_detail_salary_items.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }
        }.execute();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the four ids bound by the ButterKnife binder.
        return R.layout.fragment_statistics_detail;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }
}
