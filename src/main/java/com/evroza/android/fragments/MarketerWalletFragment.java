/*
 * Shows a marketer's wallet: the current credit, a form that files a deposit request for a typed
 * amount, and a paged list of earlier deposit requests. update() runs when the view is created, on
 * swipe-to-refresh and after each successful request. It fetches the credit and the first page of
 * requests in two independent calls, replaces the list and attaches the endless-scroll listener.
 * Later pages come through loadMore(), which follows the next-page URL saved in nextPage from the
 * latest response headers. Every callback returns early once getView() is null, so replies that
 * arrive after the view is destroyed touch no unbound views.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.adapters.DepositRequestsRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.interfaces.EndlessRecyclerViewScrollListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.DepositRequest;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Marketer;
import com.evroza.android.singletons.MarketerDepositRequestsSingleton;
import com.evroza.android.singletons.MarketersSingleton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketerWalletFragment extends Fragment {
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.credit)
    TextView credit;
    @BindView(R.id.amount2)
    EditText amount;
    @BindView(R.id.create_dr2)
    Button createDr;
    @BindView(R.id.drs)
    RecyclerView drs;
    @BindView(R.id.header)
    View topbar;
    private DepositRequestsRecyclerAdapter depositRequestsAdapter;
    /**
     * Created in onViewCreated before the first update(), because update() calls resetState() on
     * it. It is added to drs only after the first page of requests has arrived.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Full URL of the next page of deposit requests, copied from the next-page response header.
     * Null or empty means there are no more pages, and loadMore() then does nothing.
     */
    private String nextPage;
    Unbinder unbinder;

    public MarketerWalletFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketer_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Inside this branch the header gets an elevation animator and follows the scroll
        // position. Older versions get a fixed white header and no scroll listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(), R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true once the content has moved down from the
                    // top. The header is then selected and white, and it turns transparent again
                    // back at the top.
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(nsv.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        createDr.setOnClickListener(v -> {
            // An empty field returns at once, with no request and no message.
            final String value = amount.getText().toString();
            if (value.isEmpty())
                return;
            long requestedAmount;
            try {
                // parseLong accepts only digits with an optional sign, so any other text also ends
                // in the catch below.
                requestedAmount = Long.parseLong(value);
            } catch (NumberFormatException e) {
                // Too long for a long, so more than any credit.
                Toast.makeText(getActivity(), "مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog goes on the child fragment manager and is dismissed in either
            // callback, unless the view is already gone by then.
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            MarketerDepositRequestsSingleton.get().createDepositRequest(requestedAmount, new ObjectListener<DepositRequest>() {
                @Override
                public void onAvailable(DepositRequest object) {
                    if (getView() == null) return;
                    // On success the whole screen reloads, so both the new request and the changed
                    // credit show. update() starts before the dialog closes.
                    update();
                    LoadingFragmentSingleton.get().dismiss();
                }

                @Override
                public void onError(ErrorResponse error) {
                    // On failure only the dialog closes and the server's message is shown. The
                    // typed amount stays in the field.
                    if (getView() == null) return;
                    LoadingFragmentSingleton.get().dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });


        depositRequestsAdapter = new DepositRequestsRecyclerAdapter("white");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        drs.setLayoutManager(manager);
        drs.setAdapter(depositRequestsAdapter);

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener numbers the pages after the first from 1; loadMore counts the first as 1.
                loadMore(page + 1);
            }
        };
        // First load of credit and requests. The same method then serves swipe-to-refresh.
        update();
        srl.setOnRefreshListener(this::update);
    }

    /**
     * Appends the page at nextPage to the list. It does nothing for page 1 or lower, because
     * update() loads that page, and nothing when no next link is known.
     */
    private void loadMore(int page) {
        Log.e("getting page", String.valueOf(page));
        if (page <= 1 || nextPage == null || nextPage.isEmpty())
            return;
        // Fetches by the full URL held in nextPage, not by page number, so the page argument only
        // decides whether a request is made at all.
        MarketerDepositRequestsSingleton.get().getDepositRequestsByUrl(nextPage, new ArrayListListenerWithHeaders<DepositRequest>() {
            @Override
            public void onHeadersAvailable(JSONObject headers) {
                if (getView() == null) return;
                // A missing or unreadable "next-page" header ends paging: nextPage becomes null
                // and scrolling stops requesting more.
                if (headers.has("next-page")) {
                    try {
                        nextPage = headers.getString("next-page");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nextPage = null;
                        drs.removeOnScrollListener(endlessRecyclerViewScrollListener);
                    }
                } else {
                    nextPage = null;
                    drs.removeOnScrollListener(endlessRecyclerViewScrollListener);
                }
            }

            @Override
            public void onAvailable(ArrayList<DepositRequest> depositRequests) {
                if (getView() == null) return;
                // Appends without clearing, so each page lands below the first page that update()
                // put in.
                depositRequestsAdapter.addAll(depositRequests);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets the header to its top-of-scroll look, restarts the paging state, shows the spinner
     * and starts two requests. Each of their callbacks stops the spinner, so it hides as soon as
     * the first of them finishes.
     */
    final void update() {
        topbar.setSelected(false);
        topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Called before the new first page arrives, so the listener counts pages from the start
        // again after a refresh.
        endlessRecyclerViewScrollListener.resetState();
        srl.setRefreshing(true);
        MarketersSingleton.get().getMarketerInformation(new ObjectListener<Marketer>() {
            @Override
            public void onAvailable(Marketer object) {
                if (getView() == null) return;
                // Credit above zero is grouped with US separators and given a suffix: 1500000
                // becomes "1,500,000" followed by the suffix. Zero or a negative credit shows
                // "---".
                credit.setText(object.getCredit() > 0 ? (String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(object.getCredit()))) : "---");
                srl.setRefreshing(false);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                srl.setRefreshing(false);
            }
        });
        // Headers are handled as in loadMore(). A readable next-page header sets nextPage, and
        // anything else clears it and detaches the scroll listener.
        MarketerDepositRequestsSingleton.get().getDepositRequests(new ArrayListListenerWithHeaders<DepositRequest>() {
            @Override
            public void onHeadersAvailable(JSONObject headers) {
                if (getView() == null) return;
                if (headers.has("next-page")) {
                    try {
                        nextPage = headers.getString("next-page");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nextPage = null;
                        drs.removeOnScrollListener(endlessRecyclerViewScrollListener);
                    }
                } else {
                    nextPage = null;
                    drs.removeOnScrollListener(endlessRecyclerViewScrollListener);
                }
            }

            @Override
            public void onAvailable(ArrayList<DepositRequest> depositRequests) {
                if (getView() == null) return;
                // Clears before adding because this is page one, and it replaces every page shown
                // so far.
                depositRequestsAdapter.clear();
                depositRequestsAdapter.addAll(depositRequests);
                srl.setRefreshing(false);
                // Endless paging starts only once the first page is in the list.
                drs.addOnScrollListener(endlessRecyclerViewScrollListener);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Child views are removed before unbind() nulls every bound field. Callbacks that arrive
        // later depend on their getView() checks to skip those fields.
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        super.onDestroyView();
    }
}
