/*
 * Fills each profile navigation row with a name string and an icon drawable resource id taken from
 * the item's map.
 */
package com.github.evranex.tally.adapter;

import android.content.Context;

import com.github.evranex.tally.R;

import java.util.List;
import java.util.Map;

public class MeNavsAdapter extends CommonAdapter<Map<String, Object>> {
    public MeNavsAdapter(Context pContext, List<Map<String, Object>> pDatas, int pLayoutId) {
        super(pContext, pDatas, pLayoutId);
    }

    @Override
    public void convert(CommonAdapterViewHolder pViewHolder, int pPosition, Map<String, Object> pItem) {
        pViewHolder.setText(R.id.iv_me_navs_item_name, (String) pItem.get("name"));
        // The icon entry must be an Integer resource id; a missing entry unboxes null and throws.
        pViewHolder.setImageResource(R.id.iv_me_navs_item_icon, (Integer) pItem.get("icon"));
    }
}
