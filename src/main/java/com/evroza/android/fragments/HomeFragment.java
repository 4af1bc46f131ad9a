/*
 * Shows a refreshable, paged list of campaigns fetched with the device location, plus banners for
 * profile completion and billboard activation. update() is the hub: it resets the screen, checks
 * location permission and GPS, starts LocationUpdateService, requests the first page, and keeps
 * the "next-page" response header in nextPage. It also fetches the current user, which decides the
 * profile-completion banner and an in-app review request. Scrolling to the bottom calls loadMore,
 * which follows nextPage and appends results while loadingMore blocks overlapping requests. Views
 * are bound in onViewCreated and unbound in onDestroyView, so the async callbacks check getView()
 * before touching them.
 */
package com.evroza.android.fragments;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.evroza.android.R;
import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.adapters.MatchingCampaignsRecyclerAdapter;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.MatchingCampaign;
import com.evroza.android.models.PublicInfo;
import com.evroza.android.models.User;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.singletons.MatchingCampaignsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.singletons.UtilitiesSingleton;
import com.evroza.android.singletons.V1ApiSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing PermissionCallbacks lets the location request made in update() report back through
 * onPermissionsGranted or onPermissionsDenied, once onRequestPermissionsResult hands the result to
 * EasyPermissions.
 */
