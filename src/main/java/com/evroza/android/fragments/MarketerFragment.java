package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evroza.android.R;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.views.NonSwipeableViewPager;
import com.evroza.android.views.bottombar.ReadableBottomBar;

/**
 * The marketer area, the counterpart of MainActivity: four pages in a pager with swiping turned
 * off, driven by the bottom bar. The pages are set up only after the marketer sign-in stored the
 * marketer id and token that every /v1/marketers/... call needs.
 */
public class MarketerFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.bottombar)
    ReadableBottomBar bottomBar;

    @BindView(R.id.nsvp)
    NonSwipeableViewPager nsvp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The loading view stays until the sign-in answers; on error the pages stay empty.
        loading.setVisibility(View.VISIBLE);
        AuthSingleton.get().MarketerSignIn(new ActionsListener() {
            @Override
            public void onSuccess() {
                loading.setVisibility(View.GONE);
                setUpPages();
            }

            @Override
            public void onError(ErrorResponse error) {
                loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The page order (0 home, 1 wallet, 2 support, 3 tutorials) must match the order of the tabs
     * in xml/marketer_bottom_bar_tabs, because the bar's index goes straight to the pager.
     */
    private void setUpPages() {
        nsvp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                switch (i) {
                    case 0:
                        return new MarketerHomeFragment();
                    case 1:
                        return new MarketerWalletFragment();
                    case 2:
                        return new MarketerSupportFragment();
                    default:
                        return new MarketerTutorialsFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // Keeps every page attached, so switching never destroys one.
        nsvp.setOffscreenPageLimit(3);
        bottomBar.setOnItemSelectListener(index -> nsvp.setCurrentItem(index));
        nsvp.setCurrentItem(0);
        bottomBar.selectItem(nsvp.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
