/*
 * Copies views from an inflated layout into the fields of a ProfitStatsFragment and later clears
 * them again. The constructor looks up each required view by id in `source` and assigns it to the
 * matching field of `target`. Most lookups are checked against an expected widget type, and
 * ButterKnife raises an error naming the field if a view is missing or of the wrong type. `unbind`
 * nulls the same fields and drops `target`, so construction must come first and `unbind` may be
 * called only once.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.evroza.android.R;

public class ProfitStatsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null in `unbind`, which is how a second
   * `unbind` is detected.
   */
  private ProfitStatsFragment target;

  /**
   * Each lookup throws at once if its id is absent from `source`, so the layout must contain every
   * listed id before this constructor runs.
   */
  public ProfitStatsFragment_ViewBinding(ProfitStatsFragment target, View source) {
    this.target = target;

    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
    target.revenueMedium = Utils.findRequiredViewAsType(source, R.id.revenue_medium, "field 'revenueMedium'", TextView.class);
    target.vcInfo = Utils.findRequiredViewAsType(source, R.id.vc_info, "field 'vcInfo'", TextView.class);
    target.vc = Utils.findRequiredViewAsType(source, R.id.viewed_campaigns_chart, "field 'vc'", LineChart.class);
    target.revenue = Utils.findRequiredViewAsType(source, R.id.revenue_chart, "field 'revenue'", BarChart.class);
    target.rd = Utils.findRequiredViewAsType(source, R.id.rd, "field 'rd'", RadioButton.class);
    target.rw = Utils.findRequiredViewAsType(source, R.id.rw, "field 'rw'", RadioButton.class);
    target.rm = Utils.findRequiredViewAsType(source, R.id.rm, "field 'rm'", RadioButton.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RadioButton.class);
    target.vcd = Utils.findRequiredViewAsType(source, R.id.vcd, "field 'vcd'", RadioButton.class);
    target.vcw = Utils.findRequiredViewAsType(source, R.id.vcw, "field 'vcw'", RadioButton.class);
    target.vcm = Utils.findRequiredViewAsType(source, R.id.vcm, "field 'vcm'", RadioButton.class);
    target.vcy = Utils.findRequiredViewAsType(source, R.id.vcy, "field 'vcy'", RadioButton.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    // `topbar` and `topUp` are bound as plain views without a type check, so any view type with
    // these ids is accepted.
    target.topbar = Utils.findRequiredView(source, R.id.header, "field 'topbar'");
    target.deposits = Utils.findRequiredViewAsType(source, R.id.deposits, "field 'deposits'", Button.class);
    target.topUp = Utils.findRequiredView(source, R.id.topup, "field 'topUp'");
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfitStatsFragment target = this.target;
    // A second call finds `target` already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the fragment even
    // while the nulling below runs.
    this.target = null;

    target.credit = null;
    target.revenueMedium = null;
    target.vcInfo = null;
    target.vc = null;
    target.revenue = null;
    target.rd = null;
    target.rw = null;
    target.rm = null;
    target.ry = null;
    target.vcd = null;
    target.vcw = null;
    target.vcm = null;
    target.vcy = null;
    target.nsv = null;
    target.topbar = null;
    target.deposits = null;
    target.topUp = null;
    target.srl = null;
  }
}