public class HomeFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.error_view)
    View error;

    @BindView(R.id.load_more_indicator)
    View loadMoreIndicator;

    /**
     * Holds the "next-page" header value from the last response and is passed to
     * getMatchingCampaignsByUrl as is. Null or empty means there is no further page, and loadMore
     * then requests nothing.
     */
    private String nextPage;

    /** True while a next-page request is out, so scrolling to the bottom again asks for no page. */
    private boolean loadingMore;

    @BindView(R.id.error_text)
    TextView errorText;

    @BindView(R.id.retry)
    Button retry;

    @BindView(R.id.go_to_profile)
    Button goToProfile;

    @BindView(R.id.go_to_billboard)
    Button goToBillboard;

    @BindView(R.id.header)
    View topbar;

    @BindView(R.id.go_to_profile_completion)
    Button goToProfileCompletion;

    @BindView(R.id.profile_completion)
    View profileCompletionView;

    @BindView(R.id.billboard_activation)
    View billboardActivationView;

    @BindView(R.id.profile_completion_text)
    TextView profileCompletionText;

    private MatchingCampaignsRecyclerAdapter campaignsAdapter;

    private Unbinder unbinder;

    /**
     * Static, so once the user picks the no-location option in the GPS dialog, the choice holds
     * for every later instance in the same process. While true, update() shows neither the GPS
     * dialog nor the "location not yet received" toast.
     */
    private static boolean dontMindGpsBeingOff = false;

    // this is to decide if user came back from settings page and there for update the screen
    private boolean commingBackFromGps = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @BindView fields stay null until this bind call. onActivityCreated runs after it, so
        // the fields are ready there.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the elevation animator and the scroll listener are set only on API 21 and up. On
        // older versions the top bar stays white and scrolling never reaches loadMore.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.toolbar_elevation));

            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // yes, view v knows if it can be scrolled up or not. Here it returns false if no scroll is possible up
                    topbar.setSelected(v.canScrollVertically(-1));
                    // The bar is white while content sits under it and transparent at the very
                    // top. update() resets it to transparent, because the list is cleared and
                    // scrolled content is gone.
                    topbar.setBackgroundColor(v.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));

                    // The bottom is reached when scrollY equals the child's height minus the
                    // viewport height. For example, 3000 px of content in a 1200 px viewport
                    // matches at scrollY 1800. This can fire several times at the bottom, and
                    // loadingMore keeps that to one request.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        loadMore(2);
                    }
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        profileCompletionView.setVisibility(View.GONE);
        billboardActivationView.setVisibility(View.GONE);


        goToProfile.setOnClickListener(view -> view.getContext().startActivity(new Intent(view.getContext(), ProfileActivity.class)));
        goToProfileCompletion.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), ProfileActivity.class);
            // The boolean extra is what makes this button differ from goToProfile, which opens the
            // same activity without it.
            intent.putExtra("receive_profile_completion_bonus", true);
            view.getContext().startActivity(intent);
        });
        goToBillboard.setOnClickListener(view -> view.getContext().startActivity(new Intent(view.getContext(), BillboardMobileActivity.class)));
        retry.setOnClickListener(view -> update());

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // The adapter holds the activity only through a WeakReference.
        campaignsAdapter = new MatchingCampaignsRecyclerAdapter(new WeakReference<>(getActivity()));
        recycler.setAdapter(campaignsAdapter);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });

        // First load. update() is also reached from retry, swipe refresh, onResume after the GPS
        // settings screen, the dialog's no-location choice and a granted permission.
        update();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Set by the GPS dialog's positive button before it opens location settings, so returning
        // to the fragment reloads with GPS possibly on. update() clears the flag.
        if (commingBackFromGps) {
            update();
        }

        // isBillboardMobileEnabled waits on a WorkManager future, so this check runs synchronously
        // on each resume.
        if (isBillboardMobileEnabled()) {
            billboardActivationView.setVisibility(View.GONE);
        } else {
            billboardActivationView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs one of three branches. Without location permission, it shows a dialog that leads to the
     * permission request. With permission but GPS off and not waived, it shows the GPS dialog.
     * Otherwise it fetches the first page. The user request further down runs after any of the
     * three. The lint suppression is there because the permission check goes through
     * EasyPermissions.
     */
    @SuppressLint("MissingPermission")
    private void update() {
        loadMoreIndicator.setVisibility(View.GONE);
        profileCompletionView.setVisibility(View.GONE);
        topbar.setSelected(false);
        topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        error.setVisibility(View.GONE);
        // The adapter is cleared before every new first-page request so that a refresh replaces
        // the list rather than appending to it. nextPage is not reset here; the headers callback
        // overwrites it.
        campaignsAdapter.clear();


        commingBackFromGps = false;
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // if gps is not enabled
            if (!LocationUpdateService.isGpsEnabled(requireActivity()) && !dontMindGpsBeingOff) {
                if (srl != null) {
                    srl.setVisibility(View.VISIBLE);
                    srl.setRefreshing(false);
                }
                // The positive button sets commingBackFromGps and opens location settings, so
                // onResume reloads on return. The negative button sets the static waiver and calls
                // update() again, which then skips this branch and fetches without coordinates.
                AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                        .setMessage("جی پی اس دستگاه شما خاموش می باشد، برای مشاهده آگهی های اطرافتان باید آن را فعال کنید")
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                commingBackFromGps = true;

                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton("نمایش آگهی های بدون لوکیشن", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dontMindGpsBeingOff = true;
                                update();
                            }
                        }).show();

                // The dialog's message and button views exist only after show(), so the lookups
                // come after it. They are fetched only to apply the app font.
                TextView alertView = dialog.findViewById(android.R.id.message);
                Button yes = dialog.findViewById(android.R.id.button1);
                Button no = dialog.findViewById(android.R.id.button2);
                Typeface tf = ResourcesCompat.getFont(requireActivity(), R.font.regular);
                alertView.setTypeface(tf);
                yes.setTypeface(tf);
                no.setTypeface(tf);
            }
            // if is on, start the service
            else{
                if (srl != null) {
                    srl.setVisibility(View.VISIBLE);
                    srl.setRefreshing(true);
                }
                // The service is started on every fetch, so the location read a few lines below
                // can still be null the first time. That case is what the toast covers.
                getActivity().startService(new Intent(getActivity(), LocationUpdateService.class));

                final QueryStringBuilder builder = new QueryStringBuilder();
                // The first request always asks for page 1 with 15 items. Later pages do not
                // increment this value; they come from the server-supplied nextPage.
                builder.addQueryString(new QueryString("page", "1"));
                builder.addQueryString(new QueryString("per_page", "15"));
                builder.addQueryString(new QueryString("net_type", UtilitiesSingleton.get().getNetworkType(getActivity())));
                builder.addQueryString(new QueryString("os", "ANDROID"));


                // If no location is known yet, lat and lng are left out and the request still goes
                // out. The toast is shown only when the user has not waived GPS.
                Location loc = LocationUpdateService.getLocation();
                if(loc != null) {
                    builder.addQueryString(new QueryString("lat", String.valueOf(loc.getLatitude())));
                    builder.addQueryString(new QueryString("lng", String.valueOf(loc.getLongitude())));

                } else if(!dontMindGpsBeingOff) {
                    Toast.makeText(requireActivity(), "هنوز موقعیت مکانی شما دریافت نشده است! پس از چند ثانیه رفرش کنید تا آگهی های اطرافتان را ببینید.", Toast.LENGTH_LONG).show();
                }

                MatchingCampaignsSingleton.get().getMatchingCampaignsByQuery(builder.generate(), new ArrayListListenerWithHeaders<MatchingCampaign>() {
                    @Override
                    public void onHeadersAvailable(JSONObject object) {
                        if (getView() == null) return;

                        Log.e("content", object.toString());

                        // A missing "next-page" header sets nextPage to null, so bottom-scrolling
                        // stops asking. If the header cannot be read as a string, the error view
                        // replaces the list.
                        if(object.has("next-page")){
                            try {
                                nextPage = object.getString("next-page");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextPage = null;
                                setupErrorView("خطا در دریافت اطلاعات!", false);
                            }
                        } else {
                            nextPage = null;
                        }
                    }

                    @Override
                    public void onAvailable(ArrayList<MatchingCampaign> campaigns) {
                        if (getView() == null) return;
                        if (srl != null) {
                            srl.setRefreshing(false);
                        }
                        campaignsAdapter.add(campaigns);

                        // An empty first page still goes through add() and then shows the
                        // no-campaigns message in place of the list.
                        if (campaigns.size() == 0) {
                            setupErrorView("در حال حاضر آگهی ای متناسب با اطلاعات شما وجود ندارد. لطفا پس از مدتی دوباره امتحان کنید. ", false);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) return;
                        // Only status 406 shows the profile button in the error view. Any other
                        // status shows just the message and retry.
                        setupErrorView(error.getMessage(), error.getStatusCode() == 406);
                    }
                });
            }
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage("جهت نمایش آگهی های اطراف شما، لطفا دسترسی لوکیشن را فعال نمایید")
                    .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            EasyPermissions.requestPermissions(requireActivity(), "لطفا دسترسی لوکیشن را فعال نمایید", 100, perms);
                        }
                    }).show();

            TextView alertView = dialog.findViewById(android.R.id.message);
            Button yes = dialog.findViewById(android.R.id.button1);
            Typeface tf = ResourcesCompat.getFont(requireActivity(), R.font.regular);
            alertView.setTypeface(tf);
            yes.setTypeface(tf);
        }


        // The user request is sent on every update(), whatever the location branch did. Its
        // callbacks set only the banner and the review request.
        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User object) {
                if (getView() == null) return;
                if (!object.isProfileCompleted()) {
                    Log.e("profile", "not completed");
                    Log.e("has", String.valueOf(object.getViewedCampaignsCount()));
                    // The banner stays hidden if the bonus was already received or at most one
                    // campaign has been viewed. For example, a user with 2 viewed campaigns and no
                    // bonus triggers the public-info request below.
                    if (object.hasReceivedProfileCompletionBonus() || object.getViewedCampaignsCount() <= 1) {
                        profileCompletionView.setVisibility(View.GONE);
                    } else {
                        V1ApiSingleton.get().getPublicInfo(new ObjectListener<PublicInfo>() {
                            @Override
                            public void onAvailable(PublicInfo object) {
                                if (getView() == null) return;
                                if (object.getSettings().getProfileCompletionBonus() > 0) {
                                    // The bonus is formatted with US grouping, so 50000 becomes
                                    // "50,000" inside the %s slot. A bonus of 0 or less hides the
                                    // banner instead.
                                    profileCompletionText.setText(String.format("با تکمیل اطلاعات پروفایل خود علاوه بر مشاهده آگهی های بیشتر، %s تومان پاداش بگیرید", NumberFormat.getInstance(Locale.US).format(object.getSettings().getProfileCompletionBonus())));
                                    profileCompletionView.setVisibility(View.VISIBLE);
                                } else {
                                    profileCompletionView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                if (getView() == null) return;
                                profileCompletionView.setVisibility(View.GONE);
                            }
                        });

                    }
                } else {
                    Log.e("profile", "completed");
                    // This branch alone posts its view change through runOnUiThread.
                    // requireNonNull throws if the fragment has no activity, though getView() was
                    // already checked above.
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            profileCompletionView.setVisibility(View.GONE);
                        }
                    });
                }
                // The review flow is requested on every update() once the viewed count reaches 3.
                // Whether a dialog actually appears is decided by the Play review API. Exceptions
                // thrown while launching it are only logged.
                if (object.getViewedCampaignsCount() >= 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    ReviewManager manager = ReviewManagerFactory.create(requireActivity());
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(task -> {
                        try {
                            if (task.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = task.getResult();
                                Task<Void> flow = manager.launchReviewFlow(requireActivity(), reviewInfo);
                                flow.addOnCompleteListener(task2 -> {
                                    // No matter the result, we continue our app flow.
                                });
                            }
                        } catch (Exception e) {
                            Log.e("Review flow error", e.toString());
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                profileCompletionView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Follows nextPage rather than a page number. It sets loadingMore and shows the indicator
     * before the request. The content callback clears the flag and appends items, while the
     * headers callback hides the indicator on the last page and replaces nextPage.
     */
    private void loadMore(int requestedPage) {
        // Values of 1 or less do nothing; the scroll listener passes 2. Nothing is asked for
        // while the next page is still on its way.
        if (requestedPage > 1 && !loadingMore) {
            if (nextPage != null && !(nextPage.isEmpty())) {
                loadingMore = true;
                loadMoreIndicator.setVisibility(View.VISIBLE);
                MatchingCampaignsSingleton.get().getMatchingCampaignsByUrl(nextPage, new ArrayListListenerWithHeaders<MatchingCampaign>() {
                    @Override
                    public void onAvailable(ArrayList<MatchingCampaign> campaigns) {
                        // Clearing the flag here lets the next bottom-scroll ask for the page
                        // after this one.
                        loadingMore = false;
                        campaignsAdapter.add(campaigns);
                    }

                    @Override
                    public void onHeadersAvailable(JSONObject object) {
                        if (getView() == null) return;
                        try {
                            // The indicator is hidden when "page" equals "total-pages". For
                            // example, page 3 of 3 hides it, and page 2 of 3 leaves it visible. A
                            // missing "page" throws into the catch, and the "next-page" handling
                            // below still runs.
                            int page = object.getInt("page");
                            if (object.has("total-pages")) {
                                int pageCount = object.getInt("total-pages");
                                Log.e("page,totalpages", String.valueOf(pageCount));
                                if (page == pageCount) {
                                    loadMoreIndicator.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object.has("next-page")) {
                            try {
                                nextPage = object.getString("next-page");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nextPage = null;
                                setupErrorView("خطا در دریافت اطلاعات!", false);
                            }
                        } else {
                            nextPage = null;
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        // The flag is cleared before the getView() check, so even a request that
                        // fails after the view is gone does not block later loads.
                        loadingMore = false;
                        if (getView() == null) return;
                        setupErrorView(error.getMessage(), error.getStatusCode() == 406);
                        loadMoreIndicator.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Replaces the list with the message; showGoToProfile controls whether the profile button is
     * shown.
     */
    private void setupErrorView(String msg, boolean showGoToProfile) {
        srl.setVisibility(View.GONE);
        errorText.setText(msg);
        goToProfile.setVisibility(showGoToProfile ? View.VISIBLE : View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The permission that update() stopped on is now held, so the second run goes past that
        // check.
        update();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setupErrorView("نیاز است که اجازه دسترسی به موقعیت مکانی دستگاه فعال گردد", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied being called on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true if any running service reported by ActivityManager has the same fully qualified
     * class name as serviceClass. Otherwise it returns false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // The child views are removed before ButterKnife clears the bound fields.
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Returns true if any work under the sync unique name is RUNNING or ENQUEUED. An empty list
     * gives false. get() waits for the WorkManager query, and a failed or interrupted wait returns
     * false, which makes onResume show the activation banner.
     */
    private boolean isBillboardMobileEnabled() {
        ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance(requireActivity()).getWorkInfosForUniqueWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = statuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                // Any running or enqueued entry makes the result true.
                running |= state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
            return running;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
