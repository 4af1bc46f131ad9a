/*
 * Lists club bonuses filtered by type, shows the user's club score, and lets the user receive a
 * bonus. onStart builds the row of type filters and calls update with no filter. update fetches
 * the matching bonuses, then the current user, and then builds the items list from both. A
 * successful receive calls update again with the same filter. On API 21 and above, the header
 * restyles itself as the content scrolls away from the top.
 */
package com.evroza.android.activities;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.adapters.PosterClubBonusTypesRecyclerAdapter;
import com.evroza.android.adapters.PosterClubItemsRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Bonus;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.PosterClubBonusType;
import com.evroza.android.models.User;
import com.evroza.android.singletons.BonusesSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PosterClubActivity extends AppCompatActivity {

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.types_recycler)
    RecyclerView typesRecycler;

    @BindView(R.id.items_recycler)
    RecyclerView itemsRecycler;

    @BindView(R.id.header)
    View topbar;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.club_score)
    TextView score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout reused here is the poster club fragment's layout.
        setContentView(R.layout.fragment_poster_club);

        ButterKnife.bind(this);

        // setStateListAnimator requires API 21. Older devices get a fixed white header instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true once the content has left the top. The
                    // header then turns white with a dark title and a black chevron, and back at
                    // the top it turns transparent with a white title and a white chevron.
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(getResources().getColor(nsv.canScrollVertically(-1) ? android.R.color.white : android.R.color.transparent));
                    title.setTextColor(getResources().getColor(nsv.canScrollVertically(-1) ? R.color.colorPrimaryDark : R.color.white));
                    back.setImageResource(nsv.canScrollVertically(-1) ? R.drawable.ic_chevron_left_black_16dp : R.drawable.ic_chevron_left_white_16dp);
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        back.setOnClickListener(view -> onBackPressed());

        // reverseLayout is true, so the first type, the show-all filter, is laid out at the end
        // side of the horizontal row.
        typesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so coming back to the screen rebuilds the filters and
        // reloads with no filter.
        ArrayList<PosterClubBonusType> types = new ArrayList<>();
        // The empty code means no type filter in update. Each other entry pairs a label with the
        // type value sent to the server.
        types.add(new PosterClubBonusType("نمایش همه", ""));
        types.add(new PosterClubBonusType("کد های تخفیف پوستری", "COUPON"));
        types.add(new PosterClubBonusType("سایر کدهای تخفیف", "THIRD_PARTY_COUPON"));
        types.add(new PosterClubBonusType("افزایش درآمد", "LEVEL_UP"));
        types.add(new PosterClubBonusType("افزایش اعتبار", "CREDIT"));

        PosterClubBonusTypesRecyclerAdapter adapter = new PosterClubBonusTypesRecyclerAdapter(types, new PosterClubBonusTypesRecyclerAdapter.TypeSelectListener() {
            @Override
            public void onTypeSelected(String type) {
                update(type);
            }
        });
        typesRecycler.setAdapter(adapter);

        update("");
    }

    /**
     * Builds the query from the filter. An empty type sends only bonus_type=CLUB_BONUS, while
     * "COUPON" also adds type=COUPON.
     */
    private void update(final String type) {

        QueryStringBuilder builder = new QueryStringBuilder();
        builder.addQueryString(new QueryString("bonus_type", "CLUB_BONUS"));
        if (!type.isEmpty())
            builder.addQueryString(new QueryString("type", type));

        // The loader is dismissed after both the bonus list and the current user have arrived, or
        // when either fails.
        LoadingFragmentSingleton.get().show(getSupportFragmentManager());
        BonusesSingleton.get().getBonusesByQuery(builder.generate(), new ArrayListListener<Bonus>() {
            @Override
            public void onAvailable(final ArrayList<Bonus> objects) {
                // The user is fetched only after the bonuses arrive, because the items adapter
                // needs both.
                UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
                    @Override
                    public void onAvailable(final User object) {
                        LoadingFragmentSingleton.get().dismiss();

                        // A positive score is shown with US grouping, so 12500 becomes "12,500".
                        // Zero or a negative score shows "---".
                        if (object.getClubScore() > 0)
                            score.setText(NumberFormat.getInstance(Locale.US).format(object.getClubScore()));
                        else
                            score.setText("---");

                        // Each update replaces the adapter with a new one built from the fresh
                        // bonus list and user.
                        itemsRecycler.setAdapter(new PosterClubItemsRecyclerAdapter(objects, object, new PosterClubItemsRecyclerAdapter.OnReceiveButtonClicked() {
                            @Override
                            public void onSelect(final Bonus bonus) {
                                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                                // The bonus is claimed by id under the loader. On success, the
                                // list and score reload with the same filter. On error, the server
                                // message is shown as a toast.
                                BonusesSingleton.get().ReceiveBonus(bonus.getId(), new ActionsListener() {
                                    @Override
                                    public void onSuccess() {
                                        LoadingFragmentSingleton.get().dismiss();
                                        update(type);
                                    }

                                    @Override
                                    public void onError(ErrorResponse error) {
                                        LoadingFragmentSingleton.get().dismiss();
                                        Toast.makeText(PosterClubActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }));
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(PosterClubActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(PosterClubActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
