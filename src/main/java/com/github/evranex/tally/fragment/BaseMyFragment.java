/*
 * Base for fragments that need a logged-in user. Subclasses must call super in initViews
 * (@CallSuper). When no user is saved, the login activity starts, but the fragment's own initViews
 * still continues.
 */
package com.github.evranex.tally.fragment;

import androidx.annotation.CallSuper;

import com.github.evranex.tally.activity.UserLoginActivity;
import com.github.evranex.tally.base.BaseFragment;
import com.github.evranex.tally.dto.UserDto;
import com.xuexiang.xutil.app.ActivityUtils;

//需要登录的才可以访问
public abstract class BaseMyFragment extends BaseFragment {

	@CallSuper
	@Override
	public void initViews() {
		super.initViews();
		if (UserDto.getUser() == null) {
			ActivityUtils.startActivity(UserLoginActivity.class);
		}
	}
}
