/*
 * Connects MarketerHomeFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in source, checks its type and assigns it to the
 * matching field of target. unbind() nulls those same fields and may run only once.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evroza.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MarketerHomeFragment_ViewBinding implements Unbinder
{
    /**
     * Kept until unbind(); null marks the bindings as already cleared.
     */
    private MarketerHomeFragment target;

    public MarketerHomeFragment_ViewBinding(MarketerHomeFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view has a
        // different type; the quoted field name is used in that error message.
        target.qrCode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrCode'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.subUsers = Utils.findRequiredViewAsType(source, R.id.sub_users, "field 'subUsers'", TextView.class);
        target.subMarketers = Utils.findRequiredViewAsType(source, R.id.sub_marketers, "field 'subMarketers'", TextView.class);
        // topbar, subUsersView and subMarketersView are declared as plain View, so
        // findRequiredView is used with no type check.
        target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
        target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", Spinner.class);
        target.statsType = Utils.findRequiredViewAsType(source, R.id.stats_type, "field 'statsType'", Spinner.class);
        target.generateStats = Utils.findRequiredViewAsType(source, R.id.generate_stats, "field 'generateStats'", Button.class);
        target.subUsersView = Utils.findRequiredView(source, R.id.sub_users_view, "field 'subUsersView'");
        target.subMarketersView = Utils.findRequiredView(source, R.id.sub_marketers_view, "field 'subMarketersView'");
        target.marketerId = Utils.findRequiredViewAsType(source, R.id.marketer_id, "field 'marketerId'", TextView.class);
        target.copyId = Utils.findRequiredViewAsType(source, R.id.copy_id, "field 'copyId'", Button.class);
    }

    @Override
    public void unbind()
    {
        // The target is read into a local and the field is cleared first, so a second unbind()
        // call finds null and throws.
        MarketerHomeFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field drops the fragment's references to the destroyed views, matching the
        // fields assigned in the constructor.
        target.qrCode = null;
        target.avatar = null;
        target.name = null;
        target.subUsers = null;
        target.subMarketers = null;
        target.topbar = null;
        target.nsv = null;
        target.srl = null;
        target.chart = null;
        target.period = null;
        target.statsType = null;
        target.generateStats = null;
        target.subUsersView = null;
        target.subMarketersView = null;
        target.marketerId = null;
        target.copyId = null;
    }
}
