/*
 * Shows a marketer's dashboard: name and avatar, counts of sub-users and sub-marketers, the
 * marketer id with a copy button and a QR code of it, and a revenue line chart. onViewCreated
 * binds the views and wires the scrolling header, pull-to-refresh and the click handlers. It then
 * calls update() for the profile and updateChart() for the default daily total-revenue series.
 * Requests go through shared singletons whose listener callbacks return early once getView() is
 * null, so bound views are touched only while they exist. onPause empties the chart and
 * onDestroyView releases the bindings.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evroza.android.R;
import com.evroza.android.adapters.DateChartValueFormatter;
import com.evroza.android.adapters.SpinnerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.fragment_singletons.MarketerSubsViewerFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Marketer;
import com.evroza.android.models.MarketerStat;
import com.evroza.android.models.User;
import com.evroza.android.singletons.MarketerStatsSingleton;
import com.evroza.android.singletons.MarketersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.utils.Server;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketerHomeFragment extends Fragment
{
    @BindView(R.id.qrcode)
    ImageView qrCode;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sub_users)
    TextView subUsers;
    @BindView(R.id.sub_marketers)
    TextView subMarketers;
    /**
     * Bound to the layout's header id as a plain View; it gets the elevation animator on API 21+
     * and a background colour that follows the scroll position.
     */
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.period)
    Spinner period;
    @BindView(R.id.stats_type)
    Spinner statsType;
    @BindView(R.id.generate_stats)
    Button generateStats;
    /**
     * Tapping this row or the sub-marketers row below fetches that list and opens it in the shared
     * viewer dialog.
     */
    @BindView(R.id.sub_users_view)
    View subUsersView;
    @BindView(R.id.sub_marketers_view)
    View subMarketersView;
    @BindView(R.id.marketer_id)
    TextView marketerId;
    @BindView(R.id.copy_id)
    Button copyId;
    /**
     * Holds the binding returned by ButterKnife.bind; calling unbind() a second time throws, so it
     * is called only in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_marketer_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Binding must happen before any field below is used, because until then every bound field
        // is null.
        unbinder = ButterKnife.bind(this, view);

        // setStateListAnimator exists only from API 21, so older devices get a fixed white header
        // instead of the scroll-driven one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(), R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
            {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
                {
                    // canScrollVertically(-1) is true once the content has moved down from the
                    // top; the header is then marked selected, so the state-list animator switches
                    // state, and turned white, while at the very top it goes transparent.
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(nsv.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        }
        else
        {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // Pull-to-refresh reloads only the profile through update(), not the chart; both of
        // update()'s callbacks stop the refresh spinner.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                update();
            }
        });

        // The loading dialog is shown before the request and dismissed in both callbacks; an empty
        // list only closes the loader, and setData runs before show so the viewer holds the new
        // list when it opens.
        subUsersView.setOnClickListener(v ->
        {
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            MarketersSingleton.get().getMarketerSubUsers(new ArrayListListener<User>()
            {
                @Override
                public void onAvailable(ArrayList<User> objects)
                {
                    if (getView() == null) return;
                    LoadingFragmentSingleton.get().dismiss();
                    if (objects.size() > 0)
                    {
                        MarketerSubsViewerFragmentSingleton.get().setData(objects);
                        MarketerSubsViewerFragmentSingleton.get().show(getChildFragmentManager());
                    }
                }

                @Override
                public void onError(ErrorResponse error)
                {
                    // An answer after the view is gone (the user left) is dropped, so
                    // requireActivity() below is reached only while the fragment is attached.
                    if (getView() == null) return;
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });

        // Same flow as the sub-users row, but for sub-marketers; the result is still a list of
        // User and goes to the same viewer dialog.
        subMarketersView.setOnClickListener(v ->
        {
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            MarketersSingleton.get().getMarketerSubMarketers(new ArrayListListener<User>()
            {
                @Override
                public void onAvailable(ArrayList<User> objects)
                {
                    if (getView() == null) return;
                    LoadingFragmentSingleton.get().dismiss();
                    if (objects.size() > 0)
                    {
                        MarketerSubsViewerFragmentSingleton.get().setData(objects);
                        MarketerSubsViewerFragmentSingleton.get().show(getChildFragmentManager());
                    }
                }

                @Override
                public void onError(ErrorResponse error)
                {
                    if (getView() == null) return;
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });

        update();

        // All touch gestures are turned off (drag, pinch, scale, double-tap zoom and tap or drag
        // highlighting), so the chart is display-only.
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
        // A granularity of 1 keeps x-axis labels on whole numbers, which matches the integer
        // indices updateChart uses as x values.
        chart.getXAxis().setGranularity(1);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisLeft().setDrawGridLines(false);
        // The left axis starts at zero, so amounts are drawn from a zero baseline; its labels,
        // line and grid are hidden.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setAxisMaximum(0);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getDescription().setText("");

        // The labels are in the same order as stats_types in the click handler below, since the
        // selected position indexes that array directly.
        ArrayList<String> labels = new ArrayList<>();
        labels.add("درآمد کل");
        labels.add("درآمد از بازاریابان زیرمجموعه");
        labels.add("درآمد از مشتریان");
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), R.layout.spinner_adapter_item, labels);
        statsType.setAdapter(adapter);

        // The period labels follow the order of the type array used below: daily, weekly, monthly,
        // yearly.
        labels = new ArrayList<>();
        labels.add("روزانه");
        labels.add("هفتگی");
        labels.add("ماهانه");
        labels.add("سالانه");
        adapter = new SpinnerAdapter(getActivity(), R.layout.spinner_adapter_item, labels);
        period.setAdapter(adapter);

        generateStats.setOnClickListener(v ->
        {
            // The spinner positions become query values by index: for example, period position 2
            // and stats-type position 1 call updateChart("MONTHLY", "SUB_MARKETERS_REVENUE").
            // Reordering labels without reordering these arrays would request the wrong series.
            String[] type = new String[]{"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
            String[] stats_types = new String[]{"TOTAL_REVENUE", "SUB_MARKETERS_REVENUE", "SUB_USERS_REVENUE"};
            updateChart(type[period.getSelectedItemPosition()], stats_types[statsType.getSelectedItemPosition()]);
        });

        // The first chart matches the spinners' starting position 0 on both, that is DAILY and
        // TOTAL_REVENUE.
        updateChart("DAILY", "TOTAL_REVENUE");
    }


    /**
     * Fetches the marketer record and fills the profile views, the id, the copy button and the QR
     * code; pull-to-refresh calls it again, and each callback ends the refresh spinner.
     */
    private void update()
    {
        MarketersSingleton.get().getMarketerInformation(new ObjectListener<Marketer>()
        {
            @Override
            public void onAvailable(Marketer object)
            {
                if (getView() == null) return;
                if (object.getUser() != null)
                {
                    // A null or empty name leaves whatever text the name view already shows.
                    if (object.getUser().getName() != null && !object.getUser().getName().isEmpty())
                    {
                        name.setText(object.getUser().getName());
                    }

                    if (object.getUser().getAvatar() != null)
                    {
                        // The avatar URL is the public base URL plus /photos/ plus the avatar id;
                        // noFade shows the loaded image without Picasso's fade-in.
                        Picasso.get()
                                .load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, object.getUser().getAvatar().getId()))
                                .noFade()
                                .into(avatar);
                    }
                }

                // A null sub-marketer or sub-user list is shown as "0" rather than leaving the old
                // count.
                if (object.getSubMarketers() != null)
                {
                    subMarketers.setText(String.valueOf(object.getSubMarketers().size()));
                }
                else
                {
                    subMarketers.setText("0");
                }

                if (object.getSubUsers() != null)
                {
                    subUsers.setText(String.valueOf(object.getSubUsers().size()));
                }
                else
                {
                    subUsers.setText("0");
                }

                marketerId.setText(object.getId());

                // The listener is set again on each update, so it copies the id of the latest
                // record; the toast appears only when the clipboard service is returned.
                copyId.setOnClickListener(view ->
                {
                    ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("marketer_id", object.getId());

                    if (clipboard != null)
                    {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(view.getContext(), "کد بازاریابی کپی شد", Toast.LENGTH_SHORT).show();
                    }
                });

                // Encodes the id as text into a QR bitmap sized from qrCode's current width in
                // pixels, with #ad1457 as the module colour.
                QRGEncoder qrgEncoder = new QRGEncoder(object.getId(), null, "TEXT_TYPE", qrCode.getWidth());
                qrgEncoder.setColorBlack(Color.parseColor("#ad1457"));
                Bitmap bitmap = qrgEncoder.getBitmap();
                qrCode.setImageBitmap(bitmap);

                // The spinner stops only after every view is filled; onError stops it too.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(ErrorResponse error)
            {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * Requests stats with query parameters is=stats_type and type=type, plots the returned
     * amounts, and holds the loading dialog up until the chart is set or the request fails.
     */
    private void updateChart(String type, String stats_type)
    {
        LoadingFragmentSingleton.get().show(getChildFragmentManager());

        QueryStringBuilder builder = new QueryStringBuilder();
        builder.addQueryString(new QueryString("is", stats_type));
        builder.addQueryString(new QueryString("type", type));

        MarketerStatsSingleton.get().getStats(builder.generate(), new ArrayListListener<MarketerStat>()
        {
            @Override
            public void onAvailable(ArrayList<MarketerStat> stats)
            {
                if (getView() == null) return;
                List<Entry> entries = new ArrayList<>();
                // The x value is the item's position, not a date: three stats give points at x =
                // 0, 1, 2. The DateChartValueFormatter built from the same list formats both the
                // point values and the x-axis labels.
                for (int i = 0; i < stats.size(); i++)
                {
                    MarketerStat stat = stats.get(i);
                    entries.add(new Entry(i, stat.getAmount()));
                }

                LineDataSet ds = new LineDataSet(entries, "");
                ds.setLineWidth(3f);
                ds.setCircleColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                ds.setColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                ds.setCircleHoleColor(getActivity().getResources().getColor(R.color.colorPrimary));
                ds.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));
                ds.setCircleSize(5f);
                ds.setFillAlpha(50);
                ds.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
                ds.setDrawFilled(true);
                ds.setCubicIntensity(1f);
                ds.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                LineData ld = new LineData(ds);

                DateChartValueFormatter df = new DateChartValueFormatter(stats);
                ld.setValueFormatter(df);
                ld.setValueTextSize(12);
                ld.setValueTypeface(ResourcesCompat.getFont(getActivity(), R.font.regular));

                chart.setData(ld);
                chart.getXAxis().setValueFormatter(df);

                // Labels are forced to fall evenly over the range; one entry gets three labels
                // instead of one, and otherwise each entry gets one, for example five stats give
                // five labels at x = 0 to 4.
                if (entries.size() == 1)
                {
                    chart.getXAxis().setLabelCount(3, true);
                }
                else
                {
                    chart.getXAxis().setLabelCount(entries.size(), true);
                }

                // The legend is hidden because the single data set has an empty label;
                // invalidate() redraws with the new data.
                chart.getLegend().setEnabled(false);
                chart.invalidate();

                LoadingFragmentSingleton.get().dismiss();
            }

            @Override
            public void onError(ErrorResponse error)
            {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                LoadingFragmentSingleton.get().dismiss();
            }
        });
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // The chart's data is set to null and redrawn empty whenever the fragment pauses.
        chart.setData(null);
        chart.invalidate();
    }

    @Override
    public void onDestroyView()
    {
        // Child views of the root are removed before unbinding; after this method getView()
        // returns null, which is what the request callbacks test before touching the now-null
        // bound fields.
        if (getView() instanceof ViewGroup)
        {
            ((ViewGroup) getView()).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }
}
