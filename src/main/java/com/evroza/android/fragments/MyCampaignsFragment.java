/*
 * Lists the campaigns returned by UserCampaignsSingleton.getMyCampaigns page by page, with
 * pull-to-refresh and a button that opens CreateCampaignActivity. refresh() loads page 1 and
 * replaces the list. Scrolling the NestedScrollView to its exact bottom calls loadMore() for
 * currentPage + 1, which appends. Both read the page and total-pages response headers into
 * currentPage and totalPages, which decide whether another page may be requested and when the
 * load-more indicator hides. Setup runs in onActivityCreated, after onViewCreated has bound the
 * views.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.adapters.MyCampaignsRecyclerAdapter;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.UserCampaignsSingleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCampaignsFragment extends Fragment {
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.create_campaign)
    Button createCampaign;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.load_more_indicator)
    View loadMoreIndicator;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private Unbinder unbinder;
    private MyCampaignsRecyclerAdapter recyclerAdapter;
    /**
     * currentPage is the last page loaded, according to the response headers. totalPages stays 0
     * until headers arrive, so loadMore() refuses every page before the first response.
     */
    private int totalPages = 0, currentPage=1;
    /** True while a next page is on its way, so scrolling to the bottom again asks for no page. */
    private boolean loadingMore;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_campaigns, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bottom-of-scroll check lives only in this branch, so on older versions no scroll
        // listener is set and only page 1 is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The header is selected and white while the content is scrolled away from the
                    // top, and transparent at the top.
                    topbar.setSelected(v.canScrollVertically(-1));
                    topbar.setBackgroundColor(v.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                    // Scrolled to the bottom: fetch the next page
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // With content 2400 px tall in an 800 px view, the call happens only at
                        // scrollY 1600 exactly. loadMore() then drops repeats through loadingMore
                        // and the page bounds.
                        loadMore(currentPage + 1);
                    }
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        createCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(getActivity(), CreateCampaignActivity.class));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        recyclerAdapter = new MyCampaignsRecyclerAdapter(new WeakReference<FragmentManager>(getChildFragmentManager()));
        recycler.setAdapter(recyclerAdapter);
        // The first load runs only after the adapter is attached, so its results have somewhere to
        // go.
        refresh();
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Hides the load-more indicator, shows the spinner and asks for page 1. Success clears and
     * refills the list, and both callbacks stop the spinner.
     */
    private void refresh() {
        loadMoreIndicator.setVisibility(View.GONE);
        srl.setRefreshing(true);
        UserCampaignsSingleton.get().getMyCampaigns(1, new ArrayListListenerWithHeaders<Campaign>() {
            @Override
            public void onAvailable(ArrayList<Campaign> campaigns) {
                if (getView() == null) return;
                recyclerAdapter.clear();
                recyclerAdapter.addCampaigns(campaigns);
                srl.setRefreshing(false);
                // The headers callback also writes currentPage. Setting 1 here keeps the next
                // bottom-of-scroll request at page 2 even if this callback runs last.
                currentPage = 1;
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                srl.setRefreshing(false);
            }

            @Override
            public void onHeadersAvailable(JSONObject object) {
                if (getView() == null) return;
                Log.e("headers", object.toString());
                // Headers without page leave both counters unchanged. A page header without
                // total-pages updates only currentPage. Example: page 3 with total-pages 3 hides
                // the indicator, and loadMore(4) is then refused because 4 > totalPages. A
                // JSONException keeps whatever was read before it.
                if (object.has("page")) {
                    try {
                        currentPage = object.getInt("page");
                        if (object.has("total-pages")) {
                            totalPages = object.getInt("total-pages");
                            if (currentPage == totalPages)
                                loadMoreIndicator.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loadMore(int page) {
        // Page 1 belongs to refresh(), and pages past totalPages do not exist. Neither is
        // requested, nor any page while the next one is still on its way.
        if (page <= 1 || page > totalPages || loadingMore) {
            return;
        } else {
            // Set before the request and cleared in both onAvailable and onError, so at most one
            // page request is outstanding at a time.
            loadingMore = true;
            showLoadingMoreIndicator();
            UserCampaignsSingleton.get().getMyCampaigns(page, new ArrayListListenerWithHeaders<Campaign>() {
                @Override
                public void onAvailable(ArrayList<Campaign> campaigns) {
                    loadingMore = false;
                    // Appends after the existing items. The indicator stays visible here and is
                    // hidden by the headers callback only when the last page has been reached.
                    recyclerAdapter.addCampaigns(campaigns);
                }

                @Override
                public void onError(ErrorResponse error) {
                    // Cleared before the getView() check, so paging is not left blocked when the
                    // view has already gone.
                    loadingMore = false;
                    if (getView() == null) return;
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    loadMoreIndicator.setVisibility(View.GONE);
                }

                @Override
                public void onHeadersAvailable(JSONObject object) {
                    if (getView() == null) return;
                    if (object.has("page")) {
                        try {
                            currentPage = object.getInt("page");
                            if (object.has("total-pages")) {
                                totalPages = object.getInt("total-pages");
                                if (currentPage == totalPages)
                                    loadMoreIndicator.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void showLoadingMoreIndicator() {
        loadMoreIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Child views are removed before unbind() nulls the bound fields. Later callbacks rely on
        // their getView() checks.
        if(getView() instanceof  ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }
}
