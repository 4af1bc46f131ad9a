/*
 * Shows the user's credit and two statistics charts: viewed campaigns as a line chart and revenue
 * as a bar chart. Each chart has four radio buttons for the period. onStart and pull-to-refresh
 * fetch the credit only. onResume loads both charts for the daily period, and onPause empties
 * them. Checking a radio button reloads only the chart it belongs to. Each network callback
 * returns early once the view is gone, and onDestroyView unbinds the views.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evroza.android.R;
import com.evroza.android.adapters.DateChartValueFormatter;
import com.evroza.android.fragment_singletons.DepositRequestFragmentSingleton;
import com.evroza.android.fragment_singletons.TopUpFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.models.UserStat;
import com.evroza.android.singletons.UserStatsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This fragment is the checked-change listener for all eight period radio buttons, and it routes
 * each one by view id in onCheckedChanged.
 */
public class ProfitStatsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.revenue_chart)
    BarChart revenue;
    @BindView(R.id.rd)
    RadioButton rd;
    @BindView(R.id.rw)
    RadioButton rw;
    @BindView(R.id.rm)
    RadioButton rm;
    @BindView(R.id.ry)
    RadioButton ry;
    @BindView(R.id.vc_info)
    TextView vcInfo;
    @BindView(R.id.revenue_medium)
    TextView revenueMedium;
    @BindView(R.id.viewed_campaigns_chart)
    LineChart vc;
    @BindView(R.id.vcd)
    RadioButton vcd;
    @BindView(R.id.vcw)
    RadioButton vcw;
    @BindView(R.id.vcm)
    RadioButton vcm;
    @BindView(R.id.vcy)
    RadioButton vcy;
    @BindView(R.id.topup)
    View topUp;
    @BindView(R.id.deposits)
    Button deposits;
    @BindView(R.id.credit)
    TextView credit;

    /**
     * The Unbinder is kept so that onDestroyView can release the bound views. After that, the
     * bound fields are null.
     */
    private Unbinder unbinder;

    /**
     * These period names are sent as the type query parameter to the stats service, for both
     * charts.
     */
    private String DAILY = "DAILY";
    private String WEEKLY = "WEEKLY";
    private String MONTHLY = "MONTHLY";
    private String YEARLY = "YEARLY";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profit_stats, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.toolbar_elevation));
            // While the content can scroll up, the header is selected (which drives its elevation
            // animator) and is painted white. At the top it becomes transparent.
            nsv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                topbar.setSelected(nsv.canScrollVertically(-1));
                topbar.setBackgroundColor(getResources().getColor(nsv.canScrollVertically(-1) ? android.R.color.white : android.R.color.transparent));

            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // The deposit-request dialog is given the activity as well as the child fragment manager.
        // The top-up dialog needs only the fragment manager.
        deposits.setOnClickListener(view -> DepositRequestFragmentSingleton.get().show(getActivity(), getChildFragmentManager()));

        // Pull-to-refresh reruns only the credit request. The charts reload on resume or when a
        // radio button is checked.
        srl.setOnRefreshListener(this::update);

        topUp.setOnClickListener(view -> TopUpFragmentSingleton.get().show(getChildFragmentManager()));

        // rd, rw, rm and ry select the revenue period. The vc-prefixed buttons below select the
        // viewed-campaigns period.
        rd.setOnCheckedChangeListener(this);
        rw.setOnCheckedChangeListener(this);
        rm.setOnCheckedChangeListener(this);
        ry.setOnCheckedChangeListener(this);

        vcd.setOnCheckedChangeListener(this);
        vcw.setOnCheckedChangeListener(this);
        vcm.setOnCheckedChangeListener(this);
        vcy.setOnCheckedChangeListener(this);

        // All touch interaction is turned off, so the chart cannot be dragged, zoomed or
        // highlighted.
        vc.setDragEnabled(false);
        vc.setPinchZoom(false);
        vc.setScaleEnabled(false);
        vc.setDoubleTapToZoomEnabled(false);
        vc.setHighlightPerTapEnabled(false);
        vc.setHighlightPerDragEnabled(false);
        vc.getXAxis().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        vc.getXAxis().setDrawGridLines(false);
        vc.getXAxis().setDrawLabels(true);
        vc.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x-axis labels on whole numbers, which match the integer index
        // each entry is given from its position in the stats list.
        vc.getXAxis().setGranularity(1f);
        vc.getAxisLeft().setDrawLabels(false);
        vc.getAxisLeft().setDrawAxisLine(false);
        vc.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        vc.getAxisLeft().setDrawGridLines(false);
        // A minimum of 0 keeps the line's baseline at zero even when every amount is large.
        vc.getAxisLeft().setAxisMinimum(0f);
        vc.getAxisRight().setDrawLabels(false);
        vc.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        vc.getAxisRight().setDrawGridLines(false);
        vc.getAxisRight().setAxisMaximum(0f);
        vc.getAxisRight().setDrawAxisLine(false);
        vc.getDescription().setText("");

        revenue.getXAxis().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        revenue.getXAxis().setDrawGridLines(false);
        revenue.getXAxis().setDrawLabels(true);
        revenue.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // With centred axis labels, each label sits between grid positions rather than on them.
        // This works together with the label count of entries plus one set in updateRevenueChart.
        revenue.getXAxis().setCenterAxisLabels(true);
        revenue.getXAxis().setGranularity(1f);
        revenue.setFitBars(false);
        revenue.setDragEnabled(false);
        revenue.setHighlightPerTapEnabled(false);
        revenue.setHighlightPerDragEnabled(false);
        revenue.setPinchZoom(false);
        revenue.setScaleEnabled(false);
        revenue.setDoubleTapToZoomEnabled(false);
        revenue.getAxisLeft().setDrawLabels(false);
        revenue.getAxisLeft().setDrawAxisLine(false);
        revenue.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        revenue.getAxisLeft().setDrawGridLines(false);
        revenue.getAxisLeft().setAxisMinimum(0f);
        revenue.getAxisRight().setDrawLabels(false);
        revenue.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        revenue.getAxisRight().setDrawGridLines(false);
        revenue.getAxisRight().setAxisMaximum(0f);
        revenue.getAxisRight().setDrawAxisLine(false);
        revenue.getDescription().setText("");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The credit is refreshed every time the fragment becomes visible, not only when it is
        // first created.
        update();
    }

    private void update() {

        // srl is checked for null because unbind in onDestroyView nulls bound fields, and update
        // can run after that; its callback returns at once then.
        if (srl != null)
            srl.setRefreshing(true);

        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User object) {
                // The response can arrive after the view has been destroyed. Returning early then
                // avoids touching views that are unbound.
                if (getView() == null) return;
                if (srl != null)
                    srl.setRefreshing(false);

                // Credit is written only when it is positive. Otherwise the credit text keeps
                // whatever it showed before. It uses US digit grouping, so 250000 becomes
                // "250,000" inside the label.
                if (object.getCredit() > 0)
                    credit.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(object.getCredit())));
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                if (srl != null)
                    srl.setRefreshing(false);

                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume both charts are requested for the daily period, whichever radio buttons
        // are checked at that moment.
        updateVCChart(DAILY);

        updateRevenueChart(DAILY);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the data and redrawing empties both charts while the fragment is paused, and
        // onResume fills them again.
        vc.setData(null);
        vc.invalidate();

        revenue.setData(null);
        revenue.invalidate();
    }

    private void updateVCChart(String type) {
        QueryStringBuilder qsb = new QueryStringBuilder();
        qsb.addQueryString(new QueryString("is", "VIEWED_CAMPAIGNS"));
        qsb.addQueryString(new QueryString("type", type));

        UserStatsSingleton.get().getStats(qsb.generate(), new ArrayListListener<UserStat>() {
            @Override
            public void onAvailable(ArrayList<UserStat> objects) {
                // A late response after the view has gone is dropped, because the chart and the
                // text view would be unbound.
                if (getView() == null) return;

                List<Entry> values = new ArrayList<Entry>();

                // sum and average are ints, so the average is an integer division. For example,
                // amounts 3, 4 and 6 give a sum of 13 and an average of 13 / 3 = 4.
                int average = 0, sum = 0;

                for (int i = 0; i < objects.size(); i++) {
                    UserStat us = objects.get(i);
                    sum += us.getAmount();
                    values.add(new Entry(i, us.getAmount()));
                }

                // An empty list skips the division, which avoids dividing by zero, and leaves the
                // average at 0.
                if (objects.size() > 0)
                    average = sum / objects.size();

                // A negative average is shown as 0, but the sum is displayed as it stands.
                average = average < 0 ? 0 : average;

                vcInfo.setText(String.format("مجموع: %s - میانگین: %s", String.valueOf(sum), String.valueOf(average)));

                LineDataSet ds = new LineDataSet(values, "");
                ds.setLineWidth(3);
                ds.setCircleColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                ds.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                ds.setCircleHoleColor(getActivity().getResources().getColor(R.color.colorPrimary));
                ds.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
                ds.setCircleSize(5);
                ds.setFillAlpha(50);
                ds.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
                ds.setDrawFilled(true);
                ds.setCubicIntensity(1);
                ds.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                LineData data = new LineData(ds);
                // One formatter, built from the same stats list, labels both the point values and
                // the x axis. Entry index i therefore lines up with objects.get(i).
                DateChartValueFormatter dcvf = new DateChartValueFormatter<UserStat>(objects);
                data.setValueFormatter(dcvf);
                data.setValueTextSize(12);
                data.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

                vc.setData(data);
                vc.getXAxis().setValueFormatter(dcvf);

                // A single point gets three forced labels instead of one. Any other count gets one
                // label per point, so 7 points give 7 labels, and an empty list sets a count of 0.
                if (values.size() == 1)
                    vc.getXAxis().setLabelCount(3, true);
                else
                    vc.getXAxis().setLabelCount(values.size(), true);

                vc.getLegend().setEnabled(false);
                vc.invalidate();
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateRevenueChart(String type) {
        QueryStringBuilder qsb = new QueryStringBuilder();
        qsb.addQueryString(new QueryString("is", "REVENUE"));
        qsb.addQueryString(new QueryString("type", type));

        UserStatsSingleton.get().getStats(qsb.generate(), new ArrayListListener<UserStat>() {
            @Override
            public void onAvailable(ArrayList<UserStat> objects) {
                // The revenue response is dropped once the view is gone, just like the
                // viewed-campaigns response.
                if (getView() == null) return;

                List<BarEntry> values = new ArrayList<>();

                // Only the total is shown for revenue; no average is computed, unlike the
                // viewed-campaigns chart.
                int sum = 0;

                for (int i = 0; i < objects.size(); i++) {
                    UserStat us = objects.get(i);
                    sum += us.getAmount();
                    values.add(new BarEntry(i, us.getAmount()));
                }

                revenueMedium.setText(String.format("مجموع: %s", String.valueOf(sum)));

                BarDataSet ds = new BarDataSet(values, "");
                ds.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                ds.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

                BarData data = new BarData(ds);
                DateChartValueFormatter dcvf = new DateChartValueFormatter<UserStat>(objects);
                data.setValueFormatter(dcvf);
                data.setValueTextSize(12);
                data.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

                revenue.setData(data);
                revenue.getXAxis().setValueFormatter(dcvf);
                // One more label than there are bars is forced, which pairs with the centred axis
                // labels. For example, 4 bars get 5 labels.
                revenue.getXAxis().setLabelCount(values.size() + 1, true);
                revenue.getLegend().setEnabled(false);
                revenue.invalidate();
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked starts a request. A button losing its check returns
        // here without loading anything.
        if (isChecked == false)
            return;


        // Each id maps to one chart and one period. An id not listed here falls through and does
        // nothing.
        switch (buttonView.getId()) {
            case R.id.rd:
                updateRevenueChart(DAILY);
                break;

            case R.id.rw:
                updateRevenueChart(WEEKLY);
                break;

            case R.id.rm:
                updateRevenueChart(MONTHLY);
                break;

            case R.id.ry:
                updateRevenueChart(YEARLY);
                break;

            case R.id.vcd:
                updateVCChart(DAILY);
                break;

            case R.id.vcw:
                updateVCChart(WEEKLY);
                break;

            case R.id.vcm:
                updateVCChart(MONTHLY);
                break;

            case R.id.vcy:
                updateVCChart(YEARLY);
                break;
        }

    }

    @Override
    public void onDestroyView() {

        // All child views are removed from the fragment's root before unbinding.
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();

        // Unbinding nulls the bound fields, which is why the srl checks and the getView guards in
        // the callbacks are needed.
        unbinder.unbind();
        super.onDestroyView();
    }
}
