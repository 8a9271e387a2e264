// Stand-in for the XUI library's RulerView: a horizontal scale choosing a number between
// rv_minValue and rv_maxValue in steps of rv_perValue, starting at rv_defaultValue. Dragging moves
// the scale under a fixed center mark; the value is reported as text ("2.5", "3.0") through
// OnChooseResultListener, onScrollResult while moving and onEndResult on release.
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.xuexiang.xui.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RulerView extends View {

    public interface OnChooseResultListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }

    private final BigDecimal min;
    private final BigDecimal per;
    private final int maxIndex;
    private final int scale;
    private final float stepPx;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int index;
    private int downIndex;
    private float downX;
    private OnChooseResultListener listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        float minValue = a.getFloat(R.styleable.RulerView_rv_minValue, 0f);
        float maxValue = a.getFloat(R.styleable.RulerView_rv_maxValue, 24f);
        float perValue = a.getFloat(R.styleable.RulerView_rv_perValue, 0.5f);
        float defaultValue = a.getFloat(R.styleable.RulerView_rv_defaultValue, minValue);
        a.recycle();
        if (perValue <= 0f) {
            perValue = 1f;
        }
        min = new BigDecimal(Float.toString(minValue));
        per = new BigDecimal(Float.toString(perValue));
        maxIndex = Math.max(0, Math.round((maxValue - minValue) / perValue));
        scale = Math.max(1, Math.max(per.stripTrailingZeros().scale(), min.stripTrailingZeros().scale()));
        index = toIndex(defaultValue);

        stepPx = dp(10);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1));
        markPaint.setColor(Color.rgb(0x29, 0x9E, 0xE3));
        markPaint.setStrokeWidth(dp(2));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(12));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int toIndex(float value) {
        int i = Math.round((value - min.floatValue()) / per.floatValue());
        return Math.max(0, Math.min(maxIndex, i));
    }

    private String valueText(int i) {
        return min.add(per.multiply(BigDecimal.valueOf(i))).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public void setOnChooseResultListener(OnChooseResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) dp(64), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float tickBase = top + dp(4);
        int perMark = Math.max(1, Math.round(1f / per.floatValue()));
        int visible = (int) (centerX / stepPx) + 1;
        for (int i = Math.max(0, index - visible); i <= Math.min(maxIndex, index + visible); i++) {
            float x = centerX + (i - index) * stepPx;
            boolean major = i % perMark == 0;
            float length = major ? dp(20) : dp(10);
            canvas.drawLine(x, tickBase, x, tickBase + length, linePaint);
            if (major && i % (perMark * 2) == 0) {
                canvas.drawText(valueText(i), x, tickBase + dp(34), textPaint);
            }
        }
        canvas.drawLine(centerX, top, centerX, tickBase + dp(26), markPaint);
        canvas.drawText(valueText(index), centerX, bottom - dp(2), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downIndex = index;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = Math.round((downX - event.getX()) / stepPx);
                int next = Math.max(0, Math.min(maxIndex, downIndex + moved));
                if (next != index) {
                    index = next;
                    invalidate();
                    if (listener != null) {
                        listener.onScrollResult(valueText(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onEndResult(valueText(index));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
