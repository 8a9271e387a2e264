/*
 * Shows earnings for one attendance period: a period label, four totals, a per-day list, a notice
 * banner, and buttons that open the record screens in XActivity. The period lives in beginTime and
 * endTime as epoch seconds. initViews seeds them from the current month range, getSettingInfo may
 * replace them with the user's saved period, and preMonth and nextMonth shift them by a month.
 * getSettingInfo (when a setting comes back), preMonth and nextMonth then call getMainStatistics
 * and getDatesStatistics to refill the views. Bus events with codes 10, 22 and 23 trigger reloads,
 * and initViews shows a privacy dialog while BootDto reports it unaccepted.
 */
package com.github.evranex.tally.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.XActivity;
import com.github.evranex.tally.adapter.HomeDateStatisticsAdapter;
import com.github.evranex.tally.base.BaseFragment;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xutil.app.ActivityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * HomeFragment_ViewBinding assigns these view fields from the layout ids and sets them back to
     * null in unbind.
     */
    @BindView(R.id.tv_attendance_period)
    public TextView tvAttendancePeriod;

    @BindView(R.id.iv_next_month)
    public ImageView ivNextMonth;

    @BindView(R.id.iv_pre_month)
    public ImageView ivPreMonth;

    @BindView(R.id.tv_month_salary)
    public TextView tvMonthSalary;

    @BindView(R.id.tv_salary_overtime)
    public TextView tvSalaryOvertime;

    @BindView(R.id.tv_salary_piecework)
    public TextView tvSalaryPiecework;

    @BindView(R.id.tv_salary_vacate)
    public TextView tvSalaryVacate;

    @BindView(R.id.btn_record_overtime)
    public XUILinearLayout btnRecordOvertime;

    @BindView(R.id.btn_record_piecework)
    public XUILinearLayout btnRecordPiecework;

    @BindView(R.id.btn_record_vacate)
    public XUILinearLayout btnRecordVacate;

    @BindView(R.id.rv_date_statistics)
    public RecyclerView rvDateStatistics;

    @BindView(R.id.ll_event_desc_wrapper)
    public LinearLayout llEventDescWrapper;

    @BindView(R.id.tv_event_desc)
    public TextView tvEventDesc;

    /**
     * Per-day rows. getDatesStatistics replaces them as a whole, and initViews fills them with
     * zero rows when no user is stored.
     */
    public HomeDateStatisticsAdapter mAdapter;

    /**
     * Period ends as int epoch seconds, read by every statistics request and by the month arrows.
     * Formatting multiplies them by 1000L to get milliseconds. After changing them, call both
     * statistics methods so the totals and the list match the label.
     */
    public int beginTime;
    public int endTime;
    /**
     * Last setting object from user_setting/info; only its two period keys are read here.
     */
    public JSONObject setting;
    public UserDto userDto;
    /**
     * First notice from adv/position. The banner's click listener reads its link when tapped.
     */
    public JSONObject eventAdv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
        // The pattern writes a fixed 00:00:00 time, so both ends are taken at the start of their
        // day before being turned into seconds.
        Map range = DateTimeUtil.getMonthRange();
        String beginDate = DateTimeUtil.formatDate((Date) range.get("monthF"),"yyyy-MM-dd 00:00:00");
        String endDate = DateTimeUtil.formatDate((Date) range.get("monthL"),"yyyy-MM-dd 00:00:00");
        beginTime = DateTimeUtil.parseToSeconds(beginDate, "yyyy-MM-dd 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(endDate, "yyyy-MM-dd 00:00:00");
        tvAttendancePeriod.setText(DateTimeUtil.formatDate((Date) range.get("monthF"),"MM.dd") + "-" + DateTimeUtil.formatDate((Date) range.get("monthL"),"MM.dd"));
        WidgetUtils.initRecyclerView(rvDateStatistics);
        mAdapter = new HomeDateStatisticsAdapter();
        mAdapter.setContext(getActivity());
        rvDateStatistics.setAdapter(mAdapter);
        userDto = UserDto.getUser();
        // With a stored user, the period and statistics come from the server. Without one, one
        // zero-money row per day is built locally, stepping 86400 seconds from beginTime to
        // endTime inclusive, e.g. 31 rows for the 1st to the 31st.
        if (userDto != null) {
            getSettingInfo();
        } else {
            List<Object> itemList = new ArrayList<>();
            for (int i = beginTime; i <= endTime; i += 60*60*24) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("date", i);
                jsonObject.put("money", BigDecimal.ZERO);
                itemList.add(jsonObject);
            }
            mAdapter.loadMore(itemList);
        }
        ivNextMonth.setOnClickListener(this);
        ivPreMonth.setOnClickListener(this);
        btnRecordOvertime.setOnClickListener(this);
        btnRecordPiecework.setOnClickListener(this);
        btnRecordVacate.setOnClickListener(this);
        // The dialog reappears on each initViews until its agree button records acceptance in
        // BootDto.
        if (!BootDto.getPrivacyProtocol()) {
            PrivacyProtocolDialog dialog = new PrivacyProtocolDialog(getActivity());
            dialog.show();
        }
        // The notice request runs whether or not a user is stored.
        getHomeEventAdvInfo();
    }

    /**
     * One listener serves all five views, chosen by view id. The record buttons open XActivity
     * with the fragment class name under the "fragment" extra, and the arrows shift the period.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record_overtime:
                ActivityUtils.startActivity(XActivity.class, "fragment", RecordOvertimeFragment.class.getName());
                break;
            case R.id.btn_record_piecework:
                ActivityUtils.startActivity(XActivity.class, "fragment", RecordPieceworkFragment.class.getName());
                break;
            case R.id.btn_record_vacate:
                ActivityUtils.startActivity(XActivity.class, "fragment", RecordVacateFragment.class.getName());
                break;
            case R.id.iv_pre_month:
                preMonth();
                break;
            case R.id.iv_next_month:
                nextMonth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews. Without it, the bus keeps a reference to this
        // fragment and keeps delivering events after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Codes 10 and 23 reload the setting, which can also change the period. Code 22 only
        // refetches statistics for the current period, and other codes are ignored. MAIN thread
        // mode lets the handlers touch views.
        if (event.getCode() == 10) {
            getSettingInfo();
        }
        else if (event.getCode() == 22) {
            getMainStatistics();
            getDatesStatistics();
        }
        else if (event.getCode() == 23) {
            getSettingInfo();
        }
    }

    private void getDatesStatistics() {
        // doInBackground does nothing, so the request is started from onPostExecute on the main
        // thread, and RequestUtil reports back through the callbacks below.
        new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> data = new HashMap<>();
                data.put("begin_date", String.valueOf(beginTime));
                data.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/dates", data, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        // Clearing first makes a new period replace the rows instead of appending
                        // to them.
                        mAdapter.clear();
                        JSONArray jsonArray = JSON.parseArray(body);
                        mAdapter.loadMore(jsonArray);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }
                });
            }
        }.execute();
    }

    private void getMainStatistics() {
        new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> data = new HashMap<>();
                data.put("begin_date", String.valueOf(beginTime));
                data.put("end_date", String.valueOf(endTime));
                RequestUtil.sendGet("statistics/main", data, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        JSONObject jsonObject = JSON.parseObject(body);
                        // Each total is rounded half up to two decimals, e.g. 1234.565 shows as
                        // 1234.57.
                        tvMonthSalary.setText(jsonObject.getBigDecimal("all").setScale(2, RoundingMode.HALF_UP).toString());
                        tvSalaryOvertime.setText(jsonObject.getBigDecimal("overtime").setScale(2, RoundingMode.HALF_UP).toString());
                        tvSalaryPiecework.setText(jsonObject.getBigDecimal("piecework").setScale(2, RoundingMode.HALF_UP).toString());
                        // The vacate total is also shown without its sign: -12.345 rounds to
                        // -12.35 and displays as 12.35.
                        tvSalaryVacate.setText(jsonObject.getBigDecimal("vacate").setScale(2, RoundingMode.HALF_UP).abs().toString());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }
                });
            }
        }.execute();
    }

    private void getSettingInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                RequestUtil.sendGet("user_setting/info", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        JSONObject jsonObject = JSON.parseObject(body);
                        // When the response has no setting, the period set in initViews stays and
                        // no statistics are requested from here.
                        if (!StrUtil.isEmpty(jsonObject.getString("setting"))) {
                            setting = jsonObject.getJSONObject("setting");
                            // The period ends are cast to Integer, so a value of another numeric
                            // type fails the cast. Multiplying by 1000L widens to long before
                            // scaling, since e.g. 1,700,000,000 × 1000 would overflow an int.
                            beginTime = (Integer) setting.get("attendance_period_begin_date");
                            endTime = (Integer) setting.get("attendance_period_end_date");
                            tvAttendancePeriod.setText(DateTimeUtil.formatTime(beginTime*1000L, "MM.dd") + "-" + DateTimeUtil.formatTime(endTime*1000L, "MM.dd"));
                            // Both statistics requests run only after the new period is stored in
                            // beginTime and endTime, which they read.
                            getMainStatistics();
                            getDatesStatistics();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }
                });
            }
        }.execute();
    }

    /**
     * Moves both ends of the period back one calendar month and keeps each day of month (an end on
     * the last day of its month stays on the last day, so 12.01-12.31 becomes 11.01-11.30). Calendar
     * months are 0-based, so January (0) becomes 11 of the previous year. The +1 then gives the
     * 1-based month for the string, here 12.
     */
    private void preMonth() {
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTime(new Date(beginTime*1000L));
        int beginYear = calendarBegin.get(Calendar.YEAR);
        int beginMonth = calendarBegin.get(Calendar.MONTH) - 1;
        if (beginMonth < 0) {
            beginYear -= 1;
            beginMonth = 11;
        }
        beginMonth += 1;
        // The begin day is carried over unchanged; only the end day is adjusted for month length.
        int beginDay = calendarBegin.get(Calendar.DAY_OF_MONTH);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date(endTime*1000L));
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH) - 1;
        if (endMonth < 0) {
            endYear -= 1;
            endMonth = 11;
        }
        endMonth += 1;
        // endMonth - 1 turns the 1-based target month back into Calendar's 0-based month. For
        // example, with 11.01-11.30 the end day 30 is November's last, so it becomes October's
        // last, 31, giving 10.01-10.31. An end on the 25th stays 25.
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH) < calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH) ? calendarEnd.get(Calendar.DAY_OF_MONTH) : new java.util.GregorianCalendar(endYear, endMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        beginTime = DateTimeUtil.parseToSeconds(beginYear + "-" + beginMonth + "-" + beginDay + " 00:00:00", "yyyy-MM-dd 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(endYear + "-" + endMonth + "-" + endDay + " 00:00:00", "yyyy-MM-dd 00:00:00");
        String beginDate = DateTimeUtil.formatTime(beginTime*1000L, "MM.dd");
        String endDate = DateTimeUtil.formatTime(endTime*1000L, "MM.dd");
        tvAttendancePeriod.setText(beginDate + "-" + endDate);
        // The label is set before the requests, and both requests read the fields just updated.
        getMainStatistics();
        getDatesStatistics();
    }

    /**
     * Moves both ends forward one calendar month and keeps each day of month, a month's last day as
     * the last day of the next. December (11) plus
     * one reaches 12, wraps to 0 in the next year, and becomes month 1 in the string.
     */
    private void nextMonth() {
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTime(new Date(beginTime*1000L));
        int beginYear = calendarBegin.get(Calendar.YEAR);
        int beginMonth = calendarBegin.get(Calendar.MONTH) + 1;
        if (beginMonth >= 12) {
            beginYear += 1;
            beginMonth = 0;
        }
        beginMonth += 1;
        int beginDay = calendarBegin.get(Calendar.DAY_OF_MONTH);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date(endTime*1000L));
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH) + 1;
        if (endMonth >= 12) {
            endYear += 1;
            endMonth = 0;
        }
        endMonth += 1;
        // For example, 02.01-02.28 in a non-leap year: 28 is February's last day, so the end moves
        // to March's last, 31, giving 03.01-03.31.
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH) < calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH) ? calendarEnd.get(Calendar.DAY_OF_MONTH) : new java.util.GregorianCalendar(endYear, endMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // The string has no zero padding (month 3, day 5 gives -3-5), which the single-letter M
        // and d pattern matches.
        beginTime = DateTimeUtil.parseToSeconds(beginYear + "-" + beginMonth + "-" + beginDay + " 00:00:00", "yyyy-M-d 00:00:00");
        endTime = DateTimeUtil.parseToSeconds(endYear + "-" + endMonth + "-" + endDay + " 00:00:00", "yyyy-M-d 00:00:00");
        String beginDate = DateTimeUtil.formatTime(beginTime*1000L, "MM.dd");
        String endDate = DateTimeUtil.formatTime(endTime*1000L, "MM.dd");
        tvAttendancePeriod.setText(beginDate + "-" + endDate);
        getMainStatistics();
        getDatesStatistics();
    }

    private void getHomeEventAdvInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                HashMap<String, String> data = new HashMap<>();
                // Asks for the notices at the index-notice position.
                data.put("position", "index-notice");
                RequestUtil.sendGet("adv/position", data, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        JSONObject jsonObject = JSON.parseObject(body);
                        JSONArray jsonArray = jsonObject.getJSONArray("advs");
                        // Only the first notice is shown. With an empty list the banner's
                        // visibility is left as it was.
                        if (jsonArray.size() > 0) {
                            eventAdv = jsonArray.getJSONObject(0);
                            tvEventDesc.setText(eventAdv.getString("text"));
                            llEventDescWrapper.setVisibility(View.VISIBLE);
                            // Tapping hides the banner and opens the link through RouteUtil, using
                            // whatever eventAdv holds at tap time.
                            llEventDescWrapper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    llEventDescWrapper.setVisibility(View.GONE);
                                    RouteUtil.openRoute(eventAdv.getString("link"));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }
                });
            }
        }.execute();
    }

    /**
     * 隐私协议对话框
     */
    public class PrivacyProtocolDialog extends Dialog {

        /**
         * Inflated dialog content, set in init.
         */
        public View view;

        /**
         * Only stores the context. The content is built in init, which onCreate runs the first
         * time the dialog is shown.
         */
        public PrivacyProtocolDialog(@NonNull Context context) {
            super(context);
        }

        private void init() {
            // The back key can close the dialog, but a tap outside it cannot.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            view = LayoutInflater.from(getContext()).inflate(R.layout.widget_dialog_privacy_protocol, null);
            setContentView(view);
            TextView tvPrivacyProtocolLink = view.findViewById(R.id.tv_privacy_protocol_link);
            // The two anchors carry the keys register and privacy as their href, and MyURLSpan
            // maps these keys to routes.
            tvPrivacyProtocolLink.setText(Html.fromHtml("4、请您详细阅读并同意<a href=\"register\">《用户协议》</a>与<a href=\"privacy\">《隐私政策》</a>内所有条款及内容。"));
            // LinkMovementMethod is needed for taps on the spans to reach their onClick.
            tvPrivacyProtocolLink.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvPrivacyProtocolLink.getText();
            // Guards the cast below; the span rewrite runs only when the text came back as a
            // Spannable.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tvPrivacyProtocolLink.getText();
                // Spans are read from sp, the original, because style loses its spans once
                // cleared. Their start and end positions still apply because the characters are
                // copied unchanged.
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();// should clear old spans
                // replace old spans by click spans
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    // Each link range gets a blue colour plus a MyURLSpan, so a tap calls
                    // MyURLSpan.onClick instead of the URLSpan's own handling of the href.
                    style.setSpan(new ForegroundColorSpan(Color.BLUE), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvPrivacyProtocolLink.setText(style);
            }
            XUILinearLayout btnDialogPrivacyProtocolReject = view.findViewById(R.id.btn_dialog_privacy_protocol_reject);
            XUILinearLayout btnDialogPrivacyProtocolAgree = view.findViewById(R.id.btn_dialog_privacy_protocol_agree);
            btnDialogPrivacyProtocolReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reject only closes the dialog. Acceptance stays unrecorded, so a new dialog
                    // appears on the next initViews.
                    dismiss();
                }
            });
            btnDialogPrivacyProtocolAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acceptance is stored before closing, which stops the check in initViews from
                    // showing the dialog again.
                    BootDto.readPrivacyProtocol();
                    dismiss();
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init();
        }

        @Override
        public void show() {
            // super.show creates the dialog (running onCreate and init the first time), so the
            // window and its attributes exist before they are changed below.
            super.show();
            Window dialogWindow = getWindow();
            // Zero decor padding lets MATCH_PARENT reach the full window width. The height wraps
            // the content and the dialog is centered.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * Static, so it holds no reference to the fragment. It maps the href key from the privacy text
     * to a route string stored in BootDto.
     */
    public static class MyURLSpan extends ClickableSpan {

        public String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // Only the keys register and privacy open a route; any other href does nothing. The
            // routes come from the BootDto data keys uri_register and uri_privacy, cast to String.
            if (mUrl.equals("register")) {
                RouteUtil.openRoute((String) BootDto.getData("uri_register"));
            } else if (mUrl.equals("privacy")) {
                RouteUtil.openRoute((String) BootDto.getData("uri_privacy"));
            }
        }
    }
}
