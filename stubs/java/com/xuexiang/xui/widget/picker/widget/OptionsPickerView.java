// Stand-in for the XUI library's OptionsPickerView: a single-column picker shown as a list dialog.
package com.xuexiang.xui.widget.picker.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

public class OptionsPickerView<T> {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private int mSelected;
    private T[] mOptions;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int selected) {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mSelected = selected;
    }

    public void setPicker(T[] options) {
        mOptions = options;
    }

    /** Lists the options (their toString) with the selected one marked; choosing one tells the listener. */
    public void show() {
        CharSequence[] labels = new CharSequence[mOptions == null ? 0 : mOptions.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mOptions[i]);
        }
        int checked = mSelected >= 0 && mSelected < labels.length ? mSelected : -1;
        AlertDialog[] holder = new AlertDialog[1];
        holder[0] = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    mSelected = which;
                    boolean keepOpen = mListener != null
                            && mListener.onOptionsSelect(holder[0].getListView(), which, 0, 0);
                    if (!keepOpen) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
