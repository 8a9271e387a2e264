/*
 * Runs the settings screen for a signed-in user: log out, delete the account after a confirmation
 * dialog, and open two pages whose routes come from the boot info. initViews caches the stored
 * user and the boot map, then wires the click listeners, and onClick dispatches by view id.
 * Logging out and a successful deletion both clear the stored user, post event code 8 and close
 * the screen. The link taps read "uri_register" and "uri_privacy" from the map cached in
 * initViews, so initViews must run before any click is handled.
 */
package com.github.evranex.tally.activity.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MeSettingActivity";

    @BindView(R.id.stv_logout)
    public SuperTextView mLogoutStv;

    @BindView(R.id.stv_delete_account)
    public SuperTextView mDeleteAccountStv;

    @BindView(R.id.tv_page_me_register)
    public TextView tvPageMeRegister;

    @BindView(R.id.tv_page_me_privacy)
    public TextView tvPageMePrivacy;

    /**
     * Snapshot of the boot info taken once in initViews; the link taps read from this map, not
     * from a fresh BootDto call.
     */
    public Map<String, Object> boot;
    /**
     * Captured once in initViews; null means nobody is signed in, and then the logout and delete
     * taps do nothing.
     */
    public UserDto userDto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_setting;
    }

    /**
     * Only the positive button leads to deletion, and cancelable(false) keeps back presses and
     * outside taps from closing the dialog, so the user must pick one of the two buttons.
     */
    private void deleteAccount() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.iconRes(R.mipmap.ic_launcher);
        builder.title("确定要注销账号吗？");
        builder.content("账号注销后所有记录将被删除，且不可恢复。");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.onPositive((dialog, which) -> doDeleteAccount());
        builder.cancelable(false);
        builder.show();
    }

    private void doDeleteAccount() {
        // doInBackground does no work; the request is sent from onPostExecute on the main thread
        // after an empty background pass, and RequestUtil's callbacks decide the outcome.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                RequestUtil.sendGet("member/delete", null, new RequestUtil.HttpResponse() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onResponse(String response) {
                        // The local user is cleared only after the server answers; on error the
                        // toast shows, the user stays signed in and the screen stays open.
                        UserDto.removeUser();
                        // notify that the user has signed out
                        EventBus.getDefault().post(MessageEvent.withCode(8));
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        XToastUtils.showToast(error);
                    }
                });
            }
        }.execute();
    }

    /**
     * All four bound views report to onClick, which tells them apart by id.
     */
    private void setListeners() {
        mLogoutStv.setOnClickListener(this);
        this.tvPageMeRegister.setOnClickListener(this);
        this.tvPageMePrivacy.setOnClickListener(this);
        this.mDeleteAccountStv.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.setting);
        }

        userDto = UserDto.getUser();
        boot = BootDto.getInfo();

        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_logout:
                // Logout needs a signed-in user; with none the tap does nothing and the screen
                // stays open.
                if (this.userDto != null) {
                    UserDto.removeUser();
                    EventBus.getDefault().post(MessageEvent.withCode(8));
                    finish();
                }
                break;
            case R.id.tv_page_me_register:
                // The boot value is cast to String before it is handed to the router.
                RouteUtil.openRoute((String) boot.get("uri_register"));
                break;
            case R.id.tv_page_me_privacy:
                RouteUtil.openRoute((String) boot.get("uri_privacy"));
                break;
            case R.id.stv_delete_account:
                // As with logout, the dialog is offered only when a user was found in initViews.
                if (this.userDto != null) {
                    deleteAccount();
                }
                break;
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
