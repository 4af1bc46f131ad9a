/*
 * Lists the marketer tutorial feed items, with a header that changes as the list scrolls, like the
 * support screens. The feed is requested once each time the view is created, not on resume. A
 * successful result installs an adapter built from the feed's items and a weak reference to the
 * child fragment manager. Both callbacks do nothing if the view has been destroyed in the
 * meantime.
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.einmalfel.earl.Feed;
import com.evroza.android.R;
import com.evroza.android.adapters.MarketerTutorialsRecyclerAdapter;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.MarketerTutorialsSingleton;

import java.lang.ref.WeakReference;

public class MarketerTutorialsFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.tutorials)
    RecyclerView tutorials;
    @BindView(R.id.header)
    View topbar;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marketer_tutorials, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        // On API 21 and up the header gets a state-list animator and follows the list: it is
        // selected and white when the list can scroll up and transparent at the top. On older
        // versions it stays white.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(),
                    R.animator.toolbar_elevation));
            this.tutorials.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reads the recyclerView argument, which is the same list as the tutorials
                    // field.
                    MarketerTutorialsFragment.this.topbar.setSelected(recyclerView.canScrollVertically(-1));
                    MarketerTutorialsFragment.this.topbar
                            .setBackgroundColor(recyclerView.canScrollVertically(-1)
                                    ? MarketerTutorialsFragment.this.getResources().getColor(android.R.color.white)
                                    : MarketerTutorialsFragment.this.getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            this.topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        // The layout manager is set before update runs, so the adapter the callback installs has a
        // layout manager to work with.
        this.tutorials.setLayoutManager(new LinearLayoutManager(getActivity()));
        update();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void update() {
        // The task runs once for the app (MainActivity reads the same result). Its feed arrives on
        // the main thread, and the list is set if the view is still there.
        MarketerTutorialsSingleton.load(new ObjectListener<Feed>() {
            @Override
            public void onAvailable(Feed feed) {
                if (getView() == null) return;
                // The tutorials field is the bound view and is not null here, because the getView
                // check passed.
                tutorials.setAdapter(
                        new MarketerTutorialsRecyclerAdapter(feed.getItems(),
                                new WeakReference<>(getChildFragmentManager())));
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                // Shows a fixed message; the error's own message is not used.
                Toast.makeText(getActivity(), "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Views are removed before unbinding, and unbind must run only once.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        this.unbinder.unbind();
        super.onDestroyView();
    }
}
