/*
 * These tests cover the advertiser's campaign list: paging in pages of 15, pull-to-refresh,
 * opening a campaign according to its state, and the stats drawer fed by recorded views. They also
 * check that answers arriving after the list is destroyed are dropped, and that a reply that is
 * not a JSON object becomes an error. Campaigns are created, published and viewed through the
 * app's own singletons. The call helper turns each callback request into a blocking one that
 * returns the Campaign or fails with the backend's message.
 */
package com.evroza.android.campaigns;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.activities.MyCampaignsActivity;
import com.evroza.android.activities.ViewMyCampaignActivity;
import com.evroza.android.fragments.CampaignStatsBottomDrawerFragment;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.models.DataPart;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advertiser's campaigns: the paged list, opening or resuming one, and a campaign's stats. */
public class MyCampaignsTest extends WizardTest {

    @Test
    public void myCampaignsArePagedRefreshedAndOpenedByTheirState() throws Exception {
        signIn();
        // 16 drafts, one campaign with a payment and one published campaign make 18 in all: the
        // first page shows 15 and the second page adds the remaining 3.
        for (int i = 1; i <= 16; i++)
            create("پیش نویس " + i, "SMART");
        Campaign withPayment = create("با پرداخت", "BANNER");
        // Setting a view count and then creating a payment leaves this campaign with a payment
        // that is never marked paid.
        call((id, l) -> UserCampaignsSingleton.get().updateCampaign(id, json("{view_count: 10}"), l), withPayment.getId());
        call((id, l) -> UserCampaignsSingleton.get().createPayment(id, l), withPayment.getId());
        publish(create("منتشر شده", "SMART"), "{locations: []}");

        MyCampaignsActivity activity = Robolectric.buildActivity(MyCampaignsActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler);
        await(() -> rows.getAdapter().getItemCount() == 15);
        NestedScrollView scroller = activity.findViewById(R.id.nsv);
        // Idle lets layout finish, so the measured heights below are real. Scrolling to content
        // height minus viewport height reaches the bottom, which triggers the next page.
        idle();
        scroller.scrollTo(0, scroller.getChildAt(0).getMeasuredHeight() - scroller.getMeasuredHeight());
        await(() -> rows.getAdapter().getItemCount() == 18);
        // Once the last page has arrived, the load-more indicator is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.load_more_indicator).getVisibility());

        create("تازه", "SMART");
        // A refresh goes back to a single page of 15, and the campaign created last shows first,
        // so the list is newest first.
        refresh(activity.findViewById(R.id.srl));
        await(() -> rows.getAdapter().getItemCount() == 15 && "تازه".equals(name(rows, 0)));

        View published = row(rows, "منتشر شده");
        // A published campaign has no edit button. Its view button opens ViewMyCampaignActivity,
        // which loads the title that publish stored.
        assertEquals(View.GONE, published.findViewById(R.id.edit).getVisibility());
        published.findViewById(R.id.view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        ViewMyCampaignActivity preview = Robolectric.buildActivity(ViewMyCampaignActivity.class, view).setup().get();
        TextView title = preview.findViewById(R.id.title);
        await(() -> "عنوان منتشر شده".contentEquals(title.getText()));

        row(rows, "با پرداخت").findViewById(R.id.edit).performClick();
        CreateCampaignActivity resumed = Robolectric.buildActivity(CreateCampaignActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // A campaign that already has a payment resumes on page 3, with the next button showing
        // the payment label.
        assertEquals(3, pager(resumed).getCurrentItem());
        assertEquals("پرداخت", ((TextView) resumed.findViewById(R.id.next_step)).getText().toString());

        // A plain draft resumes on the details page, page 1.
        row(rows, "پیش نویس 16").findViewById(R.id.edit).performClick();
        CreateCampaignActivity draft = Robolectric.buildActivity(CreateCampaignActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(1, pager(draft).getCurrentItem());
        assertEquals("محتوای کمپین", ((TextView) draft.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCampaignsStatsDrawerShowsTheViewsTheStandInRecorded() throws Exception {
        // view signs in a new user for each view, so the owner's id returned here is used to sign
        // back in before opening the list.
        String owner = signIn();
        Campaign campaign = create("آمار", "SMART");
        // One target circle of radius 2000 is centred near the first view's latitude, and the
        // second view sends no position.
        publish(campaign, "{locations: [{radius: 2000, lng: 51.338, lat: 35.6997}]}");
        view(campaign, "FEMALE", 1375, "000000000000000000000301", "WIFI", "35.70");
        view(campaign, "MALE", 1355, null, "DATA", null);
        signInAs(owner);

        MyCampaignsActivity activity = Robolectric.buildActivity(MyCampaignsActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler);
        await(() -> rows.getChildCount() == 1);
        assertEquals("2 بازدید", ((TextView) rows.getChildAt(0).findViewById(R.id.views)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.stats).performClick();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.my_campaigns_fragment);
        // The drawer is added to the list fragment's child manager under the tag "csbdf" only
        // after its data arrives, hence the wait.
        await(() -> list.getChildFragmentManager().findFragmentByTag("csbdf") != null);
        idle();
        CampaignStatsBottomDrawerFragment drawer = (CampaignStatsBottomDrawerFragment) list.getChildFragmentManager().findFragmentByTag("csbdf");
        View screen = drawer.getView();

        BarChart daily = screen.findViewById(R.id.daily_stats_chart);
        // The daily chart holds five entries, and the last one carries both views.
        assertEquals(5, daily.getData().getEntryCount());
        assertEquals(2f, daily.getData().getDataSetByIndex(0).getEntryForIndex(4).getY(), 0);
        PieChart gender = screen.findViewById(R.id.gender_pie), net = screen.findViewById(R.id.net_pie), age = screen.findViewById(R.id.age_pie);
        // One female and one male viewer give 50 per cent each, and the two network types split
        // the same way.
        assertEquals(50f, gender.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        assertEquals(50f, net.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        // Birth years 1375 and 1355 fall into two separate age entries.
        assertEquals(2, age.getData().getEntryCount());
        HorizontalBarChart isp = screen.findViewById(R.id.isp_chart);
        // Both views are counted under one ISP entry.
        assertEquals(2f, isp.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.neighborhoods_layout).getVisibility());
        RecyclerView circles = screen.findViewById(R.id.locations_recycler);
        await(() -> circles.getChildCount() == 1);
        // Only the view sent with a latitude is counted inside the circle, giving 1, not 2.
        assertEquals("1 بازدید", ((TextView) circles.getChildAt(0).findViewById(R.id.count)).getText().toString());
        // Outstanding requests are answered before the drawer is dismissed, so none of them lands
        // on a dismissed drawer.
        awaitRequests();
        drawer.dismiss();
        idle();
    }

    @Test
    public void scrollingToTheBottomAgainWhileTheNextPageLoadsAsksForItOnce() {
        signIn();
        for (int i = 1; i <= 16; i++)
            create("کمپین " + i, "SMART");
        MyCampaignsActivity activity = Robolectric.buildActivity(MyCampaignsActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler);
        await(() -> rows.getAdapter().getItemCount() == 15);
        NestedScrollView scroller = activity.findViewById(R.id.nsv);
        idle();
        // Bottom, top, bottom: the second arrival at the bottom happens while the second page is
        // still loading, and it must not ask again. So the count ends at 15 plus 1, not 17.
        int bottom = scroller.getChildAt(0).getMeasuredHeight() - scroller.getMeasuredHeight();
        scroller.scrollTo(0, bottom);
        scroller.scrollTo(0, 0);
        scroller.scrollTo(0, bottom);
        awaitRequests();
        assertEquals(16, rows.getAdapter().getItemCount());
    }

    @Test
    public void answersThatComeAfterTheListClosedAreDropped() {
        signIn();
        create("دیر", "SMART");
        // Holding the backend keeps every answer back until the list has been destroyed; release
        // in finally unblocks it even if a lifecycle step fails.
        backend.hold();
        try {
            Robolectric.buildActivity(MyCampaignsActivity.class).setup().pause().stop().destroy();
        } finally {
            backend.release();
        }
        // Late answers are delivered here, and the test passes if the destroyed list handles them
        // without raising.
        awaitRequests();
    }

    /** The row showing the campaign with this name. */
    private static View row(RecyclerView rows, String name) {
        // Only laid-out children are searched; a name not on screen fails the test with an
        // AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(name(rows, i)))
                return rows.getChildAt(i);
        throw new AssertionError("No row " + name);
    }

    private static String name(RecyclerView rows, int i) {
        // A position past the laid-out rows gives an empty name instead of throwing, so await
        // conditions can poll before the rows exist.
        return rows.getChildCount() <= i ? "" : ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    /** What a pull on the list does: SwipeRefreshLayout hands it to its refresh listener. */
    private static void refresh(SwipeRefreshLayout srl) throws Exception {
        // The listener is read from SwipeRefreshLayout's private field because the class offers no
        // public way to fire it. setRefreshing(true) first puts the layout in the state a real
        // pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    private static Campaign create(String name, String category) {
        // Delegates to call, which waits for the backend's answer and fails the test if the
        // creation is refused.
        return call((n, l) -> UserCampaignsSingleton.get().create(n, category, l), name);
    }

    /** Gives an in-app campaign its content and targets, pays for 10 views and lets the stand-in publish it. */
    private static void publish(Campaign c, String targets) throws Exception {
        // Publishing follows a fixed order: content, then targets, then a view count of 10, then a
        // payment, which markPaid then settles. The title set here is what the preview test waits
        // for.
        call((id, l) -> UserCampaignsSingleton.get().updateSmart(id, json("{title: 'عنوان منتشر شده', description: 'متن',"
                + " is_product: false, _default: {contact: {tel: '021'}}}"), new ArrayList<>(), l), c.getId());
        // The caller only supplies locations; a fixed age range of 10 to 70 and gender BOTH are
        // added to every target set.
        JSONObject t = json(targets);
        t.put("age", json("{min: 10, max: 70}"));
        t.put("gender", "BOTH");
        call((id, l) -> UserCampaignsSingleton.get().updateCampaignTargets(id, "SMART", t, l), c.getId());
        call((id, l) -> UserCampaignsSingleton.get().updateCampaign(id, json("{view_count: 10}"), l), c.getId());
        Campaign paid = call((id, l) -> UserCampaignsSingleton.get().createPayment(id, l), c.getId());
        backend.markPaid(paid.getPayment().getId());
    }

    /** A new user with this profile views the campaign, from the given spot when lat is set. */
    private static void view(Campaign c, String gender, int year, String neighborhood, String net, String lat) throws Exception {
        // Every view comes from a freshly signed-in user, so each one is counted as a separate
        // viewer.
        signIn();
        JSONObject profile = json("{gender: '" + gender + "', birthday: {year: " + year + ", month: 1, day: 1}}");
        // Province and city are set only together with a neighborhood, so a view without one stays
        // outside the neighborhood stats.
        if (neighborhood != null)
            profile.put("province", "000000000000000000000101").put("city", "000000000000000000000201").put("neighborhood", neighborhood);
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(null, profile, l)).succeeded);
        QueryStringBuilder q = new QueryStringBuilder();
        q.addQueryString(new QueryString("os", "ANDROID"));
        // The network type is always sent, while latitude and a fixed longitude of 51.34 are only
        // sent when lat is given.
        q.addQueryString(new QueryString("net_type", net));
        if (lat != null) {
            q.addQueryString(new QueryString("lat", lat));
            q.addQueryString(new QueryString("lng", "51.34"));
        }
        assertTrue(new Outcome().run(l -> CampaignsSingleton.get().submitSmartCampaignView(c.getId(), q, l)).succeeded);
    }

    @Test
    public void anUploadWhoseReplyIsNoJsonObjectIsOnlyAnError() {
        // The feed's address as the API's: every reply is the Atom feed, not a JSON object.
        Server.API_BASE_URL = backend.url() + "/feed?";
        List<Object> got = new ArrayList<>();
        ObjectListener<Campaign> listener = new ObjectListener<Campaign>() {
            @Override
            public void onAvailable(Campaign c) {
                got.add(c);
            }

            @Override
            public void onError(ErrorResponse e) {
                got.add(e);
            }
        };
        // Each upload must end in exactly one callback: two results in all, and both of them
        // errors rather than a Campaign.
        UserCampaignsSingleton.get().updateBannerImage("1", new DataPart("a.png", new byte[1], "image/png"), listener);
        UserCampaignsSingleton.get().updateSmart("2", json("{title: 't'}"), new ArrayList<>(), listener);
        awaitRequests();
        assertEquals(2, got.size());
        assertTrue(got.stream().allMatch(ErrorResponse.class::isInstance));
    }

    private static JSONObject json(String text) {
        try {
            // org.json accepts the unquoted keys and single quotes used throughout these tests;
            // the checked JSONException is rethrown unchecked so lambdas can call this.
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes a call that answers a campaign and waits for it. */
    private static Campaign call(BiConsumer<String, ObjectListener<Campaign>> request, String arg) {
        // One-element arrays carry the callback's result out of the anonymous listener, since a
        // lambda can only capture effectively final locals.
        Campaign[] answer = new Campaign[1];
        ErrorResponse[] error = new ErrorResponse[1];
        request.accept(arg, new ObjectListener<Campaign>() {
            @Override
            public void onAvailable(Campaign c) {
                answer[0] = c;
            }

            @Override
            public void onError(ErrorResponse e) {
                error[0] = e;
            }
        });
        // Polling stops on either outcome. The assertion then reports the backend's error message
        // when no campaign came back.
        await(() -> answer[0] != null || error[0] != null);
        assertNotNull(error[0] == null ? null : error[0].getMessage(), answer[0]);
        return answer[0];
    }
}
