// Stand-in for the XUI library's MaterialEditText: an EditText whose validate() checks its text
// against the met_regexp and met_allowEmpty attributes and shows met_errorEmpty /
// met_errorMessage (or a default message) as the field's error.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.xuexiang.xui.R;

public class MaterialEditText extends EditText {

    private final String regexp;
    private final boolean allowEmpty;
    private final String errorEmpty;
    private final String errorMessage;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
        regexp = a.getString(R.styleable.MaterialEditText_met_regexp);
        allowEmpty = a.getBoolean(R.styleable.MaterialEditText_met_allowEmpty, true);
        String empty = a.getString(R.styleable.MaterialEditText_met_errorEmpty);
        String message = a.getString(R.styleable.MaterialEditText_met_errorMessage);
        a.recycle();
        errorEmpty = empty != null ? empty : "不能为空";
        errorMessage = message != null ? message : "输入格式不正确";
    }

    /** Checks the text; shows the error on the field and returns false when it does not pass. */
    public boolean validate() {
        String text = getEditValue();
        if (text.isEmpty()) {
            if (allowEmpty) {
                setError(null);
                return true;
            }
            setError(errorEmpty);
            return false;
        }
        if (regexp != null && !regexp.isEmpty() && !text.matches(regexp)) {
            setError(errorMessage);
            return false;
        }
        setError(null);
        return true;
    }

    public String getEditValue() {
        return getText().toString();
    }
}
