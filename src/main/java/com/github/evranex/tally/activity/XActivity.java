package com.github.evranex.tally.activity;

import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.fragment.XFragment;

/**
 * Hosts one page fragment: the XFragment named by the "fragment" extra gets the intent's extras
 * as its arguments, and its page title goes on the toolbar.
 */
public class XActivity extends BaseActivity {
    public static final String TAG = "XActivity";

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_x;
    }

    @Override
    public void initViews() {
        XFragment fragment = (XFragment) getSupportFragmentManager().findFragmentById(R.id.x_fragment_container);
        if (fragment == null) {
            fragment = (XFragment) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.x_fragment_container, fragment).commitNow();
        }
        toolbar.setTitle(fragment.getPageTitle());
    }
}
