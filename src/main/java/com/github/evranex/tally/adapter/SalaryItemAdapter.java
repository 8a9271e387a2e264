/*
 * Binds a salary entry's JSON fields to the views of one inflated row, picking the icon, label,
 * rate, duration and amount by the entry's "type", with an optional date header above it. All
 * three type branches round their decimal fields to two places with HALF_UP before adding unit
 * text.
 */
package com.github.evranex.tally.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.common.constants.Common;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

import java.math.RoundingMode;

/**
 * Renders one salary entry from a JSONObject. The icon and texts depend on "type": overtime,
 * piece or vacate (Common.SALARY_TYPE_*). Any other type leaves the row as inflated.
 */
public class SalaryItemAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * When true, each bound row shows its header block with the entry's date; the flag is read on
     * every bind.
     */
    public boolean showItemHeader = false;

    /**
     * Set this before the rows are bound, since rows already on screen keep the header state from
     * their last bind.
     */
    public void showItemHeader(boolean showItemHeader) {
        this.showItemHeader = showItemHeader;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.block_salary_item;
    }

    @Override
    public int getItemViewType(int index) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position, and views made visible in one row are not carried into another.
        return index;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object o) {
        JSONObject item = (JSONObject) o;

        ImageView iv_date_salary_item_icon = holder.getImageView(R.id.iv_date_salary_item_icon);
        TextView iv_date_salary_item_class = holder.findViewById(R.id.iv_date_salary_item_class);
        TextView iv_date_salary_item_price = holder.findViewById(R.id.iv_date_salary_item_price);
        TextView iv_date_salary_item_duration = holder.findViewById(R.id.iv_date_salary_item_duration);
        TextView iv_date_salary_item_money = holder.findViewById(R.id.iv_date_salary_item_money);
        TextView iv_date_salary_item_remark = holder.findViewById(R.id.iv_date_salary_item_remark);
        // The remark view is made visible only when "remark" is non-empty; otherwise its
        // visibility stays as the layout sets it.
        if (!StrUtil.isEmpty(item.getString("remark"))) {
            iv_date_salary_item_remark.setVisibility(View.VISIBLE);
            iv_date_salary_item_remark.setText("备注："+item.getString("remark"));
        }

        //是否显示分类标题
        XUILinearLayout ll_salary_item_header = holder.findViewById(R.id.ll_salary_item_header);
        if (showItemHeader) {
            ll_salary_item_header.setVisibility(View.VISIBLE);
            // "dateline" is in seconds and is cast to long before multiplying by 1000, because a
            // seconds value near 2,000,000,000 times 1000 would overflow int.
            holder.text(R.id.tv_salary_item_date, DateTimeUtil.formatTime((long)item.getInteger("dateline")*1000,"MM.dd"));
        }

        if (item.getInteger("type") == Common.SALARY_TYPE_OVERTIME) {
            iv_date_salary_item_icon.setImageResource(R.drawable.icon_jiaban);
            iv_date_salary_item_class.setText(item.getString("class_label"));
            // setScale(2, HALF_UP) turns 12.345 into "12.35" and 8 into "8.00".
            iv_date_salary_item_price.setText(item.getBigDecimal("overtime_wage").setScale(2, RoundingMode.HALF_UP).toString()+"元/小时");
            iv_date_salary_item_duration.setText(item.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString()+"小时");
            iv_date_salary_item_money.setText("￥" + item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());
        } else if (item.getInteger("type") == Common.SALARY_TYPE_PIECE) {
            iv_date_salary_item_icon.setImageResource(R.drawable.icon_jian);
            iv_date_salary_item_class.setText(item.getString("product_name"));
            iv_date_salary_item_price.setText("单价：￥"+item.getBigDecimal("product_price").setScale(2, RoundingMode.HALF_UP).toString());
            // Piece quantity is shown as its raw string, with no scaling or unit.
            iv_date_salary_item_duration.setText(item.getString("quantity"));
            iv_date_salary_item_money.setText("￥" + item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());
        } else if (item.getInteger("type") == Common.SALARY_TYPE_VACATE) {
            iv_date_salary_item_icon.setImageResource(R.drawable.icon_qingjia);
            iv_date_salary_item_class.setText(item.getString("vacate_type_label") + "(" + item.getString("class_label") + ")");
            iv_date_salary_item_price.setText(item.getBigDecimal("vacate_price").setScale(2, RoundingMode.HALF_UP).toString() + "元/小时");
            iv_date_salary_item_duration.setText(item.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString()+"小时");
            // Vacate amounts put "元" after the number, where the other branches put "￥" before it.
            iv_date_salary_item_money.setText(item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString() + "元");
        }

    }
}
