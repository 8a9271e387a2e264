/*
 * Shows a product's name and its price, rounded to two places and prefixed with "￥", in one list
 * row; any failure while binding is logged instead of thrown.
 */
package com.github.evranex.tally.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.math.RoundingMode;

public class SalaryProductAdapter extends BaseRecyclerAdapter<Object> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.block_salary_product_item;
    }

    @Override
    public int getItemViewType(int index) {
        // Returning the position makes every row its own view type, so holders are not shared
        // between positions.
        return index;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object o) {
        // If the cast or the price lookup throws, the name may already be set while the price view
        // keeps its earlier text, and the error is logged under this class's tag.
        try {
            JSONObject item = (JSONObject) o;
            holder.text(R.id.tv_salary_item_product_name, item.getString("name"));
            holder.text(R.id.tv_salary_item_product_price, "￥"+item.getBigDecimal("price").setScale(2, RoundingMode.HALF_UP).toString());
        } catch (Exception e) {
            Log.e("SalaryProductAdapter", e.getMessage());
        }
    }
}
