/*
 * Shows one row per day with its date, weekday and total earnings. Expanding a row reveals that
 * day's individual salary items in a nested list. Expanding calls getDateItems, which requests the
 * day's items from the server and installs a new DateStatisticsItemsAdapter on the nested
 * XListView. Collapsing hides that list and clears its adapter. The expanded state lives in the
 * row's JSONObject, and setContext must be called before any row is expanded because the nested
 * adapters are built with mContext.
 */
package com.github.evranex.tally.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.UserDto;
import com.github.evranex.tally.utils.DateTimeUtil;
import com.github.evranex.tally.utils.RequestUtil;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.XListView;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;

public class HomeDateStatisticsAdapter extends BaseRecyclerAdapter<Object> {
    /**
     * Set only through setContext and passed to each nested DateStatisticsItemsAdapter for its
     * views and dialogs.
     */
    public Context mContext;

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.block_home_date_statistics_item;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a row's views only for the
        // same position.
        return position;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object pItem) {
        try {
            final JSONObject model = (JSONObject) pItem;
            // Every bind resets the row, its model and its views, to collapsed.
            model.put("expanded", false);

            // date is in seconds; casting to long before multiplying by 1000 avoids int overflow,
            // since 1700000000 * 1000 exceeds the int range.
            final int date = model.getInteger("date");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((long) date * 1000);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
            // 6 for getWeekdayName.
            holder.text(R.id.tv_date_statistics_item_date, DateTimeUtil.formatTime((long) date * 1000, "dd日") + " " + DateTimeUtil.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            holder.text(R.id.tv_date_statistics_item_money, "￥" + model.getBigDecimal("money").setScale(2, RoundingMode.HALF_UP));
            final ImageView arrowIcon = holder.getImageView(R.id.tv_date_statistics_item_arrow);
            final XListView rvDateStatisticsItems = holder.findViewById(R.id.rv_date_statistics_items);
            arrowIcon.setImageResource(R.drawable.ic_arrow_down_dark);
            rvDateStatisticsItems.setVisibility(View.GONE);

            holder.findViewById(R.id.ll_date_statistics_item_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while UserDto has no user.
                    if (UserDto.getUser() == null) return;

                    // 展开时加载当天明细，收起时清空
                    if (model.getBoolean("expanded")) {
                        arrowIcon.setImageResource(R.drawable.ic_arrow_down_dark);
                        rvDateStatisticsItems.setVisibility(View.GONE);
                        // No adapter yet while the first load of the day is pending or failed.
                        if (rvDateStatisticsItems.getAdapter() != null) {
                            ((DateStatisticsItemsAdapter) rvDateStatisticsItems.getAdapter()).clear();
                        }
                        model.put("expanded", false);
                    } else {
                        arrowIcon.setImageResource(R.drawable.ic_arrow_up_dark);
                        rvDateStatisticsItems.setVisibility(View.VISIBLE);
                        // Every expand fetches the day's items again, and the list shows them only
                        // once the response arrives.
                        getDateItems(rvDateStatisticsItems, date);
                        model.put("expanded", true);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("date_statistics_item", e.getMessage());
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private void getDateItems(ListView listView, int date) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                HashMap<String, String> query = new HashMap<>();
                query.put("date", String.valueOf(date));
                RequestUtil.sendGet("user_salary/items", query, new RequestUtil.HttpResponse() {
                    @Override
                    public void onError(String msg) {
                        XToastUtils.showToast(msg);
                    }

                    @Override
                    public void onResponse(String content) {
                        JSONArray data = JSON.parseArray(content);
                        // Each response replaces the nested adapter with a new one over the
                        // freshly parsed array, so earlier rows are dropped, not merged.
                        listView.setAdapter(new DateStatisticsItemsAdapter(mContext, data, R.layout.block_salary_item));
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }.execute();
    }
}
