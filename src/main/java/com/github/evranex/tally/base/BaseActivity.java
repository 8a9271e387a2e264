/*
 * Base for screens with a shared toolbar, view binding and back handling. onCreate sets the
 * subclass layout, binds views, sets up the toolbar and then calls initViews. Both the toolbar's
 * back arrow and the hardware BACK key look at the base activity of the top task: on MainActivity
 * they need a second press within 2000 ms to quit the process, and on other screens they return to
 * MainActivity.
 */
package com.github.evranex.tally.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.umeng.message.PushAgent;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set only when the layout has a view with id toolbar; it is null otherwise.
     */
    public Toolbar toolbar;
    /**
     * Time of the last press that showed the exit toast; it starts at 0, so the first press always
     * shows the toast.
     */
    public long mExitTime;
    /**
     * Kept from ButterKnife.bind so the bound views can be released later.
     */
    public Unbinder unbinder;

    @Override
    @NonNull
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViewById, or they find no views;
        // initViews runs last so subclasses can use the bound fields.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this is MainActivity, exit() starts the two-press exit; if only the task
                    // root is MainActivity, finishing returns to it; otherwise MainActivity is
                    // started before this screen finishes.
                    String activityName = getActivityName();

                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                    ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
                    ComponentName cn =runningTaskInfo.baseActivity;
                    String shortClassName = cn.getShortClassName();

                    if ((!StrUtil.isEmpty(activityName) && activityName.equals("MainActivity")) || shortClassName.equals(".activity.MainActivity")) {
                        if (!StrUtil.isEmpty(activityName) && activityName.equals("MainActivity")) {
                            exit();
                        } else {
                            finish();
                        }
                    } else {
                        ActivityUtils.startActivity(MainActivity.class);
                        finish();
                    }
                }
            });
        }
        initViews();

        PushAgent.getInstance(this).onAppStart();
    }

    public abstract String getActivityName();

    public abstract int getLayoutId();

    private void exit() {
        // A first press at t shows the toast; a second at t+1500 finishes and ends the process,
        // but at t+2500 it only shows the toast again and resets the time.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            XToastUtils.showStyledToastWithDuration("再按一次退出", 0);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    public abstract void initViews();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String activityName = getActivityName();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        ComponentName cn =runningTaskInfo.baseActivity;
        String shortClassName = cn.getShortClassName();

        // When the task was started from SplashActivity, keys get the default handling with no
        // redirect.
        if (shortClassName.equals(".activity.SplashActivity")) {
            return super.onKeyDown(keyCode, event);
        }

        if ((!StrUtil.isEmpty(activityName) && activityName.equals("MainActivity")) || shortClassName.equals(".activity.MainActivity")) {
            // A repeat count of 0 ignores auto-repeat events while BACK is held, so holding the
            // key does not count as the second press.
            if (!StrUtil.isEmpty(activityName) && activityName.equals("MainActivity") && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                exit();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside a MainActivity-rooted task, BACK opens MainActivity and finishes this
            // screen.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        // Other keys, and BACK on a MainActivity-rooted task where this screen is not
        // MainActivity, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
