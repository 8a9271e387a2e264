// Stand-in for the XUI library's SuperTextView: a row with a left label, a center text or edit
// field, and a right value, configured by the sLeftTextString, sCenterTextString,
// sRightTextString, sEnableEdit, sEditTextHint and android:inputType attributes.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.R;

public class SuperTextView extends LinearLayout {

    private final TextView leftView;
    private final TextView centerView;
    private final EditText centerEdit;
    private final TextView rightView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(48));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        CharSequence left = a.getText(R.styleable.SuperTextView_sLeftTextString);
        CharSequence center = a.getText(R.styleable.SuperTextView_sCenterTextString);
        CharSequence right = a.getText(R.styleable.SuperTextView_sRightTextString);
        boolean editable = a.getBoolean(R.styleable.SuperTextView_sEnableEdit, false);
        CharSequence hint = a.getText(R.styleable.SuperTextView_sEditTextHint);
        int inputType = a.getInt(R.styleable.SuperTextView_android_inputType, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        leftView = new TextView(context);
        leftView.setText(left);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutParams centerParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        centerParams.setMargins(dp(12), 0, dp(12), 0);
        if (editable) {
            centerEdit = new EditText(context);
            centerEdit.setSingleLine(true);
            centerEdit.setInputType(inputType);
            centerEdit.setHint(hint);
            centerEdit.setText(center);
            centerView = null;
            addView(centerEdit, centerParams);
        } else {
            centerView = new TextView(context);
            centerView.setText(center);
            centerEdit = null;
            addView(centerView, centerParams);
        }

        rightView = new TextView(context);
        rightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightView.setText(right);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public String getRightString() {
        return rightView.getText().toString();
    }

    /** Sets the text of the center edit field (no effect on a row without one). */
    public SuperTextView setCenterEditString(CharSequence text) {
        if (centerEdit != null) {
            centerEdit.setText(text);
        }
        return this;
    }

    /** The text of the center edit field, or "" on a row without one. */
    public String getCenterEditValue() {
        return centerEdit == null ? "" : centerEdit.getText().toString();
    }

    /** The center edit field, or null when sEnableEdit is not set. */
    public EditText getCenterEditText() {
        return centerEdit;
    }
}
