/*
 * Shows a campaign's statistics in a bottom drawer as bar, line and pie charts, plus a two-column
 * grid of locations. setArguments reads two serialized extras into campaignStat and dailyStats,
 * and onViewCreated binds the annotated view fields through ButterKnife. onActivityCreated then
 * styles the header, applies the shared axis and touch styles to the three axis-based charts, and
 * fills every chart from the stored fields. Arguments must therefore be attached and views bound
 * before onActivityCreated runs. onDestroyView empties the root view and releases the bindings,
 * which nulls every bound field.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.evroza.android.R;
import com.evroza.android.adapters.CampaignStatsLocationRecyclerAdapter;
import com.evroza.android.adapters.DateChartValueFormatter;
import com.evroza.android.adapters.IspChartValueFormatter;
import com.evroza.android.adapters.NeighborhoodsChartValueFormatter;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.PosterCampaignStat;
import com.evroza.android.models.campaign.stats.DailyStat;
import com.evroza.android.models.poster_campaign_stat.NeighborhoodStat;
import com.evroza.android.models.poster_campaign_stat.age_stat.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart whose source data is null is left empty, while the neighbourhood and location sections
 * are hidden outright when they have no data.
 */
public class CampaignStatsBottomDrawerFragment extends BottomDrawerFragment {

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView, so
     * onDestroyView depends on onViewCreated having run first.
     */
    private Unbinder unbinder;

