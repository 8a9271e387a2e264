/*
 * Handles phone-number login. The user asks for an SMS code, and on success a 60-second countdown
 * starts on the code button. The user then submits phone and code to "user/login"; on success the
 * returned user is stored, event code 10 is posted on EventBus and the screen closes. When the
 * boot setting oauth_wechat_enable equals 1, a WeChat button is shown that sends an auth request
 * instead. The activity registers on EventBus in initViews and unregisters in onDestroy, and
 * closes on code 10 or 15, which WxLoginBindActivity posts after a bind.
 */
package com.github.evranex.tally.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.SiteConfigDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.utils.CountDownButtonHelper;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "UserLoginActivity";
    /**
     * Created in initViews for 60 seconds and started only when the server accepts an SMS request.
     */
    public CountDownButtonHelper mCountDownHelper;
    @BindView(R.id.et_phone_number)
    public MaterialEditText etPhoneNumber;

    @BindView(R.id.et_verify_code)
    public MaterialEditText etVerifyCode;
    @BindView(R.id.btn_login)
    public SuperButton btnLogin;

    @BindView(R.id.btn_get_verify_code)
    public RoundButton btnGetVerifyCode;

    @BindView(R.id.tv_user_register)
    public TextView tvUserRegister;
    @BindView(R.id.tv_user_privacy)
    public TextView tvUserPrivacy;

    @BindView(R.id.iv_wechat_login)
    public ImageView wechatLoginBtn;

    @BindView(R.id.ll_wechat)
    public LinearLayout weChatLayout;

    /**
     * Created and registered again on each WeChat button click, using the site config's
     * wx_open_app_id.
     */
    public IWXAPI wxapi;

    public JSONObject wxAuthInfo;

    /**
     * Sends the phone number with type "login". The countdown starts only on a successful
     * response; on error only a toast appears.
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
                UserLoginActivity.this.mCountDownHelper.start();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends phone and code as GET parameters. Success stores the "user" object as a UserDto before
     * posting code 10 and finishing.
     */
    private void login(String phoneNumber, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("verify_code", verifyCode);
        RequestUtil.sendGet("user/login", params, new RequestUtil.HttpResponse() {
            @Override
            public void onError(String message) {
                XToastUtils.showToast(message);
            }

            @Override
            public void onResponse(String body) {
                JSONObject data = JSON.parseObject(body);
                UserDto.saveUser(data.getObject("user", UserDto.class));
                // Posted before finish so other subscribers learn that a login completed; this
                // activity's own subscriber also reacts to code 10.
                EventBus.getDefault().post(MessageEvent.withCode(10));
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
        return R.layout.activity_user_login;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_in);
        }
        // Paired with the unregister in onDestroy; onMessageEvent receives nothing until this
        // runs.
        EventBus.getDefault().register(this);

        mCountDownHelper = new CountDownButtonHelper(btnGetVerifyCode, 60);
        ((Double) BootDto.getData("register_mobile_enable")).doubleValue();
        // The boot value must be stored as a Double. The cast throws if it is missing or of
        // another type, and only an exact 1 shows the WeChat row.
        if ((double) BootDto.getData("oauth_wechat_enable") == 1f) {
            weChatLayout.setVisibility(View.VISIBLE);
            wechatLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 初始化
                    wxapi = WXAPIFactory.createWXAPI(UserLoginActivity.this, (String) SiteConfigDto.getData("wx_open_app_id"), true);
                    wxapi.registerApp((String) SiteConfigDto.getData("wx_open_app_id"));
                    // Each click builds a new auth request asking for the snsapi_userinfo scope,
                    // with a fresh random 15-character state.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = StrUtil.randomString(15);
                    wxapi.sendReq(req);
                }
            });
        }


        btnGetVerifyCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvUserRegister.setOnClickListener(this);
        tvUserPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Asking for a code needs a valid phone field, and login needs both fields valid; register
        // and privacy open fixed web routes through RouteUtil.
        switch (view.getId()) {
            case R.id.btn_get_verify_code:
                if (etPhoneNumber.validate()) {
                    getVerifyCode(etPhoneNumber.getEditValue());
                }
                break;
            case R.id.btn_login:
                if (etPhoneNumber.validate() && etVerifyCode.validate()) {
                    login(etPhoneNumber.getEditValue(), etVerifyCode.getEditValue());
                }
                break;
            case R.id.tv_user_register:
                RouteUtil.openRoute("https://open.app.example/tally/mp/register");
                break;
            case R.id.tv_user_privacy:
                RouteUtil.openRoute("https://open.app.example/tally/mp/privacy");
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Codes 10 and 15 both close the login screen, and all other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        switch (event.getCode()) {
            case 15:
            case 10:
                // 登录或者绑定完成，结束登录页面
                this.finish();
                break;
            default:
                break;
        }
    }
}
