/*
 * Links a phone number to a WeChat login. It reads the auth JSON passed in the "wxAuthInfo" extra,
 * lets the user request an SMS code, then submits phone, code and that JSON's openid to
 * "user/wx_auth_bind". On success it stores the returned user, posts event codes 10 and 15
 * (UserLoginActivity's subscriber closes on either) and finishes itself. Cancel closes only this
 * screen and leaves login open.
 */
package com.github.evranex.tally.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.utils.CountDownButtonHelper;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WxLoginBindActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WxLoginBindActivity";
    public CountDownButtonHelper mCountDownHelper;
    @BindView(R.id.et_wx_bind_phone_number)
    public MaterialEditText etPhoneNumber;

    @BindView(R.id.et_wx_bind_verify_code)
    public MaterialEditText etVerifyCode;
    @BindView(R.id.btn_wx_bind_login)
    public SuperButton btnLogin;

    @BindView(R.id.btn_wx_bind_cancel)
    public SuperButton btnCancel;

    @BindView(R.id.btn_wx_bind_get_verify_code)
    public RoundButton btnGetVerifyCode;

    @BindView(R.id.tv_wx_bind_register)
    public TextView tvUserRegister;
    @BindView(R.id.tv_wx_bind_privacy)
    public TextView tvUserPrivacy;

    /**
     * Parsed in initViews; it stays null if the extra is missing or fails to parse. login reads
     * openid from it, so it must be set before a bind is submitted.
     */
    public JSONObject wxAuthInfo;

    /**
     * Asks for an SMS code with type "login"; the countdown starts only when the server accepts
     * the request.
     */
    private void getVerifyCode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("type", "login");
        RequestUtil.sendGet("sms_captcha/send", params, new RequestUtil.HttpResponse() {
            @Override
            public void onError(String message) {
                XToastUtils.showToast(message);
            }

            @Override
            public void onResponse(String body) {
                WxLoginBindActivity.this.mCountDownHelper.start();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void login(String phoneNumber, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("verify_code", verifyCode);
        // The openid from the incoming auth data ties the WeChat identity to this phone number.
        params.put("openid", wxAuthInfo.getString("openid"));
        RequestUtil.sendGet("user/wx_auth_bind", params, new RequestUtil.HttpResponse() {
            @Override
            public void onError(String message) {
                XToastUtils.showToast(message);
            }

            @Override
            public void onResponse(String body) {
                JSONObject data = JSON.parseObject(body);
                UserDto.saveUser(data.getObject("user", UserDto.class));
                // Both codes are posted so subscribers waiting for either a login (10) or a
                // completed bind (15) react.
                EventBus.getDefault().post(MessageEvent.withCode(10));
                EventBus.getDefault().post(MessageEvent.withCode(15));
                finish();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login_bind;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_in);
        }
        // 获取传递过来的数据
        Bundle bundle = getIntent().getExtras();
        // A parse failure is only logged and leaves wxAuthInfo null.
        if (bundle != null && bundle.getString("wxAuthInfo") != null) {
            Log.d("wxAuthInfo", bundle.getString("wxAuthInfo"));
            try {
                wxAuthInfo = JSON.parseObject(bundle.getString("wxAuthInfo"));
            } catch (Exception e) {
                Log.e("wxAuthInfo", e.getMessage());
            }
        }

        // Same 60-second countdown as the login screen, attached to this screen's code button.
        mCountDownHelper = new CountDownButtonHelper(btnGetVerifyCode, 60);
        btnGetVerifyCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvUserRegister.setOnClickListener(this);
        tvUserPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel finishes without a request; the other buttons mirror the login screen but send to
        // the bind endpoint.
        switch (view.getId()) {
            case R.id.btn_wx_bind_cancel:
                this.finish();
                break;
            case R.id.btn_wx_bind_get_verify_code:
                if (etPhoneNumber.validate()) {
                    getVerifyCode(etPhoneNumber.getEditValue());
                }
                break;
            case R.id.btn_wx_bind_login:
                if (etPhoneNumber.validate() && etVerifyCode.validate()) {
                    login(etPhoneNumber.getEditValue(), etVerifyCode.getEditValue());
                }
                break;
            case R.id.tv_wx_bind_register:
                RouteUtil.openRoute("https://open.app.example/tally/mp/register");
                break;
            case R.id.tv_wx_bind_privacy:
                RouteUtil.openRoute("https://open.app.example/tally/mp/privacy");
                break;
            default:
                break;
        }
    }
}
