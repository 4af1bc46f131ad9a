/*
 * Lists club bonuses from the bonuses service and shows the current user's club score above them.
 * A horizontal row of bonus types calls update with the chosen slug. update first fetches the
 * bonuses, then fetches the current user, and only then builds the item list, because the item
 * adapter takes both. Receiving a bonus reruns update with the same slug, so the list and the
 * score reload together.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.adapters.PosterClubBonusTypesRecyclerAdapter;
import com.evroza.android.adapters.PosterClubItemsRecyclerAdapter;
import com.evroza.android.fragment_singletons.FriendInvitationMethodChooserFragmentSingleton;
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

/**
 * Views are bound in onViewCreated, which runs before onActivityCreated, so every listener and
 * recycler set up there can use the bound fields.
 */
public class PosterClubFragment extends Fragment {

    @BindView(R.id.types_recycler)
    RecyclerView typesRecycler;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.get_score)
    Button getScore;
    @BindView(R.id.club_score)
    TextView score;
    @BindView(R.id.items_recycler)
    RecyclerView itemsRecycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster_club, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(), R.animator.toolbar_elevation));
            // The scroll listener tracks whether the content can still scroll up. When it can, the
            // header is selected (its elevation animator reacts to that), turns white, and the
            // title takes the dark primary colour. At the top, the header is transparent and the
            // title is white.
            nsv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                topbar.setSelected(nsv.canScrollVertically(-1));
                topbar.setBackgroundColor(getResources().getColor(nsv.canScrollVertically(-1) ? android.R.color.white : android.R.color.transparent));
                title.setTextColor(getResources().getColor(nsv.canScrollVertically(-1) ? R.color.colorPrimaryDark : R.color.white));
            });
        } else {
            // Below Lollipop there is no state list animator or scroll tracking, so the header is
            // painted white once and stays that way.
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // The third argument reverses the layout, so the first type in the list is placed at the
        // far end of the horizontal row.
        typesRecycler.setLayoutManager((new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true)));
        itemsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        getScore.setOnClickListener(view -> FriendInvitationMethodChooserFragmentSingleton.get().show(getChildFragmentManager()));

        // The first entry has an empty slug, which update treats as "no type filter". The other
        // entries carry the slug that is sent as the type parameter.
        final ArrayList<PosterClubBonusType> types = new ArrayList<>();
        types.add(new PosterClubBonusType("نمایش همه", ""));
        types.add(new PosterClubBonusType("کد های تخفیف پوستری", "COUPON"));
        types.add(new PosterClubBonusType("سایر کدهای تخفیف", "THIRD_PARTY_COUPON"));
        types.add(new PosterClubBonusType("افزایش درآمد", "LEVEL_UP"));
        types.add(new PosterClubBonusType("افزایش اعتبار", "CREDIT"));

        PosterClubBonusTypesRecyclerAdapter adapter = new PosterClubBonusTypesRecyclerAdapter(types, new PosterClubBonusTypesRecyclerAdapter.TypeSelectListener() {
            @Override
            public void onTypeSelected(String slug) {
                update(slug);
            }
        });

        typesRecycler.setAdapter(adapter);

        // The first load is unfiltered. Because the slug is empty, no loading dialog is shown for
        // it.
        update("");
    }

    /**
     * Every request carries bonus_type=CLUB_BONUS, and type is added only for a non-empty slug.
     * For example, update("CREDIT") queries both parameters, while update("") sends only
     * bonus_type.
     */
    private void update(String type) {
        QueryStringBuilder builder = new QueryStringBuilder();
        builder.addQueryString(new QueryString("bonus_type", "CLUB_BONUS"));
        if (type.isEmpty() == false)
            builder.addQueryString(new QueryString("type", type));

        // Only filtered requests show the loading dialog. Every callback below still calls
        // dismiss, on success and on error alike.
        if (type.isEmpty() == false)
            LoadingFragmentSingleton.get().show(this.getChildFragmentManager());

        BonusesSingleton.get().getBonusesByQuery(builder.generate(), new ArrayListListener<Bonus>() {
            @Override
            public void onAvailable(ArrayList<Bonus> objects) {
                // The user is fetched only after the bonuses arrive, so a failure here leaves the
                // previous list and score on screen.
                UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
                    @Override
                    public void onAvailable(User object) {

                        LoadingFragmentSingleton.get().dismiss();

                        // A positive score is formatted with US digit grouping, so 12345 shows as
                        // "12,345". A score of zero or below shows three dashes.
                        if (object.getClubScore() > 0)
                            score.setText(NumberFormat.getInstance(Locale.US).format(object.getClubScore()));
                        else
                            score.setText("---");

                        // A new adapter is set on every update, which replaces the whole list
                        // instead of changing the old adapter in place.
                        itemsRecycler.setAdapter(new PosterClubItemsRecyclerAdapter(objects, object, new PosterClubItemsRecyclerAdapter.OnReceiveButtonClicked() {
                            @Override
                            public void onSelect(Bonus bonus) {
                                // The dialog covers the receive request. The reload in
                                // update(type) that follows a success does not show it again when
                                // the slug is empty.
                                LoadingFragmentSingleton.get().show(getChildFragmentManager());
                                BonusesSingleton.get().ReceiveBonus(bonus.getId(), new ActionsListener() {
                                    @Override
                                    public void onSuccess() {
                                        LoadingFragmentSingleton.get().dismiss();
                                        // type is the slug captured by this update call, so after
                                        // a successful receive the list reloads with the filter
                                        // the user had selected.
                                        update(type);
                                    }

                                    @Override
                                    public void onError(ErrorResponse error) {
                                        LoadingFragmentSingleton.get().dismiss();
                                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }));
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(ErrorResponse error) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
