// Stand-in for the XUI library's TimePickerView: picks a date in a DatePickerDialog.
package com.xuexiang.xui.widget.picker.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final OnTimeSelectChangeListener mChangeListener;
    private final String mTitle;
    /** The date shown when the picker opens: today, then the last one confirmed. */
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener,
                          OnTimeSelectChangeListener changeListener, String title) {
        mContext = context;
        mListener = listener;
        mChangeListener = changeListener;
        mTitle = title;
    }

    /** Local midnight of the given day. */
    private static Date dateOf(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar.getTime();
    }

    /** OK tells the OnTimeSelectListener the chosen day; each change of day goes to the change listener. */
    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, (DatePicker view, int year, int month, int day) -> {
            Date date = dateOf(year, month, day);
            mDate.setTime(date);
            if (mListener != null) {
                mListener.onTimeSelected(date, view);
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH)) {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                super.onDateChanged(view, year, month, day);
                if (mChangeListener != null) {
                    mChangeListener.onTimeSelectChanged(dateOf(year, month, day));
                }
            }
        };
        if (mTitle != null) {
            dialog.setTitle(mTitle);
        }
        dialog.show();
    }
}
