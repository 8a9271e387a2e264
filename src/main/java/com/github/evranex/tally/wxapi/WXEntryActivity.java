/*
 * Receives WeChat's callback intents and turns a successful sign-in answer into one server call,
 * then closes when that call finishes. A bound account is saved as the current user and announced
 * on the EventBus, and an unbound one goes to WxLoginBindActivity. Any other answer, any request
 * from WeChat, or an intent the SDK does not handle closes the activity at once.
 */
package com.github.evranex.tally.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.activity.WxLoginBindActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.SiteConfigDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat delivers its answers to the app's wxapi.WXEntryActivity. The answer to the sign-in
 * request of UserLoginActivity carries a code: the server turns it into a user when the WeChat
 * account is bound, or into the WeChat account's info, which WxLoginBindActivity binds to a phone.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the saved site config. Passing false turns off the SDK's signature
        // check.
        api = WXAPIFactory.createWXAPI(this, (String) SiteConfigDto.getData("wx_open_app_id"), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest WeChat delivery when this activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied sign-in, or an answer that is not a sign-in, closes the activity
        // without a request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", ((SendAuth.Resp) resp).code);
        // The activity stays open until onFinished, which RequestUtil runs after onResponse or
        // onError even if they throw.
        RequestUtil.sendGet("user/wx_auth", params, new RequestUtil.HttpResponse() {
            @Override
            public void onResponse(String body) {
                JSONObject data = JSON.parseObject(body);
                if (data.getJSONObject("user") != null) {
                    UserDto.saveUser(data.getObject("user", UserDto.class));
                    // The user is saved before the event is posted, so subscribers that read
                    // UserDto already see it.
                    EventBus.getDefault().post(MessageEvent.withCode(10));
                } else {
                    Intent intent = new Intent(WXEntryActivity.this, WxLoginBindActivity.class);
                    // The WeChat info travels as JSON text in the extra named wxAuthInfo.
                    intent.putExtra("wxAuthInfo", data.getJSONObject("wx_auth_info").toJSONString());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String message) {
                XToastUtils.showToast(message);
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
    }
}
