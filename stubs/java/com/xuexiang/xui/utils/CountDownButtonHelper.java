// Stand-in for the XUI library's CountDownButtonHelper: start() disables the button and shows the
// seconds left, once a second; at the end the button gets its text back and is enabled again.
package com.xuexiang.xui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class CountDownButtonHelper {

    private final TextView button;
    private final int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence originalText;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                button.setText(originalText);
                button.setEnabled(true);
                running = false;
                return;
            }
            button.setText(remaining + "s");
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownButtonHelper(TextView button, int seconds) {
        this.button = button;
        this.seconds = seconds;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        originalText = button.getText();
        remaining = seconds;
        button.setEnabled(false);
        tick.run();
    }
}
