/*
 * A ListView adapter base that keeps rows in a list and hands the filling of each row to a
 * subclass. getView gets a holder from CommonAdapterViewHolder.get, which inflates mLayoutId for a
 * fresh row or reuses a recycled one. It then passes that holder to convert along with the item at
 * that position. clear, deleteItem and both refresh methods change the list and then call
 * notifyDataSetChanged so the list view updates.
 */
package com.github.evranex.tally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.evranex.tally.R;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * Base list adapter: every row inflates mLayoutId, and subclasses fill it in convert. mDatas is
 * the caller's own list, not a copy, so changes made here also change it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> mDatas;
    public LayoutInflater mInflater;
    public int mLayoutId;
    /**
     * Built lazily by getImageOptions on first use, then shared by every row of this adapter.
     */
    public ImageOptions imageOptions;

    public CommonAdapter(Context pContext, List<T> pDatas, int pLayoutId) {
        mContext = pContext;
        mDatas = pDatas;
        mLayoutId = pLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Runs on every getView, recycled rows included, so an implementation must set every view it
     * uses rather than rely on what the row last showed.
     */
    public abstract void convert(CommonAdapterViewHolder viewHolder, int pPosition, T pItem);

    public void clear(){
        if (mDatas != null) {
            mDatas.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * position is a list index; one outside 0..size-1 makes the remove throw.
     */
    public void deleteItem(final int position) {
        mDatas.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int pPosition) {
        return mDatas.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // Ids are just positions, so they shift when items are removed.
        return pPosition;
    }

    public ImageOptions getImageOptions() {
        if (imageOptions==null) {
            imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.animate_circle).setFailureDrawableId(R.drawable.animate_circle).build();
        }
        return imageOptions;
    }

    @Override
    public int getItemViewType(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pView, ViewGroup pViewGroup) {
        final CommonAdapterViewHolder viewHolder = CommonAdapterViewHolder.get(mContext, pView, pViewGroup, mLayoutId, pPosition);
        this.convert(viewHolder, pPosition, this.getItem(pPosition));
        return viewHolder.getConvertView();
    }

    public void refresh(int position, T t){
        mDatas.set(position,t);
        this.notifyDataSetChanged();
    }

    public void refresh(List<T> pDatas){
        if (pDatas != null) {
            // A null argument is ignored and leaves the current rows in place.
            mDatas.clear();
            mDatas.addAll(pDatas);
            this.notifyDataSetChanged();
        }
    }
}
