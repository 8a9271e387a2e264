/*
 * Binds the fragment's four view fields for ButterKnife. The constructor looks each one up by id
 * in the source view and writes it into the fragment's public fields. unbind clears those fields
 * and the binder's own target reference, so it works once per binder; a second call throws.
 */
package com.github.evranex.tally.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.evranex.tally.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StatisticsDetailFragment_ViewBinding implements Unbinder {
    public StatisticsDetailFragment target;

    @UiThread
    public StatisticsDetailFragment_ViewBinding(StatisticsDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted field name is used in that error message.
        target.tv_statistics_detail_period = Utils.findRequiredViewAsType(source, R.id.tv_statistics_detail_period, "field 'tv_statistics_detail_period'", TextView.class);
        target.tv_statistics_detail_type_label = Utils.findRequiredViewAsType(source, R.id.tv_statistics_detail_type_label, "field 'tv_statistics_detail_type_label'", TextView.class);
        target.srl_statistics_detail_salary_items = Utils.findRequiredViewAsType(source, R.id.srl_statistics_detail_salary_items, "field 'srl_statistics_detail_salary_items'", SmartRefreshLayout.class);
        target.rv_statistics_detail_salary_items = Utils.findRequiredViewAsType(source, R.id.rv_statistics_detail_salary_items, "field 'rv_statistics_detail_salary_items'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatisticsDetailFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, so any later unbind call stops at the
        // check above.
        this.target = null;

        target.tv_statistics_detail_period = null;
        target.tv_statistics_detail_type_label = null;
        target.srl_statistics_detail_salary_items = null;
        target.rv_statistics_detail_salary_items = null;
    }
}
