// Stand-in for the XUI library's MaterialDialog: an android AlertDialog with an optional input field.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

/**
 * XUI's MaterialDialog builds its own layout on a plain Dialog; this stub is an AlertDialog, so
 * getButton and the button constants come from AlertDialog.
 */
public class MaterialDialog extends AlertDialog {
    private final Builder mBuilder;
    private EditText mInput;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        if (builder.iconRes != 0) {
            setIcon(builder.iconRes);
        }
        setTitle(builder.title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        setCancelable(builder.cancelable);
        if (builder.inputCallback != null) {
            mInput = new EditText(builder.context);
            mInput.setInputType(builder.inputType);
            mInput.setHint(builder.inputHint);
            mInput.setText(builder.inputPrefill);
            FrameLayout frame = new FrameLayout(builder.context);
            int pad = (int) (20 * builder.context.getResources().getDisplayMetrics().density);
            frame.setPadding(pad, 0, pad, 0);
            frame.addView(mInput);
            setView(frame);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button positive = getButton(BUTTON_POSITIVE);
        if (positive == null) {
            return;
        }
        // Replaces the default handler, so that an empty input can keep the dialog open.
        positive.setOnClickListener(v -> onPositive());
        if (mInput != null && !mBuilder.allowEmptyInput) {
            positive.setEnabled(mInput.length() > 0);
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    positive.setEnabled(s.length() > 0);
                }
            });
        }
    }

    /** The input goes to the InputCallback, then onPositive runs, then the dialog closes. */
    private void onPositive() {
        if (mInput != null) {
            if (!mBuilder.allowEmptyInput && mInput.length() == 0) {
                return;
            }
            // In XUI's dialog, the onPositive callback runs before the InputCallback. This stub
            // calls the InputCallback first, so code that depends on either order behaves
            // differently here.
            mBuilder.inputCallback.onInput(this, mInput.getText());
        }
        if (mBuilder.onPositive != null) {
            mBuilder.onPositive.onClick(this, DialogAction.POSITIVE);
        }
        dismiss();
    }

    /** The input field, or null when the dialog has none. */
    public EditText getInputEditText() {
        return mInput;
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        final Context context;
        int iconRes;
        boolean cancelable = true;
        CharSequence title;
        CharSequence content;
        int inputType = InputType.TYPE_CLASS_TEXT;
        CharSequence inputHint;
        CharSequence inputPrefill;
        boolean allowEmptyInput = true;
        InputCallback inputCallback;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder iconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.allowEmptyInput = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
