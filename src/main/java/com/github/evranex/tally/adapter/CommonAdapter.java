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
 * Base list adapter: every row inflates mlayoutId, and subclasses fill it in convert. mDatas is
 * the caller's own list, not a copy, so changes made here also change it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> mDatas;
    public LayoutInflater mInflater;
    public int mlayoutId;
    public ImageOptions imageOptions;

    public CommonAdapter(Context pContext, List<T> pDatas, int pLayoutId) {
        mContext = pContext;
        mDatas = pDatas;
        mlayoutId = pLayoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    public abstract void convert(CommonAdapterViewHolder viewHolder, int pPosition, T pItem);

    /**
     * A null list is ignored here, but the other methods expect mDatas to be non-null.
     */
    public void clear(){
        if (mDatas != null) {
            mDatas.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * position must be in 0..size-1. Later items move down one place.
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
    public T getItem(int pI) {
        return mDatas.get(pI);
    }

    @Override
    public long getItemId(int pI) {
        // The id is just the position, so ids shift after a delete.
        return pI;
    }

    public ImageOptions getImageOptions() {
        if (imageOptions==null) {
            // Built on first use, then reused. The same drawable shows while loading and on
            // failure.
            imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.animate_circle).setFailureDrawableId(R.drawable.animate_circle).build();
        }
        return imageOptions;
    }

    @Override
    public int getItemViewType(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(int pI, View pView, ViewGroup pViewGroup) {
        final CommonAdapterViewHolder viewHolder = CommonAdapterViewHolder.get(mContext, pView, pViewGroup, mlayoutId, pI);
        this.convert(viewHolder, pI, this.getItem(pI));
        return viewHolder.getConvertView();
    }

    public void refresh(int position, T t){
        mDatas.set(position,t);
        this.notifyDataSetChanged();
    }

    /**
     * A null argument leaves the current items alone, and an empty list clears them. pDatas must
     * not be mDatas itself, because mDatas is cleared before the copy.
     */
    public void refresh(List<T> pDatas){
        if (pDatas != null) {
            mDatas.clear();
            mDatas.addAll(pDatas);
            this.notifyDataSetChanged();
        }
    }
}
