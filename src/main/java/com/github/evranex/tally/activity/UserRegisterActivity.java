/*
 * Shows the registration layout and sets the toolbar title to the register string when a toolbar
 * exists; it adds no other behaviour.
 */
package com.github.evranex.tally.activity;

import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;

public class UserRegisterActivity extends BaseActivity {
    public static final String TAG = "UserRegisterActivity";

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    public void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(R.string.register);
        }

    }
}
