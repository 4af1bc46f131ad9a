/*
 * Shows a bottom drawer with the user's credit, their pending deposit requests and a form to ask
 * for a new deposit. The user arrives through setArguments, and onViewCreated only binds views.
 * onActivityCreated builds the list adapter, wires the header's scroll effect and calls setup.
 * setup fetches pending requests into the adapter and installs the create handler, which checks
 * the amount against the credit and sends the request. On success the handler puts the new request
 * at the top of the list and lowers the shown credit. Without a user, setup does nothing and the
 * button gets no handler.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.adapters.DepositRequestsRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.DepositRequest;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.singletons.DepositRequestsSingleton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DepositRequestBottomDrawerFragment extends BottomDrawerFragment {

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.deposit_requests)
    RecyclerView pending;

    @BindView(R.id.create_dr)
    Button create;

    @BindView(R.id.amount)
    EditText amount;

    @BindView(R.id.credit)
    TextView credit;

    @BindView(R.id.header)
    View topbar;

    @BindView(R.id.awaiting_title)
    TextView awaitingTitle;

    private Unbinder unbinder;
    /**
     * Created in onActivityCreated; both the fetch callback and the create callback add to this
     * one adapter.
     */
    DepositRequestsRecyclerAdapter awaitingAdapter;
    /**
     * Set only in setArguments. setup checks it, and the create handler lowers its credit after
     * each successful request.
     */
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_deposit_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are only bound here; using them waits for onActivityCreated, which runs after
        // this.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(requireActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        awaitingAdapter = new DepositRequestsRecyclerAdapter();
        pending.setLayoutManager(new LinearLayoutManager(getActivity()));
        pending.setAdapter(awaitingAdapter);
        // On API 21 and above, the header gets a state-list animator. It is marked selected and
        // painted white whenever the content can still scroll up, meaning it is not at its top,
        // and turns transparent at the top. Older versions just keep the header white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(nsv.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        setup();
    }

    @Override
    public void setArguments(Bundle args) {
        // The user is pulled out as soon as arguments are set, so arguments must be given before
        // onActivityCreated calls setup, or the drawer shows no credit and no handler.
        super.setArguments(args);
        if (args != null) {
            if (args.getSerializable("user") != null) {
                user = (User) args.getSerializable("user");
            }
        }
    }

    private void setup() {
        if (user != null) {

            // Locale.US grouping puts a comma every three digits, so a credit of 1250000 shows as
            // "1,250,000" followed by the unit text.
            credit.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(user.getCredit())));

            // Passes an empty query string. The result fills the list once, and headers from the
            // response are ignored.
            DepositRequestsSingleton.get().getDepositRequestsByQuery("", new ArrayListListenerWithHeaders<DepositRequest>() {

                @Override
                public void onAvailable(ArrayList<DepositRequest> objects) {
                    if (getView() == null) return;
                    awaitingAdapter.addAll(objects);
                    // An empty result hides the pending-requests title; a later successful request
                    // shows it again.
                    if (objects.size() == 0) {
                        awaitingTitle.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onHeadersAvailable(JSONObject headers) {

                }

                @Override
                public void onError(ErrorResponse error) {
                    if (getView() == null) return;
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


            create.setOnClickListener(e -> {
                String amountText = amount.getText().toString();
                // Empty input is ignored without a toast or a request.
                if (!amountText.isEmpty()) {
                    int requestedAmount;
                    try {
                        requestedAmount = Integer.parseInt(amountText);
                    } catch (NumberFormatException ex) {
                        // Too long for an int, so more than any credit.
                        Toast.makeText(getActivity(), "مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount may equal the credit: with 50000 credit, 50000 passes and 50001
                    // shows the over-credit message.
                    if (requestedAmount <= user.getCredit()) {
                        // Shown before the call; both callbacks dismiss it.
                        LoadingFragmentSingleton.get().show(getChildFragmentManager());
                        DepositRequestsSingleton.get().createDepositRequest(requestedAmount, new ObjectListener<DepositRequest>() {
                            @Override
                            public void onAvailable(DepositRequest object) {
                                if (getView() == null) return;
                                LoadingFragmentSingleton.get().dismiss();
                                // New requests go to position 0, so the newest appears first.
                                awaitingAdapter.add(0, object);
                                // Credit is lowered locally from the amount just sent: 80000
                                // credit and a 30000 request leave 50000, shown as "50,000".
                                user.setCredit(user.getCredit() - requestedAmount);
                                credit.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(user.getCredit())));
                                if (awaitingTitle.getVisibility() == View.GONE) {
                                    awaitingTitle.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                if (getView() == null) return;
                                LoadingFragmentSingleton.get().dismiss();
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the children, then unbinds. That nulls the bound fields, which is why every
        // callback checks getView before using them.
        if (getView() instanceof ViewGroup) {
            (((ViewGroup) getView())).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

}
