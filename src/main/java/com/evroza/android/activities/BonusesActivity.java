/*
 * Shows the bonus list in a pull-to-refresh RecyclerView and lets the user claim a bonus by
 * tapping it. refresh() chains two asynchronous lookups: first all bonuses for an empty query,
 * then the current user. Only when both succeed does it build a fresh adapter from them. A
 * successful claim calls refresh() again, so the list is rebuilt from the server. Any failure
 * stops the spinner and shows the error message as a toast, while the top bar turns white and
 * raised once the list leaves its top.
 */
package com.evroza.android.activities;

import android.animation.AnimatorInflater;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.adapters.BonusRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Bonus;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.singletons.BonusesSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.AppController;

import java.util.ArrayList;

public class BonusesActivity extends AppCompatActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.topbar)
    View topbar;

    @BindView(R.id.info)
    ImageButton info;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonuses);
        ButterKnife.bind(this);

        // State list animators exist only from API 21, so older devices skip the scroll-driven
        // elevation and keep a permanently white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.toolbar_elevation));

            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // canScrollVertically(-1) is true while content lies above the visible area,
                    // that is, while the list is not at its top. Selecting the bar then drives the
                    // elevation animator and paints it white; at the top it returns to flat and
                    // transparent.
                    topbar.setSelected(recycler.canScrollVertically(-1));
                    topbar.setBackgroundColor((recycler.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent)));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        back.setOnClickListener(view -> onBackPressed());

        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Loads once at start; the same method serves the swipe gesture and each successful claim.
        refresh();
        srl.setOnRefreshListener(this::refresh);

        info.setOnClickListener(view -> {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(R.string.bonuses_help);
            adb.setPositiveButton("متوجه شدم", (dialogInterface, which) -> dialogInterface.dismiss());
            // The message and button views are looked up only after show(), and either may still
            // come back null, hence the checks before setting the font.
            AlertDialog ad = adb.show();
            TextView msgTv = ad.findViewById(android.R.id.message);
            Button btnTv = ad.findViewById(android.R.id.button1);

            Typeface regular = ResourcesCompat.getFont(BonusesActivity.this, R.font.regular);

            if (msgTv != null)
                msgTv.setTypeface(regular);
            if (btnTv != null)
                btnTv.setTypeface(regular);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void refresh() {
        // The spinner is switched off on every end of the chain below: both error callbacks and
        // the success path after the adapter is set.
        srl.setRefreshing(true);

        BonusesSingleton.get().getBonusesByQuery("", new ArrayListListener<Bonus>() {
            @Override
            public void onAvailable(ArrayList<Bonus> objects) {
                // The adapter needs the user as well as the list, so the user lookup is nested in
                // the bonus callback and runs only if the bonus request succeeded.
                UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
                    @Override
                    public void onAvailable(User currentUser) {
                        recycler.setAdapter(new BonusRecyclerAdapter(objects, currentUser, new BonusRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClicked(Bonus bonus) {
                                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                                // A loading overlay covers the claim and is dismissed on both
                                // outcomes. Success reloads the whole list so the claimed bonus
                                // shows its new state; failure leaves the list as it was.
                                BonusesSingleton.get().ReceiveBonus(bonus.getId(), new ActionsListener() {
                                    @Override
                                    public void onSuccess() {
                                        LoadingFragmentSingleton.get().dismiss();
                                        refresh();
                                    }

                                    @Override
                                    public void onError(ErrorResponse errorResponse) {
                                        LoadingFragmentSingleton.get().dismiss();
                                        Toast.makeText(BonusesActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }));
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        srl.setRefreshing(false);
                        Toast.makeText(BonusesActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                srl.setRefreshing(false);
                Toast.makeText(BonusesActivity.this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Detaching the adapter drops the RecyclerView's hold on it and on its click listener,
        // which captures this activity. Pending requests filed under this screen's tag are then
        // cancelled.
        recycler.setAdapter(null);
        super.onDestroy();
        AppController.getInstance().cancelPendingRequests("BONUSES_ACTIVITY_DESTROYED");
    }
}
