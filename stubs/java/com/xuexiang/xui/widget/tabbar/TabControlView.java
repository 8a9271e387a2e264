// Stand-in for the XUI library's TabControlView: a row of radio tabs, each with a label and a
// value; choosing a tab tells the OnTabSelectionChangedListener its label and value.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class TabControlView extends RadioGroup {

    public interface OnTabSelectionChangedListener {
        void newSelection(String label, String value);
    }

    private static final int ACCENT = Color.rgb(0x29, 0x9E, 0xE3);

    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        super.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton checked = null;
            for (int i = 0; i < getChildCount(); i++) {
                RadioButton tab = (RadioButton) getChildAt(i);
                boolean on = tab.getId() == checkedId;
                tab.setBackgroundColor(on ? ACCENT : Color.TRANSPARENT);
                tab.setTextColor(on ? Color.WHITE : ACCENT);
                if (on) {
                    checked = tab;
                }
            }
            if (checked != null && listener != null) {
                listener.newSelection(checked.getText().toString(), (String) checked.getTag());
            }
        });
    }

    /** Replaces the tabs: one per label, carrying the value at the same position. */
    public void setItems(String[] labels, String[] values) {
        clearCheck();
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            RadioButton tab = new RadioButton(getContext());
            tab.setId(View.generateViewId());
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            tab.setText(labels[i]);
            tab.setTag(values[i]);
            tab.setTextColor(ACCENT);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Checks the tab at the given position. */
    public void setDefaultSelection(int position) {
        check(getChildAt(position).getId());
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
    }
}
