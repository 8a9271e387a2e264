/*
 * Builds the personal center screen: if a stored user exists it shows the nickname and avatar and
 * loads account balances from "member/account", otherwise it shows a login prompt instead. The
 * menu list comes from the "me_menus" entry of the boot info, and the shortcut grid is built from
 * boot URIs, with a fourth red envelope entry only when a boot flag is 1. The fragment registers
 * on EventBus in initViews and unregisters in onDestroy. Between those calls, message code 10
 * re-reads the user and refreshes the view, and code 8 clears the user and hides the logged-in
 * parts.
 */
package com.github.evranex.tally.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.activity.me.SettingActivity;
import com.github.evranex.tally.adapter.MeMenusAdapter;
import com.github.evranex.tally.adapter.MeNavsAdapter;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.XGridView;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人中心
 *
 */

public class MeFragment extends BaseMyFragment implements View.OnClickListener {
    /**
     * Logged-in user read from UserDto. It is null while no one is signed in, and showUserView
     * reads it, so it must be set first.
     */
    public UserDto userDto;
    /**
     * Boot info captured in initViews; onClick later reads the withdraw URI from it.
     */
    public Map<String, Object> boot;
    @BindView(R.id.layout_logined)
    public LinearLayout layoutLogined;
    @BindView(R.id.layout_unlogined)
    public LinearLayout layoutUnLogined;
    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.tv_nick)
    public TextView tvNick;
    @BindView(R.id.tv_balance)
    public TextView tvBalance;
    @BindView(R.id.tv_withdraw_balance)
    public TextView tvWithdrawBalance;
    @BindView(R.id.tv_withdrawing_balance)
    public TextView tvWithdrawingBalance;

    @BindView(R.id.stv_setting)
    public SuperTextView mSettingStv;
    @BindView(R.id.layout_balance)
    public LinearLayout layoutBalance;


    @BindView(R.id.rv_me_menus)
    public RecyclerView rv_me_menus;
    /**
     * Created with the fragment and attached to rv_me_menus in initViews, before any menu data is
     * loaded into it.
     */
    public MeMenusAdapter meMenusAdapter = new MeMenusAdapter();

    @BindView(R.id.xgv_me_navs)
    public XGridView xgvMeNavs;
    /**
     * The same animated drawable is used both while the avatar loads and when loading fails.
     */
    public ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.animate_circle)
            .setFailureDrawableId(R.drawable.animate_circle)
            .build();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Registration happens here and is undone in onDestroy, so onMessageEvent only receives
        // events between the two.
        EventBus.getDefault().register(this);

        WidgetUtils.initRecyclerView(rv_me_menus);
        rv_me_menus.setAdapter(meMenusAdapter);

        setListeners();

        // The header state is chosen once at start; later login or logout changes arrive through
        // onMessageEvent.
        userDto = UserDto.getUser();
        if (userDto != null) {
            showUserView();
            // 获取账户信息
            getAccountInfo();
        }

        boot = BootDto.getInfo();
        // The boot value is cast to ArrayList, so it must be stored as that concrete list type or
        // the cast throws.
        meMenusAdapter.loadMore((ArrayList<Map<String, Object>>) boot.get("me_menus"));

        // 快捷功能
        final List<Map<String, Object>> navs = new ArrayList<>();
        // The nav order here fixes grid positions: 0 salary setting, 1 attendance period, 2
        // products, and 3 red envelope when enabled.
        Map<String, Object> map = new HashMap<>();
        map.put("name", "工资设定");
        map.put("icon", R.drawable.ic_salary);
        map.put("uri", BootDto.getData("uri_salary_setting"));
        navs.add(map);
        map = new HashMap<>();
        map.put("name", "考勤周期");
        map.put("icon", R.drawable.ic_attendance);
        map.put("uri", BootDto.getData("uri_attendance_period"));
        navs.add(map);
        map = new HashMap<>();
        map.put("name", "我的产品");
        map.put("icon", R.drawable.ic_product);
        map.put("uri", BootDto.getData("uri_product_lists"));
        navs.add(map);
        // The flag is read as a Double and only its integer part is compared, so 1.0 adds the
        // entry. The value must be present, since intValue is called on it.
        Double groupRedEnvelopeEnable = (Double) BootDto.getData("module_group_red_envelope_enable");
        if (groupRedEnvelopeEnable.intValue() == 1) {
            map = new HashMap<>();
            map.put("name", "拼手气红包");
            map.put("icon", R.drawable.ic_red_envelope);
            map.put("uri", BootDto.getData("uri_group_envelope_lists"));
            navs.add(map);
        }
        MeNavsAdapter meNavsAdapter = new MeNavsAdapter(getActivity(), navs, R.layout.block_me_navs_item);
        // The column count equals the entry count, 3 or 4, so all shortcuts sit in one row.
        xgvMeNavs.setNumColumns(navs.size());
        xgvMeNavs.setAdapter(meNavsAdapter);
        xgvMeNavs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same navs list given to the adapter, so the tapped cell
                // opens its own URI.
                RouteUtil.openRoute((String) navs.get(position).get("uri"));
            }
        });
    }

    /*
     * 设置事件
     */
    private void setListeners() {
        // The three ids set here are the only cases handled in onClick.
        layoutUnLogined.setOnClickListener(this);
        mSettingStv.setOnClickListener(this);
        layoutBalance.setOnClickListener(this);
    }

    /*
     * 显示用户视图
     */
    private void showUserView() {
        tvNick.setText(userDto.getNick());
        if (!StrUtil.isEmpty(userDto.getAvatar_url())) {
            // When the avatar URL is empty no image is bound, and the view keeps whatever it
            // showed before.
            x.image().bind(ivAvatar, userDto.getAvatar_url(), imageOptions);
        }

        // The logged-in and logged-out layouts are toggled in opposite directions, so exactly one
        // of them is visible; the shortcut grid follows the logged-in state.
        layoutLogined.setVisibility(View.VISIBLE);
        layoutUnLogined.setVisibility(View.GONE);
        xgvMeNavs.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏用户视图
     */
    private void hideUserView() {
        // Only visibility changes here; the nickname and balance texts stay until the next
        // showUserView and getAccountInfo.
        layoutLogined.setVisibility(View.GONE);
        layoutUnLogined.setVisibility(View.VISIBLE);
        xgvMeNavs.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_unlogined:
                // 未登录用户，跳转到登录页面
                ActivityUtils.startActivity(UserLoginActivity.class);
                break;
            case R.id.stv_setting:
                ActivityUtils.startActivity(SettingActivity.class);
                break;
            case R.id.layout_balance:
                // This reads the boot map captured in initViews. Clicks are handled after
                // initViews returns, so boot is already set.
                RouteUtil.openRoute((String) boot.get("uri_withdraw_cash"));
                break;
        }
    }

    /*
     * 获取账户信息
     */
    private void getAccountInfo() {
        // The background step does nothing, so onPostExecute runs on the main thread and starts
        // the request from there. The response callbacks then write to the balance views directly.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                RequestUtil.sendGet("member/account", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onResponse(String body) {
                        JSONObject memberInfo = JSON.parseObject(body);
                        JSONObject member = memberInfo.getJSONObject("member");
                        // Each amount is rounded half-up to two places, so 12.345 shows as 12.35
                        // and 7 shows as 7.00. The body must contain a "member" object with all
                        // three fields.
                        tvBalance.setText("余额：" + member.getBigDecimal("balance").setScale(2, RoundingMode.HALF_UP).toString() + "元");
                        tvWithdrawBalance.setText("可提现：" + member.getBigDecimal("withdraw_balance").setScale(2, RoundingMode.HALF_UP).toString() + "元");
                        tvWithdrawingBalance.setText("提现中：" + member.getBigDecimal("withdrawing_balance").setScale(2, RoundingMode.HALF_UP).toString() + "元");
                    }

                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受EventBus传递的消息
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Code 10 repeats the start-up path for a newly stored user. Code 8 drops the cached user
        // and switches back to the login prompt.
        if (event.getCode() == 10) {
            userDto = UserDto.getUser();
            if (userDto != null) {
                showUserView();
                // 获取账户信息
                getAccountInfo();
            }
        } else if (event.getCode() == 8) {
            userDto = null;
            hideUserView();
        }
    }
}
