// Stand-in for the XUI library's MultiLineEditText: a multi-line text field whose hint comes from
// the mlet_hintText attribute.
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.xuexiang.xui.R;

/**
 * XUI's is a layout with an EditText and character counter; this stub is a bare EditText.
 */
public class MultiLineEditText extends EditText {

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineEditText);
        CharSequence hint = a.getText(R.styleable.MultiLineEditText_mlet_hintText);
        a.recycle();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setSingleLine(false);
        setMinLines(3);
        setGravity(Gravity.TOP | Gravity.START);
        if (hint != null) {
            setHint(hint);
        }
    }

    public String getContentText() {
        return getText().toString();
    }
}
