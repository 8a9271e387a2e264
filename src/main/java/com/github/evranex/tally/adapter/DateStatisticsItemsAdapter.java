/*
 * Fills each row for a day's salary item from a JSONObject. Its type field picks one of three
 * layouts: overtime, piece work or leave. Tapping a row's delete icon asks for confirmation.
 * delete then asks the server to remove that item by id, removes the row locally on success and
 * posts an event for other screens. The submitting flag allows only one delete request in flight
 * for the whole adapter.
 */
package com.github.evranex.tally.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.common.MessageEvent;
import com.github.evranex.tally.common.constants.Common;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.StrUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DateStatisticsItemsAdapter extends CommonAdapter<Object> {
    /**
     * Set before a delete request starts and cleared only in its onFinished callback; while it is
     * true, further confirmed deletes do nothing.
     */
    public boolean submitting = false;

    public DateStatisticsItemsAdapter(Context pContext, List<Object> pDatas, int pLayoutId) {
        super(pContext, pDatas, pLayoutId);
    }

    private void delete(int pos, Integer id) {
        if (this.submitting) return;
        submitting = true;

        // The background step does no work, so the request below is started from onPostExecute on
        // the main thread, and RequestUtil's callbacks drive the rest.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                HashMap<String, String> query = new HashMap<>();
                query.put("id", String.valueOf(id));
                RequestUtil.sendGet("user_salary/delete", query, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onResponse(String content) {
                        // pos is the index this row had when it was bound, so whatever item sits
                        // at that index now is removed.
                        deleteItem(pos);

                        // Code 22 is posted only after the delete response arrives, not when the
                        // request is sent or fails.
                        EventBus.getDefault().post(MessageEvent.withCode(22));
                    }

                    @Override
                    public void onFinished() {
                        submitting = false;
                    }
                });
            }
        }.execute();
    }

    @Override
    public void convert(CommonAdapterViewHolder holder, final int pos, Object pItem) {
        try {
            // An item that is not a JSONObject, or that lacks a field read below, throws here or
            // later; the exception is caught at the end, leaving the row partly filled.
            final JSONObject item = (JSONObject) pItem;

            ImageView iconView = holder.getImageView(R.id.iv_date_salary_item_icon);
            ImageView deleteView = holder.getImageView(R.id.iv_date_salary_item_icon_delete);
            TextView classLabelView = holder.getView(R.id.iv_date_salary_item_class);
            TextView priceView = holder.getView(R.id.iv_date_salary_item_price);
            TextView durationView = holder.getView(R.id.iv_date_salary_item_duration);
            TextView moneyView = holder.getView(R.id.iv_date_salary_item_money);
            TextView remarkView = holder.getView(R.id.iv_date_salary_item_remark);

            // Rows without a remark hide the remark line, and GONE also removes its space from the
            // layout.
            if (!StrUtil.isEmpty(item.getString("remark"))) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText("备注：" + item.getString("remark"));
            } else {
                remarkView.setVisibility(View.GONE);
            }

            // A type matching none of the three branches sets no icon or texts, so a recycled row
            // keeps showing the previous item's values.
            if (item.getInteger("type") == Common.SALARY_TYPE_OVERTIME) {
                iconView.setImageResource(R.drawable.icon_jiaban);

                classLabelView.setText(item.getString("class_label"));
                // Amounts are rounded half up to two places, so an overtime wage of 12.345 shows
                // as 12.35元/小时.
                priceView.setText(item.getBigDecimal("overtime_wage").setScale(2, RoundingMode.HALF_UP).toString() + "元/小时");
                durationView.setText(item.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString() + "小时");
                moneyView.setText("￥" + item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());
            } else if (item.getInteger("type") == Common.SALARY_TYPE_PIECE) {
                iconView.setImageResource(R.drawable.icon_jian);

                classLabelView.setText(item.getString("product_name"));
                priceView.setText("单价：￥" + item.getBigDecimal("product_price").setScale(2, RoundingMode.HALF_UP).toString());
                // Quantity is shown as the raw string, unlike the other amounts, which are
                // rounded.
                durationView.setText(item.getString("quantity"));
                moneyView.setText("￥" + item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString());
            } else if (item.getInteger("type") == Common.SALARY_TYPE_VACATE) {
                iconView.setImageResource(R.drawable.icon_qingjia);

                classLabelView.setText(item.getString("vacate_type_label") + "(" + item.getString("class_label") + ")");
                priceView.setText(item.getBigDecimal("vacate_price").setScale(2, RoundingMode.HALF_UP).toString() + "元/小时");
                durationView.setText(item.getBigDecimal("duration").setScale(2, RoundingMode.HALF_UP).toString() + "小时");
                // The leave amount gets a 元 suffix, while the other two types use a ￥ prefix.
                moneyView.setText(item.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP).toString() + "元");
            }
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.iconRes(R.mipmap.ic_launcher);

                    builder.title("确定删除吗？");
                    builder.positiveText("确定");
                    builder.negativeText("取消");
                    // The id is read at confirmation time, from the JSONObject captured when the
                    // row was bound.
                    builder.onPositive((dialog, action) -> delete(pos, item.getInteger("id")));

                    // With cancelable off, the dialog closes only through its two buttons.
                    builder.cancelable(false);
                    builder.show();
                }
            });
        } catch (Exception e) {
            Log.d("date_statistics_items", e.getMessage());
        }
    }
}
