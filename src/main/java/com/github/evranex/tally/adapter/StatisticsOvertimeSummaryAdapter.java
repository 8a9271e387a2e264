/*
 * Fills one overtime summary row with the multiplier, hourly wage, money and duration from a JSON
 * item. All four decimals are rounded to two places with HALF_UP, and the wage, money and duration
 * get their units.
 */
package com.github.evranex.tally.adapter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.math.RoundingMode;

public class StatisticsOvertimeSummaryAdapter extends BaseRecyclerAdapter<Object> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.block_statistics_overtime_summary_item;
    }

    @Override
    public int getItemViewType(int index) {
        // One view type per position keeps each holder tied to a single row.
        return index;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object o) {

        JSONObject item = (JSONObject) o;
        // The multiplier gets no unit; 1.5 displays as "1.50".
        holder.text(R.id.tv_statistics_overtime_summary_item_multiple, item.getBigDecimal("overtime_multiple").setScale(2, RoundingMode.HALF_UP).toString());
        holder.text(R.id.tv_statistics_overtime_summary_item_wage, item.getBigDecimal("overtime_wage").setScale(2, RoundingMode.HALF_UP).toString()+"元/小时");
        holder.text(R.id.tv_statistics_overtime_summary_item_money, "￥"+item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());
        holder.text(R.id.tv_statistics_overtime_summary_item_duration, item.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString()+"小时");
    }
}
