/*
 * Shows pay statistics for one attendance period: total income, overtime, piecework and leave,
 * each fetched from its own server endpoint. beginTime and endTime, in Unix seconds, are the state
 * all parts share: initViews sets them to the current month, the user settings response replaces
 * them with the stored attendance period, and the previous and next arrows shift both by one
 * month. Each change of period calls the same four loaders, which read the two fields when they
 * build their request and write the results into the bound views and the two list adapters. A tab
 * control shows one of three panels, and tapping a list row or a leave entry opens a detail screen
 * in XActivity with the current period and that row's keys.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.XActivity;
import com.github.evranex.tally.adapter.StatisticsOvertimeSummaryAdapter;
import com.github.evranex.tally.adapter.StatisticsPieceworkProductAdapter;
import com.github.evranex.tally.base.BaseFragment;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.common.constants.Common;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the month arrows and the four leave entries; onClick tells
 * them apart by view id.
 */
public class StatisticsFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.tv_statistics_month_salary)
    public TextView tv_statistics_month_salary;

    @BindView(R.id.tv_statistics_salary_overtime)
    public TextView tv_statistics_salary_overtime;
    @BindView(R.id.tv_statistics_salary_piecework)
    public TextView tv_statistics_salary_piecework;
    @BindView(R.id.tv_statistics_salary_vacate)
    public TextView tv_statistics_salary_vacate;


    @BindView(R.id.iv_statistics_prev_month)
    public ImageView iv_statistics_prev_month;
    @BindView(R.id.tv_statistics_attendance_period)
    public TextView tv_statistics_attendance_period;
    @BindView(R.id.iv_statistics_next_month)
    public ImageView iv_statistics_next_month;

    @BindView(R.id.tcv_statistics_type)
    public TabControlView tcv_statistics_type;

    //加班统计 ll_tab_statistics_overtime
    @BindView(R.id.ll_tab_statistics_overtime)
    public LinearLayout ll_tab_statistics_overtime;

    @BindView(R.id.tv_statistics_overtime_days)
    public TextView tv_statistics_overtime_days;
    @BindView(R.id.tv_statistics_overtime_hours)
    public TextView tv_statistics_overtime_hours;
    @BindView(R.id.tv_statistics_overtime_money)
    public TextView tv_statistics_overtime_money;

    @BindView(R.id.rv_statistics_overtime_summary)
    public RecyclerView rv_statistics_overtime_summary;

    //计件统计 ll_tab_statistics_piecework
    @BindView(R.id.ll_tab_statistics_piecework)
    public LinearLayout ll_tab_statistics_piecework;

    @BindView(R.id.rv_statistics_piecework)
    public RecyclerView rv_statistics_piecework;

    //请假统计 ll_tab_statistics_vacate
    @BindView(R.id.ll_tab_statistics_vacate)
    public LinearLayout ll_tab_statistics_vacate;

    @BindView(R.id.tv_statistics_vacate_money_daytime)
    public TextView tv_statistics_vacate_money_daytime;
    @BindView(R.id.tv_statistics_vacate_money_morning)
    public TextView tv_statistics_vacate_money_morning;
    @BindView(R.id.tv_statistics_vacate_money_noon)
    public TextView tv_statistics_vacate_money_noon;
    @BindView(R.id.tv_statistics_vacate_money_night)
    public TextView tv_statistics_vacate_money_night;
    @BindView(R.id.tv_statistics_vacate_money_dayoff)
    public TextView tv_statistics_vacate_money_dayoff;


    @BindView(R.id.stv_statistics_vacate_duration_personal_leave)
    public SuperTextView stv_statistics_vacate_duration_personal_leave;
    @BindView(R.id.stv_statistics_vacate_duration_sick_leave)
    public SuperTextView stv_statistics_vacate_duration_sick_leave;
    @BindView(R.id.stv_statistics_vacate_duration_days_off)
    public SuperTextView stv_statistics_vacate_duration_days_off;
    @BindView(R.id.stv_statistics_vacate_duration_others)
    public SuperTextView stv_statistics_vacate_duration_others;

    /**
     * Read once in initViews; here it only decides whether the settings request is sent at
     * start-up.
     */
    public UserDto userDto;
    /**
     * The last "setting" object received from user_setting/info; it is replaced on every
     * successful settings response and stays null until one arrives.
     */
    public JSONObject setting;

    /**
     * Both bounds are Unix seconds at local midnight. Every use multiplies by 1000L, so the
     * product is a long: an int product such as 1700000000 * 1000 would overflow.
     */
    public int beginTime;
    public int endTime;


    /**
     * Both adapters are created with the fragment, so setListeners can attach item listeners
     * before any data is loaded. Each loader clears its adapter before adding rows.
     */
    public StatisticsPieceworkProductAdapter mStatisticsPieceworkProductAdapter = new StatisticsPieceworkProductAdapter();
    public StatisticsOvertimeSummaryAdapter mStatisticsOvertimeSummaryAdapter = new StatisticsOvertimeSummaryAdapter();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics;
    }

    /**
     * Order matters here: the views must be bound (super.initViews) before any of them is touched,
     * and the subscriber is registered before any request can answer.
     */
    @Override
    public void initViews() {

        super.initViews();
        // Paired with unregister in onDestroy, so onMessageEvent is delivered only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        userDto = UserDto.getUser();
        if(userDto != null){

            // The request goes out in onPostExecute, which runs on the main thread only after
            // initViews returns. The default month range set below is therefore already in place,
            // and a settings response that carries a setting replaces it.
            getSettingInfo();

        }

        // getMonthRange returns a map whose "monthF" and "monthL" entries are Dates. Each is
        // printed with a literal midnight time and parsed back, so both bounds fall on 00:00:00 of
        // their day.
        Map initDates = DateTimeUtil.getMonthRange();
        String monthFStr = DateTimeUtil.formatDate((Date) initDates.get("monthF"), "yyyy-MM-dd 00:00:00");
        String monthLStr = DateTimeUtil.formatDate((Date) initDates.get("monthL"), "yyyy-MM-dd 00:00:00");
        beginTime = DateTimeUtil.parseToSeconds(monthFStr,"yyyy-MM-dd 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(monthLStr,"yyyy-MM-dd 00:00:00");
        // The label shows only month and day, so a period crossing a year end reads, for example,
        // "12.16-01.15".
        tv_statistics_attendance_period.setText(DateTimeUtil.formatDate((Date) initDates.get("monthF"), "MM.dd") + "-" + DateTimeUtil.formatDate((Date) initDates.get("monthL"), "MM.dd"));


        try {

            // Index 0 is "overtime", so the overtime panel is the default. If setItems throws, the
            // exception is only printed and the tab control is left unconfigured.
            tcv_statistics_type.setItems(tcvStatisticsTypeLabels, tcvStatisticsTypeValues);
            tcv_statistics_type.setDefaultSelection(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // WidgetUtils sets up each RecyclerView before its adapter is attached.
        WidgetUtils.initRecyclerView(rv_statistics_piecework);
        rv_statistics_piecework.setAdapter(mStatisticsPieceworkProductAdapter);

        WidgetUtils.initRecyclerView(rv_statistics_overtime_summary);
        rv_statistics_overtime_summary.setAdapter(mStatisticsOvertimeSummaryAdapter);

        // Listeners are attached last, after both adapters exist, because setListeners registers
        // item listeners on them.
        setListeners();
    }

    /**
     * The arrows re-query the four summaries for the shifted period; each leave entry opens the
     * detail screen for that leave type.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_statistics_prev_month://上一月
                preMonth();
                break;
            case R.id.iv_statistics_next_month://下一月
                nextMonth();
                break;

            // Each vacate entry opens the same detail screen with type SALARY_TYPE_VACATE; only
            // vacate_type and vacate_label differ. The period currently shown is passed along.
            case R.id.stv_statistics_vacate_duration_personal_leave:
                Map<String, Object> personalLeaveMap = new HashMap<>();
                personalLeaveMap.put("fragment", StatisticsDetailFragment.class.getName());
                personalLeaveMap.put("type", Common.SALARY_TYPE_VACATE);
                personalLeaveMap.put("begin_time", beginTime);
                personalLeaveMap.put("end_time", endTime);
                personalLeaveMap.put("vacate_type", Common.VACATE_TYPE_PERSONAL_LEAVE);
                personalLeaveMap.put("vacate_label", "事假");
                ActivityUtils.startActivity(XActivity.class, personalLeaveMap);
                break;
            case R.id.stv_statistics_vacate_duration_sick_leave:
                Map<String, Object> sickLeaveMap = new HashMap<>();
                sickLeaveMap.put("fragment", StatisticsDetailFragment.class.getName());
                sickLeaveMap.put("type", Common.SALARY_TYPE_VACATE);
                sickLeaveMap.put("begin_time", beginTime);
                sickLeaveMap.put("end_time", endTime);
                sickLeaveMap.put("vacate_type", Common.VACATE_TYPE_SICK_LEAVE);
                sickLeaveMap.put("vacate_label", "病假");
                ActivityUtils.startActivity(XActivity.class, sickLeaveMap);
                break;
            case R.id.stv_statistics_vacate_duration_days_off:
                Map<String, Object> daysOffMap = new HashMap<>();
                daysOffMap.put("fragment", StatisticsDetailFragment.class.getName());
                daysOffMap.put("type", Common.SALARY_TYPE_VACATE);
                daysOffMap.put("begin_time", beginTime);
                daysOffMap.put("end_time", endTime);
                daysOffMap.put("vacate_type", Common.VACATE_TYPE_DAYS_OFF);
                daysOffMap.put("vacate_label", "调休");
                ActivityUtils.startActivity(XActivity.class, daysOffMap);
                break;
            case R.id.stv_statistics_vacate_duration_others:
                Map<String, Object> othersMap = new HashMap<>();
                othersMap.put("fragment", StatisticsDetailFragment.class.getName());
                othersMap.put("type", Common.SALARY_TYPE_VACATE);
                othersMap.put("begin_time", beginTime);
                othersMap.put("end_time", endTime);
                othersMap.put("vacate_type", Common.VACATE_TYPE_OTHERS);
                othersMap.put("vacate_label", "其他");
                ActivityUtils.startActivity(XActivity.class, othersMap);
                break;

            default:
                break;
        }
    }

    /**
     * Unregistering here balances the register call in initViews; without it the bus would keep
     * the destroyed fragment as a subscriber.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the handlers can call the loaders and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Codes 10 and 23 reload the settings, which may reset the period before the four
        // summaries are fetched again. Code 22 refetches only the summaries, for the period
        // currently held. Any other code is ignored.
        if(event.getCode() == 10){

            getSettingInfo();

        }else if(event.getCode() == 22){

            getOvertimeSummary();
            getPieceworkSummary();
            getVacateSummary();
            getMainStatistics();

        }else if(event.getCode() == 23){
            getSettingInfo();
        }
    }


    /**
     * Moves the period back one month and reloads every summary. Each Calendar month is 0-based,
     * so the code subtracts one, wraps below zero to December of the previous year, then adds one
     * to get the 1-based month written into the string.
     */
    private void preMonth(){

        Calendar calendar = Calendar.getInstance();//日历对象
        // beginTime holds seconds and Date takes milliseconds, so the value is scaled by 1000L.
        calendar.setTime(new Date(beginTime*1000L));//设置当前日期
        int monthF_y = calendar.get(Calendar.YEAR);
        // Worked example: a begin of 2024-01-15 gives month 0 - 1 = -1, so the year becomes 2023
        // and the month 11, then 12 after the +1, producing "2023-12-15". The day of month is
        // copied as it is.
        int monthF_m = calendar.get(Calendar.MONTH) - 1;
        if(monthF_m < 0){
            monthF_y--;
            monthF_m=11;
        }
        monthF_m+=1;
        int monthF_d = calendar.get(Calendar.DAY_OF_MONTH);

        calendar = Calendar.getInstance();//日历对象
        calendar.setTime(new Date(endTime*1000L));//设置当前日期
        int monthL_y = calendar.get(Calendar.YEAR);
        // The end bound is stepped on its own, in the same way as the begin bound, except that an
        // end on the last day of its month stays on the last day (12.31 becomes 11.30).
        int monthL_m = calendar.get(Calendar.MONTH) - 1;
        if(monthL_m < 0){
            monthL_y--;
            monthL_m=11;
        }
        monthL_m+=1;
        // The day is kept if it comes before the last day of the end bound's own month. Otherwise
        // it becomes the last day of the target month, and monthL_m - 1 turns the 1-based month
        // back into the 0-based form GregorianCalendar takes. Example: 2024-03-31 is the last day
        // of March, so the target month is built as GregorianCalendar(2024, 1, 1), whose maximum
        // is 29, and the end becomes 2024-2-29.
        int monthL_d = calendar.get(Calendar.DAY_OF_MONTH) < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ? calendar.get(Calendar.DAY_OF_MONTH) : new java.util.GregorianCalendar(monthL_y, monthL_m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);


        // Month and day are written without zero padding, so this string reads like "2023-12-5
        // 00:00:00".
        String monthFStr = monthF_y + "-" + monthF_m + "-" + monthF_d + " 00:00:00";
        String monthLStr = monthL_y + "-" + monthL_m + "-" + monthL_d + " 00:00:00";

        // The new bounds are stored before the label and the four loaders run, because each loader
        // reads beginTime and endTime when it builds its query.
        beginTime = DateTimeUtil.parseToSeconds(monthFStr,"yyyy-MM-dd 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(monthLStr,"yyyy-MM-dd 00:00:00");

        String beginDate = DateTimeUtil.formatTime(beginTime * 1000L, "MM.dd");
        String endDate = DateTimeUtil.formatTime(endTime * 1000L, "MM.dd");
        tv_statistics_attendance_period.setText(beginDate + "-" +  endDate);


        // The four requests are sent independently and update separate views, so the order they
        // answer in does not matter.
        getOvertimeSummary();
        getPieceworkSummary();
        getVacateSummary();
        getMainStatistics();
    }

    /**
     * Mirrors preMonth in the other direction. The 0-based month goes up by one, a result of 12
     * wraps to January of the next year, and the +1 converts it back to a 1-based month.
     */
    private void nextMonth(){

        Calendar calendar = Calendar.getInstance();//日历对象
        calendar.setTime(new Date(beginTime*1000L));//设置当前日期
        int monthF_y = calendar.get(Calendar.YEAR);
        // Example: a begin of 2024-12-16 gives month 11 + 1 = 12, so the year becomes 2025 and the
        // month 0, then 1 after the +1, producing "2025-1-16".
        int monthF_m = calendar.get(Calendar.MONTH) + 1;
        if(monthF_m >= 12){
            monthF_y++;
            monthF_m=0;
        }
        monthF_m+=1;
        int monthF_d = calendar.get(Calendar.DAY_OF_MONTH);

        calendar = Calendar.getInstance();//日历对象
        calendar.setTime(new Date(endTime*1000L));//设置当前日期
        int monthL_y = calendar.get(Calendar.YEAR);
        int monthL_m = calendar.get(Calendar.MONTH) + 1;
        if(monthL_m >= 12){
            monthL_y++;
            monthL_m=0;
        }
        monthL_m+=1;
        // The same last-day rule as in preMonth: 2025-01-31 is the last day of January, so the end
        // becomes the maximum of GregorianCalendar(2025, 1, 1), giving 2025-2-28. An end of
        // 2025-01-15 simply becomes 2025-2-15.
        int monthL_d = calendar.get(Calendar.DAY_OF_MONTH) < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ? calendar.get(Calendar.DAY_OF_MONTH) : new java.util.GregorianCalendar(monthL_y, monthL_m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);


        String monthFStr = monthF_y + "-" + monthF_m + "-" + monthF_d + " 00:00:00";
        String monthLStr = monthL_y + "-" + monthL_m + "-" + monthL_d + " 00:00:00";

        // The pattern "yyyy-M-d" matches the unpadded month and day built just above.
        beginTime = DateTimeUtil.parseToSeconds(monthFStr,"yyyy-M-d 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(monthLStr,"yyyy-M-d 00:00:00");

        String beginDate = DateTimeUtil.formatTime(beginTime * 1000L, "MM.dd");
        String endDate = DateTimeUtil.formatTime(endTime * 1000L, "MM.dd");
        tv_statistics_attendance_period.setText(beginDate + "-" +  endDate);

        getOvertimeSummary();
        getPieceworkSummary();
        getVacateSummary();
        getMainStatistics();
    }


    /**
     * Wires every interactive view. All detail screens receive begin_time and end_time in seconds,
     * taken from the fields at the moment of the tap, so they follow any month change made before.
     */
    private void setListeners() {

        iv_statistics_prev_month.setOnClickListener(this);
        iv_statistics_next_month.setOnClickListener(this);

        // onTabChange receives the second argument and expects it to be one of
        // tcvStatisticsTypeValues.
        tcv_statistics_type.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String label, String value) {
                onTabChange(value);
            }
        });

        stv_statistics_vacate_duration_personal_leave.setOnClickListener(this);
        stv_statistics_vacate_duration_sick_leave.setOnClickListener(this);
        stv_statistics_vacate_duration_days_off.setOnClickListener(this);
        stv_statistics_vacate_duration_others.setOnClickListener(this);


        // The item is cast to JSONObject, which holds because getPieceworkSummary fills this
        // adapter from a JSONArray of objects.
        mStatisticsPieceworkProductAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View itemView, Object item, int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("fragment", StatisticsDetailFragment.class.getName());
                map.put("type", Common.SALARY_TYPE_PIECE);
                map.put("begin_time", beginTime);
                map.put("end_time", endTime);
                // product_id and product_name are the row's own keys from the summary_piecework
                // response and tell the detail screen which product to show.
                map.put("product_id", ((JSONObject)item).getInteger("product_id"));
                map.put("product_name", ((JSONObject)item).getString("product_name"));
                ActivityUtils.startActivity(XActivity.class, map);
            }
        });
        mStatisticsOvertimeSummaryAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View itemView, Object item, int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("fragment", StatisticsDetailFragment.class.getName());
                map.put("type", Common.SALARY_TYPE_OVERTIME);
                map.put("begin_time", beginTime);
                map.put("end_time", endTime);
                // An overtime summary row is identified by its wage and multiple, both read as
                // doubles from the row object.
                map.put("overtime_wage", ((JSONObject)item).getDouble("overtime_wage"));
                map.put("overtime_multiple", ((JSONObject)item).getDouble("overtime_multiple"));
                ActivityUtils.startActivity(XActivity.class, map);
            }
        });


    }

    /**
     * Labels and values are matched by index. Each value must equal a string tested in
     * onTabChange, or selecting that tab hides all three panels.
     */
    public String[] tcvStatisticsTypeLabels={"加班统计","计件统计","请假统计"};
    public String[] tcvStatisticsTypeValues={"overtime","piecework","vacate" };

    /**
     * Hides all three panels first, so that exactly one is visible afterwards when the value
     * matches, and none if it does not.
     */
    private void onTabChange(String type){

        ll_tab_statistics_overtime.setVisibility(View.GONE);
        ll_tab_statistics_piecework.setVisibility(View.GONE);
        ll_tab_statistics_vacate.setVisibility(View.GONE);

        if(type.equals("overtime")){

            ll_tab_statistics_overtime.setVisibility(View.VISIBLE);

        }else if(type.equals("piecework")){

            ll_tab_statistics_piecework.setVisibility(View.VISIBLE);

        }else if(type.equals("vacate")){

            ll_tab_statistics_vacate.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Fetches the user settings and, when they contain a "setting" object, adopts its attendance
     * period and refreshes all four summaries.
     */
    private void getSettingInfo(){

        // doInBackground does nothing, so the AsyncTask only defers the request to onPostExecute
        // on the main thread.
        new AsyncTask<Void, Void, Void >() {

            @Override
            public Void doInBackground(Void... voids) {

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {

                // There are no query parameters; the server returns settings for the current user.
                RequestUtil.sendGet("user_setting/info", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String responseStr) {

                        JSONObject obj = JSONObject.parseObject(responseStr);
                        // A missing or empty "setting" leaves the period, the label and the
                        // summaries as they were.
                        if(!StrUtil.isEmpty(obj.getString("setting"))) {

                            setting = obj.getJSONObject("setting");

                            // The stored period dates are read as int seconds, the same unit
                            // beginTime and endTime use everywhere else.
                            beginTime = (int) setting.get("attendance_period_begin_date");
                            endTime = (int) setting.get("attendance_period_end_date");
                            String beginTimeStr = DateTimeUtil.formatTime(beginTime * 1000L, "MM.dd");
                            String endTimeStr = DateTimeUtil.formatTime(endTime * 1000L, "MM.dd");
                            tv_statistics_attendance_period.setText(beginTimeStr + "-" +  endTimeStr);

                            getOvertimeSummary();
                            getPieceworkSummary();
                            getVacateSummary();
                            getMainStatistics();

                        }

                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast( error);
                    }

                    @Override
                    public void onFinished() {

                    }

                });

            }

        }.execute();

    }


    /**
     * Loads the overtime totals and per-rate rows for the current period. Like the other loaders,
     * it sends begin_date and end_date as second values turned into strings.
     */
    private void getOvertimeSummary(){
        new AsyncTask<Void, Void, Void >() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }
            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> queryParam = new HashMap<>();
                queryParam.put("begin_date", String.valueOf(beginTime));
                queryParam.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/summary_overtime", queryParam, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String responseStr) {

                        JSONObject resObj = JSONObject.parseObject(responseStr);
                        JSONObject statistics = resObj.getJSONObject("statistics");

                        tv_statistics_overtime_days.setText(statistics.getString("days"));
                        // Hours and money are rounded half-up to two places; for example 7.125 is
                        // shown as "7.13" and 30 as "30.00".
                        tv_statistics_overtime_hours.setText(statistics.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_overtime_money.setText(statistics.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());

                        // Clearing before loadMore replaces the rows; without it every refresh
                        // would append another copy of the list.
                        mStatisticsOvertimeSummaryAdapter.clear();
                        mStatisticsOvertimeSummaryAdapter.loadMore(statistics.getJSONArray("summary"));

                    }
                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }

    /**
     * Loads one row per product for the current period from the "items" array and replaces the
     * adapter's content.
     */
    private void getPieceworkSummary(){
        new AsyncTask<Void, Void, Void >() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }
            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> queryParam = new HashMap<>();
                queryParam.put("begin_date", String.valueOf(beginTime));
                queryParam.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/summary_piecework", queryParam, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String responseStr) {

                        JSONObject resObj = JSONObject.parseObject(responseStr);

                        JSONArray statistics = resObj.getJSONArray("items");

                        // Same replace-not-append order as the overtime list, so switching months
                        // never mixes rows from two periods.
                        mStatisticsPieceworkProductAdapter.clear();
                        mStatisticsPieceworkProductAdapter.loadMore(statistics);

                    }
                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }

    /**
     * Loads leave totals for the current period: money per time slot and hours per leave type,
     * each rounded half-up to two places.
     */
    private void getVacateSummary(){
        new AsyncTask<Void, Void, Void >() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }
            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> queryParam = new HashMap<>();
                queryParam.put("begin_date", String.valueOf(beginTime));
                queryParam.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/summary_vacate", queryParam, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String responseStr) {

                        JSONObject resObj = JSONObject.parseObject(responseStr);
                        JSONObject statistics = resObj.getJSONObject("statistics");

                        JSONObject money = statistics.getJSONObject("money");

                        // Each amount gets a currency sign in front; for example a daytime value
                        // of 15.5 is shown as "￥15.50".
                        tv_statistics_vacate_money_daytime.setText("￥" + money.getBigDecimal("daytime").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_vacate_money_morning.setText("￥" + money.getBigDecimal("morning").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_vacate_money_noon.setText("￥" + money.getBigDecimal("noon").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_vacate_money_night.setText("￥" + money.getBigDecimal("night").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_vacate_money_dayoff.setText("￥" + money.getBigDecimal("dayoff").setScale(2, RoundingMode.HALF_UP).toString());

                        JSONObject duration = statistics.getJSONObject("duration");

                        // Durations appear on the right side of each entry with an hours suffix,
                        // so 4 becomes "4.00小时".
                        stv_statistics_vacate_duration_personal_leave.setRightString(duration.getBigDecimal("personal_leave").setScale(2, RoundingMode.HALF_UP).toString() + "小时");
                        stv_statistics_vacate_duration_sick_leave.setRightString(duration.getBigDecimal("sick_leave").setScale(2, RoundingMode.HALF_UP).toString() + "小时");
                        stv_statistics_vacate_duration_days_off.setRightString(duration.getBigDecimal("days_off").setScale(2, RoundingMode.HALF_UP).toString() + "小时");
                        stv_statistics_vacate_duration_others.setRightString(duration.getBigDecimal("others").setScale(2, RoundingMode.HALF_UP).toString() + "小时");

                    }
                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }

    /**
     * Loads the period's headline figures: total income and the overtime, piecework and leave
     * parts.
     */
    private void getMainStatistics(){
        new AsyncTask<Void, Void, Void >() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }
            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> queryParam = new HashMap<>();
                queryParam.put("begin_date", String.valueOf(beginTime));
                queryParam.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/main", queryParam, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String responseStr) {

                        JSONObject resObj = JSONObject.parseObject(responseStr);

                        // The total carries a text prefix; the three parts are shown as bare
                        // numbers.
                        tv_statistics_month_salary.setText("月总收入："+resObj.getBigDecimal("all").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_salary_overtime.setText(resObj.getBigDecimal("overtime").setScale(2, RoundingMode.HALF_UP).toString());
                        tv_statistics_salary_piecework.setText(resObj.getBigDecimal("piecework").setScale(2, RoundingMode.HALF_UP).toString());
                        // The leave figure is rounded and then shown without its sign; for example
                        // -120.456 becomes -120.46 and is displayed as "120.46".
                        tv_statistics_salary_vacate.setText(resObj.getBigDecimal("vacate").setScale(2, RoundingMode.HALF_UP).abs().toString());

                    }
                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.execute();
    }


}
