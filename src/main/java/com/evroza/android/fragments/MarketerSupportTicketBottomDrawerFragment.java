/*
 * Shows one support ticket as a conversation in a bottom drawer and lets the marketer post
 * replies. The ticket id comes in through setArguments. onViewCreated binds the views and sets up
 * a reversed vertical list with a header that reacts to scrolling. onResume fetches the ticket,
 * installs the answers adapter and wires the send button. The adapter field is shared by the fetch
 * callback and the post callback: a posted answer is appended to it, or starts a new one-item
 * adapter if the fetch has not produced one yet. Every callback returns early once the view is
 * gone, because the bound fields are null by then.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.adapters.MarketerSupportTicketAnswersRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.SupportTicket;
import com.evroza.android.models.SupportTicketAnswer;
import com.evroza.android.singletons.MarketerSupportTicketsSingleton;

import java.util.ArrayList;

public class MarketerSupportTicketBottomDrawerFragment extends BottomDrawerFragment {
    /**
     * Set only from the "ticket_id" argument; it is null if no arguments were given, and is then
     * passed as is to both singleton calls.
     */
    private String ticketId;
    private Unbinder unbinder;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.send)
    ImageButton send;
    @BindView(R.id.answer)
    EditText answer;
    @BindView(R.id.items)
    RecyclerView messages;
    /**
     * Null until the ticket fetch or the first posted answer succeeds; each successful fetch
     * replaces it.
     */
    MarketerSupportTicketAnswersRecyclerAdapter adapter;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.topshadow)
    View topshadow;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_marketer_support_ticket, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        // reverseLayout is true, so position 0 is laid out at the bottom and later positions stack
        // upward; scrollToPosition(0) below therefore brings the bottom end into view.
        this.messages.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(),
                    R.animator.toolbar_elevation));
            this.messages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The header becomes selected and white while the list can scroll up and is
                    // transparent at the top; the top shadow is visible only while the list can
                    // still scroll downward.
                    MarketerSupportTicketBottomDrawerFragment.this.topbar
                            .setSelected(MarketerSupportTicketBottomDrawerFragment.this.messages.canScrollVertically(-1));
                    MarketerSupportTicketBottomDrawerFragment.this.topbar
                            .setBackgroundColor(MarketerSupportTicketBottomDrawerFragment.this.messages.canScrollVertically(-1)
                                    ? MarketerSupportTicketBottomDrawerFragment.this.getResources().getColor(android.R.color.white)
                                    : MarketerSupportTicketBottomDrawerFragment.this.getResources().getColor(android.R.color.transparent));
                    MarketerSupportTicketBottomDrawerFragment.this.topshadow
                            .setVisibility(MarketerSupportTicketBottomDrawerFragment.this.messages.canScrollVertically(1)
                                    ? View.VISIBLE
                                    : View.GONE);
                }
            });
        } else {
            this.topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticket is fetched on every resume, so reopening the drawer reloads it and rebuilds
        // the adapter.
        MarketerSupportTicketsSingleton.get().getTicketById(this.ticketId, new ObjectListener<SupportTicket>() {
            @Override
            public void onAvailable(final SupportTicket object) {
                if (getView() == null) return;
                MarketerSupportTicketBottomDrawerFragment.this.title.setText(object.getTitle());
                // The ticket's own content and date are turned into an answer with author
                // "MARKETER" and inserted at index 0, so the adapter receives it as position 0.
                object.getAnswers()
                        .add(0, new SupportTicketAnswer(object.getContent(), object.getDate(), "MARKETER"));
                MarketerSupportTicketBottomDrawerFragment.this.adapter =
                        new MarketerSupportTicketAnswersRecyclerAdapter(object.getAnswers());
                MarketerSupportTicketBottomDrawerFragment.this.messages
                        .setAdapter(MarketerSupportTicketBottomDrawerFragment.this.adapter);
                MarketerSupportTicketBottomDrawerFragment.this.messages.scrollToPosition(0);
            }

            @Override
            public void onError(final ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(MarketerSupportTicketBottomDrawerFragment.this.getActivity(),
                        error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is set here rather than in onViewCreated, so each resume replaces it and
        // only one listener is active at a time.
        this.send.setOnClickListener(v -> {
            // Only the exact empty string is rejected; text made only of spaces is still sent.
            if (this.answer.getText().toString().equals("")) {
                return;
            }
            // The loading dialog is dismissed in both result callbacks below.
            LoadingFragmentSingleton.get().show(getChildFragmentManager());
            MarketerSupportTicketsSingleton.get()
                    .postAnswerToTicketById(this.ticketId, this.answer.getText().toString(),
                            new ObjectListener<SupportTicketAnswer>() {
                                @Override
                                public void onAvailable(final SupportTicketAnswer object) {
                                    if (getView() == null) return;
                                    // If the ticket fetch has not returned yet or has failed, the
                                    // new answer becomes the only item in a fresh adapter; a later
                                    // fetch result replaces that adapter.
                                    if (MarketerSupportTicketBottomDrawerFragment.this.adapter == null) {
                                        ArrayList<SupportTicketAnswer> list = new ArrayList<>();
                                        list.add(object);
                                        MarketerSupportTicketBottomDrawerFragment.this.adapter =
                                                new MarketerSupportTicketAnswersRecyclerAdapter(list);
                                        MarketerSupportTicketBottomDrawerFragment.this.messages
                                                .setAdapter(MarketerSupportTicketBottomDrawerFragment.this.adapter);
                                    } else {
                                        MarketerSupportTicketBottomDrawerFragment.this.adapter.addAnswer(object);
                                    }
                                    LoadingFragmentSingleton.get().dismiss();
                                    // The field is cleared only on success, so the typed text
                                    // stays in place for a retry when posting fails.
                                    MarketerSupportTicketBottomDrawerFragment.this.answer.setText("");
                                    MarketerSupportTicketBottomDrawerFragment.this.messages.scrollToPosition(0);

                                }

                                @Override
                                public void onError(final ErrorResponse error) {
                                    if (getView() == null) return;
                                    Toast.makeText(MarketerSupportTicketBottomDrawerFragment.this.getActivity(),
                                            error.getMessage(), Toast.LENGTH_SHORT).show();
                                    LoadingFragmentSingleton.get().dismiss();
                                }
                            });
        });

    }

    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        // Null arguments leave any earlier ticket id unchanged.
        if (args != null) {
            this.ticketId = args.getString("ticket_id");
        }
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        // The drawer's look comes only from this theme; no other builder options are set.
        builder.setTheme(R.style.SelectProvinceBottomDrawer);

        return builder.build();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Views are removed before unbinding; a second unbind would throw.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        this.unbinder.unbind();
        super.onDestroyView();
    }
}
