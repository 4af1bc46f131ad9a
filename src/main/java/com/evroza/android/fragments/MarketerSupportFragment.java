/*
 * Shows the marketer's support tickets in a list and lets the user open a ticket-creation dialog
 * or pull to refresh. Views are bound in onViewCreated, where the one listener that receives
 * ticket lists is also built. Both onResume and the swipe gesture go through update, which turns
 * the spinner on and asks the tickets singleton for data. The listener stops the spinner and then
 * either installs a fresh adapter or shows the error message. It checks the bound fields for null
 * because they are cleared when the view is destroyed.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.adapters.MarketerSupportTicketsRecyclerAdapter;
import com.evroza.android.fragment_singletons.CreateTicketFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.SupportTicket;
import com.evroza.android.singletons.MarketerSupportTicketsSingleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarketerSupportFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind; calling unbind in onDestroyView sets the four bound view
     * fields below to null.
     */
    Unbinder unbinder;
    @BindView(R.id.create_ticket)
    TextView createTicket;
    @BindView(R.id.tickets)
    RecyclerView tickets;
    @BindView(R.id.srl2)
    SwipeRefreshLayout srl;
    @BindView(R.id.header)
    View topbar;

    /**
     * Built once per view in onViewCreated and reused by every update call, so it must exist
     * before onResume first calls update.
     */
    ArrayListListener<SupportTicket> listenr;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketer_support, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        // The elevation animator and scroll listener are used only on API 21 and up; on older
        // devices the bar stays white.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(),
                    R.animator.toolbar_elevation));
            this.tickets.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(-1) is true once the list is scrolled away from its top,
                    // so the bar becomes selected and white; back at the top it becomes unselected
                    // and transparent.
                    MarketerSupportFragment.this.topbar
                            .setSelected(MarketerSupportFragment.this.tickets.canScrollVertically(-1));
                    MarketerSupportFragment.this.topbar
                            .setBackgroundColor(MarketerSupportFragment.this.tickets.canScrollVertically(-1)
                                    ? MarketerSupportFragment.this.getResources().getColor(android.R.color.white)
                                    : MarketerSupportFragment.this.getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            this.topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        // The dialog is shown through the child fragment manager, so it is attached to this
        // fragment rather than to the activity.
        this.createTicket.setOnClickListener(v -> CreateTicketFragmentSingleton.get().show(getChildFragmentManager()));
        this.srl.setOnRefreshListener(this::update);
        this.tickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.listenr = new ArrayListListener<SupportTicket>() {
            @Override
            public void onAvailable(final ArrayList<SupportTicket> objects) {
                // The request may finish after onDestroyView has unbound the views, which leaves
                // these fields null; the checks skip the UI work in that case.
                if (MarketerSupportFragment.this.srl != null) {
                    MarketerSupportFragment.this.srl.setRefreshing(false);
                }
                if (MarketerSupportFragment.this.tickets != null) {
                    // Every result gets a new adapter instead of an update to the old one, so the
                    // list always matches the latest fetch; the child fragment manager is passed
                    // in a WeakReference.
                    MarketerSupportFragment.this.tickets.setAdapter(
                            new MarketerSupportTicketsRecyclerAdapter(objects,
                                    new WeakReference<>(
                                            MarketerSupportFragment.this.getChildFragmentManager())));
                }
            }

            @Override
            public void onError(final ErrorResponse error) {
                if (MarketerSupportFragment.this.srl != null) {
                    MarketerSupportFragment.this.srl.setRefreshing(false);
                }
                if (MarketerSupportFragment.this.tickets != null) {
                    Toast.makeText(MarketerSupportFragment.this.getActivity(),
                            error.getMessage()
                            , Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen, for example after creating a
        // ticket, fetches the list again.
        update();
    }

    private void update() {
        // Uses the bound srl field, so update may only run between onViewCreated and
        // onDestroyView.
        this.srl.setRefreshing(true);
        MarketerSupportTicketsSingleton.get().getTickets(this.listenr);
    }

    @Override
    public void onDestroyView() {
        // Views are removed before unbinding; unbind may be called only once per bind, or it
        // throws.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        this.unbinder.unbind();
        super.onDestroyView();
    }
}
