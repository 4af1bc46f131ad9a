/*
 * Lists the user's favorite campaigns with pull-to-refresh and paged loading. update() clears the
 * adapter, fetches the first page and keeps the "next-page" header in nextPage. When the scroll
 * view reaches its bottom, loadMore() fetches the page at nextPage and appends it. loadingMore
 * allows only one page request at a time, and refreshes lets an answer to a page requested before
 * a refresh be dropped. The header bar turns white and selected once the content can scroll up.
 */
package com.evroza.android.activities;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.adapters.FavoriteCampaignsRecyclerAdapter;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.UserFavoriteCampaign;
import com.evroza.android.singletons.FavoriteCampaignsSingleton;
import com.evroza.android.utils.AppController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedCampaignsActivity extends AppCompatActivity {

    @BindView(R.id.load_more_indicator)
    View loadMoreIndicator;
    /**
     * Returned by ButterKnife.bind in onCreate.
     */
    private Unbinder unbinder;
    /**
     * URL of the next page, as given by the last "next-page" header. It is null when that header
     * was absent or unreadable, and then loadMore asks for nothing.
     */
    private String nextPage;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    private FavoriteCampaignsRecyclerAdapter fcra;
    /** True while a next page is asked for and not yet answered; loadMore asks for no other then. */
    private boolean loadingMore;
    /** Counts the refreshes, so a page asked for before the latest one is not added to its list. */
    private int refreshes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_campaigns);

        unbinder = ButterKnife.bind(this);

        // The scroll listener, which is the only caller of loadMore, is set only on Lollipop and
        // later. On older versions only the first page is shown, on a header that is always white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.toolbar_elevation));

            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true whenever the content is scrolled down from
                    // its top.
                    topbar.setSelected(v.canScrollVertically(-1));
                    topbar.setBackgroundColor(v.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));

                    // Checks for the exact bottom: the child's height minus the viewport's. A 3000
                    // px child in a 1200 px view triggers at scrollY 1800.
                    if( scrollY == v.getChildAt( 0 ).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // Passes 2, which clears the state > 1 check in loadMore.
                        loadMore(2);
                    }

                }
            });
        } else topbar.setBackgroundColor(getResources().getColor(android.R.color.white));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        // The adapter gets weak references to the fragment manager and to this activity, not
        // strong ones.
        fcra = new FavoriteCampaignsRecyclerAdapter(new WeakReference<>(getSupportFragmentManager()),new WeakReference<>(this));
        recycler.setAdapter(fcra);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });

        // First load. Pull-to-refresh runs the same path.
        update();

    }

    /**
     * Resets the screen to its top state and clears the adapter before fetching, so a refresh
     * replaces the list instead of appending to it. nextPage keeps its old value until the new
     * headers arrive.
     */
    private void update() {
        loadMoreIndicator.setVisibility(View.GONE);

        topbar.setSelected(false);
        topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        srl.setVisibility(View.VISIBLE);
        srl.setRefreshing(true);
        fcra.clear();
        // loadingMore is not reset here. A page answer still pending keeps loadMore blocked until
        // it arrives, even though its items are then dropped.
        refreshes++;

        FavoriteCampaignsSingleton.get().getFavoriteCampaigns(new ArrayListListenerWithHeaders<UserFavoriteCampaign>() {
            @Override
            public void onHeadersAvailable(JSONObject headers) {
                // A missing "next-page" header sets nextPage to null, which marks the list as
                // complete.
                if (headers.has("next-page")) {
                    try {
                        nextPage = headers.getString("next-page");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nextPage = null;
                        Toast.makeText(SavedCampaignsActivity.this, "خطا در دریافت اطلاعات!", Toast.LENGTH_SHORT).show();
                    }
                } else nextPage = null;
            }

            @Override
            public void onAvailable(ArrayList<UserFavoriteCampaign> response) {
                // Stops the spinner only when the list arrives or an error comes. A header answer
                // alone does not stop it.
                srl.setRefreshing(false);
                fcra.add(response);
            }

            @Override
            public void onError(ErrorResponse response) {
                srl.setRefreshing(false);
                Toast.makeText(SavedCampaignsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the page at nextPage. It does nothing when state is 1 or less, when no next page
     * is known, or while a next page is still loading.
     */
    private void loadMore(int state) {
        // Checked before anything else, so a second scroll to the bottom while a page is loading
        // starts no request.
        if (loadingMore) return;
        if (state > 1) {
            if (nextPage != null && !nextPage.isEmpty()) {
                loadMoreIndicator.setVisibility(View.VISIBLE);
                loadingMore = true;
                // Captures the refresh count at request time. Each callback compares it with
                // refreshes to tell whether a refresh happened since.
                final int refresh = refreshes;
                FavoriteCampaignsSingleton.get().getFavoriteCampaignsByUrl(nextPage, new ArrayListListenerWithHeaders<UserFavoriteCampaign>() {
                    @Override
                    public void onHeadersAvailable(JSONObject headers) {
                        // Headers of a page from before a refresh are ignored, so they cannot
                        // overwrite the nextPage set by the newer first page.
                        if (refresh != refreshes) return;
                        try {
                            // "page" equal to "total-pages", for example 5 and 5, hides the
                            // indicator. A missing or unreadable "page" throws and is caught, the
                            // indicator stays as it is, and nextPage is still read below.
                            int currentPage = headers.getInt("page");
                            if (headers.has("total-pages")) {
                                int totalPages = headers.getInt("total-pages");
                                if (currentPage == totalPages)
                                    loadMoreIndicator.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (headers.has("next-page")) {
                            try {
                                nextPage = headers.getString("next-page");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextPage = null;
                                Toast.makeText(SavedCampaignsActivity.this, "خطا در دریافت اطلاعات!", Toast.LENGTH_SHORT).show();
                            }
                        } else nextPage = null;
                    }

                    @Override
                    public void onAvailable(ArrayList<UserFavoriteCampaign> response) {
                        // Cleared before the refresh check, so even a dropped answer frees
                        // loadMore for the next request.
                        loadingMore = false;
                        // Appends the page without clearing, unlike update(); a page from
                        // before a refresh is dropped.
                        if (refresh != refreshes) return;
                        fcra.add(response);
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        // nextPage is left unchanged here, so the next time the bottom is reached
                        // the same URL is asked for again.
                        loadingMore = false;
                        loadMoreIndicator.setVisibility(View.GONE);
                        Toast.makeText(SavedCampaignsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().cancelPendingRequests("SAVED_CAMPAIGNS_ACTIVITY_DESTROYED");
    }
}