    /**
     * The header whose selected state and background colour follow the scroll position of nsv.
     */
    @BindView(R.id.header)
    View topbar;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.age_pie)
    PieChart agePie;

    @BindView(R.id.gender_pie)
    PieChart genderPie;

    @BindView(R.id.isp_chart)
    HorizontalBarChart ispChart;

    @BindView(R.id.daily_stats_chart)
    BarChart dailyStatsChart;

    /**
     * Container of the neighbourhood chart, shown only when neighbourhood data exists.
     */
    @BindView(R.id.neighborhoods_layout)
    View neighborhoodsLayout;

    @BindView(R.id.os_pie)
    PieChart osPie;

    @BindView(R.id.net_pie)
    PieChart netTypePie;

    /**
     * Container of the locations grid, shown only when the location list is non-empty.
     */
    @BindView(R.id.locations_layout)
    View locationsLayout;

    @BindView(R.id.locations_recycler)
    RecyclerView locationsRecycler;

    @BindView(R.id.neighborhoods_chart)
    LineChart neighborhoodsChart;

    /**
     * Read from the "poster-campaign-stat" extra; when it is null, every setup method that reads
     * it does nothing.
     */
    private PosterCampaignStat campaignStat;
    /**
     * Read from the "daily-stats" extra; it is also handed to the date formatters, so bar x index
     * i and formatter entry i refer to the same day.
     */
    private ArrayList<DailyStat> dailyStats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.bottom_drawer_fragment_campaign_stats, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here fills every @BindView field before onActivityCreated reads them; the
        // generated binding throws if a required id is absent from the layout.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        // The drawer dialog is built with the app's drawer theme and no other settings.
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setStateListAnimator and the scroll listener are used only on API 21 and above; older
        // devices get a fixed white header that ignores scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(),
                    R.animator.toolbar_elevation));

            // Header gets an opaque background once the content is scrolled
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true once the content has moved away from the
                    // top; at the top it is false, so the header is deselected and transparent.
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(nsv.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }


        // Only the three axis-based charts get a shared style; each pie chart is styled inside its
        // own setup method.
        setupLineChartStyle(neighborhoodsChart);
        setupBarChartStyle(dailyStatsChart);
        setupHorizontalChartStyle(ispChart);
        setupDailyStatsChart();
        setupNeighborhoodsChart();
        setupLocationsRecycler();
        setupIspChart();
        setupGenderChart();
        setupAgeChart();
        setupOsChart();
        setupNetTypeChart();
    }

    /**
     * The extras are read here rather than in onCreate, so both fields are set as soon as the
     * arguments are attached; a null bundle leaves them null.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

        if (bundle != null) {
            // A missing key yields null, which the setup methods treat as "no data".
            dailyStats = (ArrayList<DailyStat>) bundle.getSerializable("daily-stats");
            campaignStat = (PosterCampaignStat) bundle.getSerializable("poster-campaign-stat");
        }
    }

    /**
     * Turns off every touch interaction so the chart is static, hides the y-axis labels, lines and
     * grid, and pins the left axis minimum to 0 so bars and lines rise from a zero baseline.
     */
    public void setupLineChartStyle(LineChart chart) {
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.getXAxis().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole numbers, matching entries placed at integer
        // indices.
        chart.getXAxis().setGranularity(1);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setAxisMaximum(0);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);
    }

    /**
     * Forces evenly spaced x labels, one per point; a single point would give one label, so it is
     * raised to 3. For example, 5 neighbourhoods give 5 labels and 1 neighbourhood gives 3.
     */
    private void setupLineChartLabels(LineChart chart, int count) {
        if (count == 1)
            chart.getXAxis().setLabelCount(3, true);
        else
            chart.getXAxis().setLabelCount(count, true);
    }

    /**
     * Same hidden-axis, no-touch style as the line chart, plus x labels centred between positions.
     */
    private void setupBarChartStyle(BarChart chart) {
        chart.getXAxis().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setCenterAxisLabels(true);
        chart.getXAxis().setGranularity(1);
        chart.setFitBars(false);
        chart.setDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setAxisMaximum(0);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);
    }

    /**
     * With centred labels, n+1 forced positions bound n intervals, so each of n bars gets one
     * label; 7 days give 8 positions and 7 labels.
     */
    private void setupBarChartLabels(BarChart chart, int count) {
        chart.getXAxis().setLabelCount(count + 1, true);
    }

    /**
     * Applies the same settings as setupBarChartStyle to the horizontal chart.
     */
    private void setupHorizontalChartStyle(HorizontalBarChart chart) {
        chart.getXAxis().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setCenterAxisLabels(true);
        chart.getXAxis().setGranularity(1);
        chart.setFitBars(false);
        chart.setDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setAxisMaximum(0);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);
    }

    /**
     * Each operator count is placed at a fixed x: 3, 2, 1 and 0 for the four getters in order. The
     * axis formatter receives these x values to produce the labels.
     */
    private void setupIspChart() {
        if (campaignStat != null) {
            List<BarEntry> entries = new ArrayList<>();
            entries.add(new BarEntry(3, campaignStat.getIsp().getMci()));
            entries.add(new BarEntry(2, campaignStat.getIsp().getMtn()));
            entries.add(new BarEntry(1, campaignStat.getIsp().getRightel()));
            entries.add(new BarEntry(0, campaignStat.getIsp().getOther()));

            // Four categories give 5 forced positions and 4 centred labels.
            setupBarChartLabels(ispChart, 4);

            BarDataSet dataSet = new BarDataSet(entries, "");

            dataSet.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            dataSet.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            BarData data = new BarData(dataSet);
            data.setValueFormatter(new DateChartValueFormatter(dailyStats));
            data.setValueTextSize(12f);
            data.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            this.ispChart.setData(data);
            this.ispChart.getXAxis().setValueFormatter(new IspChartValueFormatter());
            this.ispChart.getXAxis().setTextSize(8);
            // Bars grow from zero over 1000 ms.
            this.ispChart.animateY(1000, Easing.EaseInCubic);
        }
    }

    /**
     * One bar per day, at x equal to its index in dailyStats. The axis formatter gets the same list,
     * so the label for x = i comes from day i.
     */
    private void setupDailyStatsChart() {
        if (dailyStats != null) {
            List<BarEntry> entries = new ArrayList<>();
            DailyStat dailyStat;
            // The list index is the bar's x and the day's views its height.
            for (int i = 0; i < dailyStats.size(); i++) {
                dailyStat = dailyStats.get(i);
                entries.add(new BarEntry(i, dailyStat.getViews()));
            }

            BarDataSet dataSet = new BarDataSet(entries, "");

            dataSet.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            dataSet.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            BarData data = new BarData(dataSet);
            data.setValueFormatter(new DateChartValueFormatter(dailyStats));
            data.setValueTextSize(12f);
            data.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

            // Sized from dailyStats, so every bar gets a centred label.
            setupBarChartLabels(dailyStatsChart, dailyStats.size());
            this.dailyStatsChart.setData(data);
            this.dailyStatsChart.getXAxis().setValueFormatter(new DateChartValueFormatter(dailyStats));
            this.dailyStatsChart.animateY(1000, Easing.EaseInCubic);
        }
    }

    private void setupNeighborhoodsChart() {
        // The section is hidden first so it stays hidden whenever campaignStat, its neighbourhood
        // list or the list's contents are missing.
        neighborhoodsLayout.setVisibility(View.GONE);

        if (campaignStat != null && campaignStat.getNeighborhoods() != null && campaignStat.getNeighborhoods().size() > 0) {
            neighborhoodsLayout.setVisibility(View.VISIBLE);

            List<Entry> entries = new ArrayList<>();
            NeighborhoodStat neighborhoodStat;
            ArrayList<Neighborhood> neighborhoods = new ArrayList<>();
            // Entries and the neighborhoods list are filled in the same order, so the axis
            // formatter labels x = i with neighbourhood i.
            for (int i = 0; i < campaignStat.getNeighborhoods().size(); i++) {
                neighborhoodStat = campaignStat.getNeighborhoods().get(i);
                neighborhoods.add(neighborhoodStat.getNeighborhood());
                entries.add(new Entry(i, neighborhoodStat.getCount()));
            }

            LineDataSet dataSet = new LineDataSet(entries, "");

            dataSet.setLineWidth(3);
            dataSet.setCircleColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            dataSet.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            dataSet.setCircleHoleColor(getActivity().getResources().getColor(R.color.colorPrimary));
            dataSet.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            dataSet.setCircleSize(5f);
            dataSet.setFillAlpha(50);
            dataSet.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
            dataSet.setDrawFilled(true);
            // Horizontal Bezier mode with intensity 1 smooths the line between points.
            dataSet.setCubicIntensity(1);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            LineData data = new LineData(dataSet);
            data.setValueFormatter(new DateChartValueFormatter(campaignStat.getNeighborhoods()));
            data.setValueTextSize(12f);
            data.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

            // One forced label per neighbourhood, or 3 when there is only one.
            setupLineChartLabels(neighborhoodsChart, campaignStat.getNeighborhoods().size());
            this.neighborhoodsChart.setData(data);
            this.neighborhoodsChart.getXAxis().setValueFormatter(new NeighborhoodsChartValueFormatter(neighborhoods));
            this.neighborhoodsChart.animateY(1000, Easing.EaseInCubic);
        }
    }

    private void setupGenderChart() {
        if (campaignStat != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();

            // The first slice is a percentage of total views, and the second slice is the
            // remainder. For example, 30 of 120 views gives 25, which leaves 75 for the second
            // slice.
            float male = (float) campaignStat.getGender().getMale() / (float) campaignStat.getTotal_views() * 100;
            entries.add(new PieEntry(male, "آقایان"));
            entries.add(new PieEntry(100f - male, "بانوان"));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawValues(false);
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            dataSet.setSliceSpace(2f);

            PieData data = new PieData(dataSet);
            data.setDrawValues(false);

            genderPie.setData(data);
            genderPie.getLegend().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            genderPie.setDrawEntryLabels(false);
            genderPie.getDescription().setText("");
            genderPie.animateY(1000, Easing.EaseInCubic);
        }
    }

    private void setupOsChart() {
        if (campaignStat != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();

            // Same pattern as the gender chart: the first slice's percentage of total views, with
            // the other slice taking 100 minus that.
            float android = (float) campaignStat.getOs().getAndroid() / (float) campaignStat.getTotal_views() * 100;
            entries.add(new PieEntry(android, "اندروید"));
            entries.add(new PieEntry(100f - android, "آی او اِس"));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawValues(false);
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            dataSet.setSliceSpace(2f);

            PieData data = new PieData(dataSet);
            data.setDrawValues(false);

            osPie.setData(data);
            osPie.getLegend().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            osPie.setDrawEntryLabels(false);
            osPie.getDescription().setText("");
            osPie.animateY(1000, Easing.EaseInCubic);
        }
    }

    private void setupNetTypeChart() {
        if (campaignStat != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();

            // The local float is the first slice's percentage, which is why the PieData below is
            // named pieData.
            float data = (float) campaignStat.getNetType().getData() / (float) campaignStat.getTotal_views() * 100;
            entries.add(new PieEntry(data, "دیتا"));
            entries.add(new PieEntry(100f - data, "وایرلس"));

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawValues(false);
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            dataSet.setSliceSpace(2f);

            PieData pieData = new PieData(dataSet);
            pieData.setDrawValues(false);

            netTypePie.setData(pieData);
            netTypePie.getLegend().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            netTypePie.setDrawEntryLabels(false);
            netTypePie.getDescription().setText("");
            netTypePie.animateY(1000, Easing.EaseInCubic);
        }
    }

    /**
     * Produces one slice per age bucket that has a positive count, so empty buckets are left out
     * of the legend.
     */
    private void setupAgeChart() {
        if (campaignStat != null) {
            ArrayList<Value> vals = campaignStat.getAge().getValues();
            ArrayList<PieEntry> entries = new ArrayList<>();

            for (Value v : vals)
                if (v.getCount() > 0) {
                    // Each slice is that bucket's percentage of total views; 12 of 48 views gives
                    // 25. The pie sizes slices by their share of the sum, so the drawn slices do
                    // not depend on the values adding up to 100.
                    float count = ((float) v.getCount() / (float) campaignStat.getTotal_views()) * 100;
                    String label;
                    // When from equals to, the label shows a single age; otherwise it shows both
                    // bounds, so from 18 and to 24 yields a range label.
                    if (v.getFrom() == v.getTo())
                        label = String.format("%s ساله", String.valueOf(v.getFrom()));
                    else
                        label = String.format("%s تا %s ساله", String.valueOf(v.getFrom()), String.valueOf(v.getTo()));
                    entries.add(new PieEntry(count, label));
                }


            PieDataSet dataSet = new PieDataSet(entries, "");
            // Values are hidden on both the data set and the data, and entry labels are turned off
            // below, so only the legend names the slices.
            dataSet.setDrawValues(false);
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            dataSet.setSliceSpace(2f);

            PieData data = new PieData(dataSet);
            data.setDrawValues(false);

            agePie.setData(data);
            agePie.getLegend().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
            agePie.setDrawEntryLabels(false);
            agePie.getDescription().setText("");
            agePie.animateY(1000, Easing.EaseInCubic);
        }
    }

    /**
     * Shows the locations in a two-column grid. When campaignStat is present, getLocations() must
     * return a list, because its size is read without a null check.
     */
    private void setupLocationsRecycler() {
        locationsLayout.setVisibility(View.GONE);

        if (campaignStat != null && campaignStat.getLocations().size() > 0) {
            locationsLayout.setVisibility(View.VISIBLE);

            locationsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            locationsRecycler.setAdapter(new CampaignStatsLocationRecyclerAdapter(campaignStat.getLocations()));
        }
    }

    @Override
    public void onDestroyView() {
        // The root's children are removed before the fields are unbound.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }

        // Nulls every bound view field; a second call would throw IllegalStateException.
        unbinder.unbind();

        super.onDestroyView();
    }
}
