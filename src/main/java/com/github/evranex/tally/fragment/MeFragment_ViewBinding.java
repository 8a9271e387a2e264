/*
 * Attaches the fragment's view fields to the views with matching ids in the inflated layout, and
 * detaches them again. The constructor looks up each id with findRequiredViewAsType, which throws
 * if a view is missing or has the wrong type. unbind sets every bound field to null so the
 * fragment stops holding views. The adapter and image options are not touched, since they are not
 * bound to views.
 */
package com.github.evranex.tally.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.github.evranex.tally.widget.XGridView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Unbinder
 *
 */

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It becomes null after unbind, and that null is what detects a second
     * unbind.
     */
    public MeFragment target;

    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View view) {
        this.target = target;
        // The quoted field name is only used in the exception message when the id is not found.
        target.layoutLogined = Utils.findRequiredViewAsType(view, R.id.layout_logined, "field 'layoutLogined'", LinearLayout.class);
        target.layoutUnLogined = Utils.findRequiredViewAsType(view, R.id.layout_unlogined, "field 'layoutUnLogined'", LinearLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(view, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(view, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvWithdrawBalance = Utils.findRequiredViewAsType(view, R.id.tv_withdraw_balance, "field 'tvWithdrawBalance'", TextView.class);
        target.tvWithdrawingBalance = Utils.findRequiredViewAsType(view, R.id.tv_withdrawing_balance, "field 'tvWithdrawingBalance'", TextView.class);

        target.mSettingStv = Utils.findRequiredViewAsType(view, R.id.stv_setting, "field 'mSettingStv'", SuperTextView.class);
        target.layoutBalance = Utils.findRequiredViewAsType(view, R.id.layout_balance, "field 'layoutBalance'", LinearLayout.class);

        // rv_me_menus must be bound before initViews sets its adapter, so this binding has to
        // happen before initViews runs.
        target.rv_me_menus = Utils.findRequiredViewAsType(view, R.id.rv_me_menus, "field 'rv_me_menus'", RecyclerView.class);

        target.xgvMeNavs = Utils.findRequiredViewAsType(view, R.id.xgv_me_navs, "field 'xgvMeNavs'", XGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFragment meFragment = this.target;
        // A second unbind finds target already null and fails instead of silently clearing again.
        if (meFragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later unbind call hits the check above.
        this.target = null;
        meFragment.layoutLogined = null;
        meFragment.layoutUnLogined = null;
        meFragment.ivAvatar = null;
        meFragment.tvNick = null;
        meFragment.tvBalance = null;
        meFragment.tvWithdrawBalance = null;
        meFragment.tvWithdrawingBalance = null;
        meFragment.mSettingStv = null;
        meFragment.layoutBalance = null;

        meFragment.rv_me_menus = null;

        meFragment.xgvMeNavs = null;
    }
}
