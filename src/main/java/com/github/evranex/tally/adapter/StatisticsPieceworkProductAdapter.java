/*
 * Fills one piecework product row with the product name, total quantity and total money read as
 * plain strings from a JSON item.
 */
package com.github.evranex.tally.adapter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

public class StatisticsPieceworkProductAdapter extends BaseRecyclerAdapter<Object> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.block_statistics_piecework_product_itetm;
    }

    @Override
    public int getItemViewType(int index) {
        // One view type per position keeps each holder tied to a single row.
        return index;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object o) {

        JSONObject item = (JSONObject) o;
        holder.text(R.id.tv_statistics_piecework_item_product_name, item.getString("product_name"));
        // Quantity and money are shown exactly as stored, without the rounding or currency sign
        // the other adapters add.
        holder.text(R.id.tv_statistics_piecework_item_quantity, item.getString("t_quantity"));
        holder.text(R.id.tv_statistics_piecework_item_money, item.getString("t_money"));
    }
}
