/*
 * Switches the main screen's container between four tab pages as the radio group's checked button
 * changes. The fragment manager is the only record of pages: each page is tagged with its button's
 * id. showTab finds an existing page by that tag, hides the page in currentFragment, and shows or
 * adds the chosen page, all in one transaction.
 */
package com.github.evranex.tally.activity;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseActivity;
import com.github.evranex.tally.fragment.CouponFragment;
import com.github.evranex.tally.fragment.HomeFragment;
import com.github.evranex.tally.fragment.MeFragment;
import com.github.evranex.tally.fragment.StatisticsFragment;

/**
 * The main screen: four tabs (home, statistics, coupons, me). Each tab's fragment is added the
 * first time it is chosen and is then only shown or hidden, so it keeps its state.
 */
public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";

    public Fragment currentFragment;

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        RadioGroup tabs = findViewById(R.id.rg_main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Checking the home button fires the listener above, so the home page is built here.
        // Checking a button that is already checked would not fire it.
        tabs.check(R.id.rb_main_home);
    }

    public void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        // The button id as text is the fragment tag, so an id of 2131230900 gives the tag
        // "2131230900", and the same button always finds the same page.
        String tag = String.valueOf(tabId);
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Only the first visit builds a page. Any id other than the three listed, including the
        // home button, falls through to HomeFragment.
        if (fragment == null) {
            if (tabId == R.id.rb_main_statistics) {
                fragment = new StatisticsFragment();
            } else if (tabId == R.id.rb_main_coupon) {
                fragment = new CouponFragment();
            } else if (tabId == R.id.rb_main_me) {
                fragment = new MeFragment();
            } else {
                fragment = new HomeFragment();
            }
            transaction.add(R.id.main_fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow runs the transaction before it returns, so the next findFragmentByTag already
        // sees a page added here.
        transaction.commitNow();
        currentFragment = fragment;
    }
}
