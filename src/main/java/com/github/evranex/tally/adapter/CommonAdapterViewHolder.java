/*
 * Holds one inflated row view with a cache of its child views, so repeated lookups by id skip
 * findViewById. The holder is stored as its row view's tag, and get recovers it from a recycled
 * row and updates the position. setText and setImageResource return the holder so calls can be
 * chained.
 */
package com.github.evranex.tally.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonAdapterViewHolder {

    public View mConvertView;
    public int mPosition;
    public SparseArray<View> mViews;

    public CommonAdapterViewHolder(Context pContext, ViewGroup pViewGroup, int pLayoutId, int
            pPosition) {
        mViews = new SparseArray<View>();
        mPosition = pPosition;
        mConvertView = LayoutInflater.from(pContext).inflate(pLayoutId, pViewGroup, false);
        // Storing the holder as the tag is what lets get find it again when the list hands this
        // row back for reuse.
        mConvertView.setTag(this);
    }

    public static CommonAdapterViewHolder get(Context pContext, View pConvertView, ViewGroup
            pViewGroup, int pLayoutId, int pPosition){
        CommonAdapterViewHolder commonAdapterViewHolder = null;
        if (pConvertView == null) {
            commonAdapterViewHolder = new CommonAdapterViewHolder(pContext, pViewGroup, pLayoutId,
                    pPosition);
        } else {
            // A recycled view without this tag yields null here, and the next line then throws.
            commonAdapterViewHolder = (CommonAdapterViewHolder) pConvertView.getTag();
            commonAdapterViewHolder.mPosition = pPosition;
        }
        return commonAdapterViewHolder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Shares the mViews cache with getView, so an id looked up through either method is then found
     * by the other.
     */
    public ImageView getImageView(int pViewId) {
        View view = mViews.get(pViewId);
        if (view == null) {
            view = mConvertView.findViewById(pViewId);
            mViews.put(pViewId, view);
        }
        return (ImageView) view;
    }

    public int getPosition() {
        return mPosition;
    }

    public <T extends View> T getView(int pViewId) {
        // 先从缓存中找，找到的话则直接返回
        View view = mViews.get(pViewId);

        // 若在缓存中找不到，则通过findViewById(),并加入缓存
        if (view == null) {
            // If the id is not in this row, null is cached; since get then returns null, the
            // search is repeated on the next call.
            view = mConvertView.findViewById(pViewId);
            mViews.put(pViewId, view);
        }

        // 为了解决返回值强制转换的问题,采用了泛型
        return (T) view;
    }

    public CommonAdapterViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonAdapterViewHolder setText(int viewId, String str) {
        TextView view = getView(viewId);
        view.setText(str);
        return this;
    }
}
