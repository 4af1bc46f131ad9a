/*
 * Checks the profit stats tab of the main activity: the credit text and the revenue and
 * viewed-campaign bar charts, each with its own period buttons. It also checks that leaving or
 * closing the screen while its requests are pending or refused neither crashes nor leaves a
 * loading fragment up. Chart values and labels are read straight from each chart's first data set
 * and its x-axis formatter. Expected date labels are built with ICU's Persian calendar in UTC.
 */
package com.evroza.android.earnings;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.fragments.ProfitStatsFragment;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfitStatsTest extends Earner {
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        if (main != null)
            closeScreen(main);
    }

    @Test
    public void theStatsPageShowsTheCreditAndTheChartsOfTodaysViewsByPeriod() {
        // The assertions expect viewer(2) to yield 1000 of revenue and 2 viewed campaigns, all
        // dated today.
        viewer(2);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((android.view.ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
        View page = page(main.get(), ProfitStatsFragment.class);
        BarLineChartBase<?> revenue = page.findViewById(R.id.revenue_chart), viewed = page.findViewById(R.id.viewed_campaigns_chart);
        TextView credit = page.findViewById(R.id.credit);
        // The three parts load separately, so the test waits until all of them are filled.
        await(() -> revenue.getData() != null && viewed.getData() != null && credit.getText().length() > 0);

        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<String> week = new ArrayList<>();
        // i runs from 6 down to 0, so week.get(0) is six days ago and week.get(6) is today.
        for (int i = 6; i >= 0; i--)
            week.add(jalali(today.minusDays(i), "%2$02d/%3$02d"));
        assertEquals("1,000 تومان", credit.getText().toString());
        // All of today's data falls in the last of the seven bars.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 1000f), values(revenue));
        assertEquals(week, labels(revenue));
        assertEquals("مجموع: 1000", ((TextView) page.findViewById(R.id.revenue_medium)).getText().toString());
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 2f), values(viewed));
        assertEquals(week, labels(viewed));
        assertEquals("مجموع: 2 - میانگین: 0", ((TextView) page.findViewById(R.id.vc_info)).getText().toString());

        // Each chart has its own period buttons.
        page.findViewById(R.id.ry).performClick();
        page.findViewById(R.id.vcm).performClick();
        await(() -> values(revenue).size() == 3 && values(viewed).size() == 6);
        assertEquals(Arrays.asList(0f, 0f, 1000f), values(revenue));
        // The last revenue bar is labelled with today's two-digit year, the last viewed bar with
        // today's month.
        assertEquals(jalali(today, "%1$02d"), labels(revenue).get(2));
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 2f), values(viewed));
        assertEquals(jalali(today, "%2$02d"), labels(viewed).get(5));

        // After vcw the viewed chart has 4 bars. The last one is labelled with the date six days
        // back as month/day, not with today.
        page.findViewById(R.id.vcw).performClick();
        await(() -> values(viewed).size() == 4);
        assertEquals(Arrays.asList(0f, 0f, 0f, 2f), values(viewed));
        assertEquals(jalali(today.minusDays(6), "%2$02d/%3$02d"), labels(viewed).get(3));
    }

    @Test
    public void leavingWhileTheDepositDrawerLoadsNeitherCrashesNorLeavesTheLoadingUp() {
        viewer(1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((android.view.ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
        awaitRequests();
        // Opening the drawer starts its list request; the activity is stopped right away, so the
        // answer arrives while the screen is stopped.
        page(main.get(), ProfitStatsFragment.class).findViewById(R.id.deposits).performClick();
        main.pause().stop();
        awaitRequests();
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stats = main.get().getSupportFragmentManager().getFragments().stream().filter(ProfitStatsFragment.class::isInstance).findFirst().get();
        // After resuming, no loading fragment is left on the stats fragment.
        assertNull(stats.getChildFragmentManager().findFragmentByTag("loading"));

        stats.getView().findViewById(R.id.deposits).performClick();
        // The second tap is followed by destroy. main is cleared so close() skips it, and the
        // answer arrives after destroy.
        main.pause().stop().destroy();
        main = null;
        awaitRequests();
    }

    /** The credit and both charts, answered or refused after the screen was closed, change nothing. */
    @Test
    public void answersOrRefusalsAfterTheScreenClosedChangeNothing() {
        viewer(1);
        // Two passes: answers held, then refusals held.
        for (boolean refused : new boolean[]{false, true}) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            ((android.view.ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
            View page = page(main.get(), ProfitStatsFragment.class);
            awaitRequests();
            // Both routes are held, and in the refused pass they are also set to fail.
            for (String route : new String[]{"GET /v1/users/*", "GET /v1/users/*/stats"}) {
                backend.hold(route);
                if (refused) backend.fail(route);
            }
            page.findViewById(R.id.rw).performClick();
            page.findViewById(R.id.vcw).performClick();
            // The swipe-refresh listener is taken by reflection from SwipeRefreshLayout's
            // mListener field and called directly. The wait expects three held requests from these
            // three triggers.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.srl), "mListener").onRefresh();
            await(() -> backend.waiting() == 3);
            // The activity is destroyed before the held answers are released.
            main.pause().stop().destroy();
            main = null;
            backend.release();
            awaitRequests();
        }
    }

    static View page(MainActivity activity, Class<?> type) {
        // Returns the view of the first fragment of the given type; get() fails the test when none
        // is present.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static List<Float> values(Chart<?> chart) {
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++)
            values.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
        return values;
    }

    /** The x axis labels, one per entry, as the chart draws them. */
    private static List<String> labels(Chart<?> chart) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++)
            labels.add(chart.getXAxis().getValueFormatter().getAxisLabel(i, chart.getXAxis()));
        return labels;
    }

    /** A day in the Jalali calendar by ICU's Persian calendar, formatted with (year % 100, month, day). */
    private static String jalali(LocalDate day, String format) {
        Calendar persian = Calendar.getInstance(TimeZone.getTimeZone("UTC"), new ULocale("fa_IR@calendar=persian"));
        // The day starts at UTC midnight, so the time zone of the machine running the test does
        // not shift the date.
        persian.setTimeInMillis(day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        // Calendar.MONTH counts from zero, hence +1. The format picks its arguments by position:
        // %1$ year, %2$ month, %3$ day.
        return String.format(Locale.US, format, persian.get(Calendar.YEAR) % 100, persian.get(Calendar.MONTH) + 1, persian.get(Calendar.DAY_OF_MONTH));
    }
}
