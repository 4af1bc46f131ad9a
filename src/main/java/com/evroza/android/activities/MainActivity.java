/*
 * Runs the app's main screen: three pages in a non-swipeable pager that a bottom bar drives, plus
 * a navigation drawer whose entries open other screens, a dialog or a tutorial. A drawer tap only
 * records the chosen id in clickedNav and sets navItemSelected. The action runs in onDrawerClosed,
 * which then clears the flag. On create it also starts the location service if needed, loads the
 * tutorials feed into feed, and shows the current user's avatar in the drawer header. Permission
 * results are passed on to the home page.
 */
package com.evroza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.einmalfel.earl.AtomEntry;
import com.einmalfel.earl.Feed;
import com.google.android.material.navigation.NavigationView;
import com.evroza.android.R;
import com.evroza.android.background_workers.KeepBillboardMobileAliveWork;
import com.evroza.android.background_workers.SubmitBannerViewsWork;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.fragment_singletons.MarketerTutorialFragmentSingleton;
import com.evroza.android.fragments.HomeFragment;
import com.evroza.android.fragments.InformationDialogFragment;
import com.evroza.android.fragments.PosterClubFragment;
import com.evroza.android.fragments.ProfitStatsFragment;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;
import com.evroza.android.singletons.MarketerTutorialsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.NonSwipeableViewPager;
import com.evroza.android.views.RtlNavigationView;
import com.evroza.android.views.bottombar.ReadableBottomBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;


public class MainActivity extends AppCompatActivity {

    @BindView(R.id.nsvp)
    NonSwipeableViewPager nsvp;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_drawer)
    RtlNavigationView nav;

    @BindView(R.id.menu)
    ImageButton menu;

    @BindView(R.id.bottombar)
    ReadableBottomBar bottomBar;

    /**
     * Pager pages by position: 0 is mcf, 1 is psf, and 2 is hf, the home page.
     */
    private PosterClubFragment mcf;
    private ProfitStatsFragment psf;
    private HomeFragment hf;

    /**
     * Menu item id of the last drawer choice. It is read only while navItemSelected is true, so
     * its stale value after a close does no harm.
     */
    private int clickedNav = 0;
    /**
     * Set by a drawer item or the header profile tap, and cleared at the end of every drawer
     * close. A close with no choice, such as a swipe or Back, therefore does nothing.
     */
    private boolean navItemSelected = false;

    /**
     * The tutorials feed, set once MarketerTutorialsSingleton has loaded it. While this stays
     * null, the what_is_marketing drawer entry does nothing.
     */
    Feed feed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        bottomBar.selectItem(2);


        // Starts the service only when it reports that it is not running, so recreating this
        // activity sends no second start command.
        if (!LocationUpdateService.isRunning()) {
            startService(new Intent(this, LocationUpdateService.class));
        }

        mcf = new PosterClubFragment();
        psf = new ProfitStatsFragment();
        hf = new HomeFragment();
        // After a recreation the pager reuses the restored pages and asks getItem for none, so hf,
        // which receives the permission results, is the restored home page.
        for (Fragment f : getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) hf = (HomeFragment) f;

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. The other pages stay started.
        nsvp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 falls to the home page. Position 2 and the
                // default case are the same here.
                switch (position) {
                    case 0:
                        return mcf;

                    case 1:
                        return psf;

                    default:
                        return hf;
                }
            }

            @Override
            public int getCount() {
                // Must match the number of bottom bar items and the cases in getItem, since bar
                // indexes are used directly as page positions.
                return 3;
            }
        });

        // A limit of 3 is at least the two neighbours any page can have, so all three pages stay
        // alive and switching tabs keeps their views.
        nsvp.setOffscreenPageLimit(3);
        nsvp.setCurrentItem(2);
        // The bar index is used as the pager position unchanged, so the bar items must be in the
        // same order as the pages.
        bottomBar.setOnItemSelectListener(new ReadableBottomBar.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                nsvp.setCurrentItem(index);
            }
        });

        nsvp.setCurrentItem(2);
        bottomBar.selectItem(nsvp.getCurrentItem());

        menu.setOnClickListener(view -> drawer.open());

        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false leaves the item unchecked in the drawer. The real action waits
                // until the drawer has finished closing.
                navItemSelected = true;
                clickedNav = item.getItemId();
                drawer.close();
                return false;
            }
        });

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

                // Only a recorded choice acts. Each case either selects a bar item, starts an
                // activity or shows a dialog.
                if (navItemSelected) {
                    switch (clickedNav) {
                        case R.id.home:
                            // Home does not start anything. It moves the bottom bar to item 2, the
                            // home page.
                            bottomBar.selectItem(2);
                            break;

                        case R.id.my_campaigns:
                            startActivity(new Intent(MainActivity.this, MyCampaignsActivity.class));
                            break;

                        case R.id.saved:
                            startActivity(new Intent(MainActivity.this, SavedCampaignsActivity.class));
                            break;

                        case R.id.contact:
                            InformationDialogFragment idf = new InformationDialogFragment();
                            // The dialog is added to the support fragment manager under the tag
                            // INFORMATION.
                            idf.show(getSupportFragmentManager(), "INFORMATION");
                            break;

                        case R.id.profile:
                            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                            break;

                        case R.id.marketer:
                            startActivity(new Intent(MainActivity.this, MarketingActivity.class));
                            break;

                        case R.id.new_campaign:
                            startActivity(new Intent(MainActivity.this, CreateCampaignActivity.class));
                            break;

                        case R.id.billboard_ad:
                            startActivity(new Intent(MainActivity.this, BillboardMobileActivity.class));
                            break;

                        // Works only once the feed has loaded. It shows the loader, walks the
                        // items in order, and for the first entry whose id equals the fixed id it
                        // dismisses the loader and opens that entry in the tutorial fragment.
                        case R.id.what_is_marketing: {
                            if (feed != null) {
                                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                                for (int i = 0; i < feed.getItems().size(); i++) {
                                    // Each item is cast to AtomEntry, so the feed must hold Atom
                                    // entries. Any other item type throws ClassCastException here.
                                    AtomEntry entry = (AtomEntry) feed.getItems().get(i);
                                    if (entry.getId().equals("https://virgool.io/posterapp/%D8%AF%D8%B1%D8%A2%D9%85%D8%AF-%D8%A8%D8%A7%D8%B2%D8%A7%D8%B1%DB%8C%D8%A7%D8%A8%DB%8C-%D8%AF%D8%B1-%D9%BE%D9%88%D8%B3%D8%AA%D8%B1-%DA%86%D9%82%D8%AF%D8%B1-%D9%88-%D8%A8%D9%87-%DA%86%D9%87-%D8%B5%D9%88%D8%B1%D8%AA-%D8%A7%D8%B3%D8%AA-okzv6lbzcdff")) {
                                        LoadingFragmentSingleton.get().dismiss();

                                        MarketerTutorialFragmentSingleton.get().show(entry, getSupportFragmentManager());

                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                navItemSelected = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Logout clears the user, cancels the billboard's unique background works, and stops the
        // banner service if it is running. It then opens sign-in, and finishAffinity removes this task's
        // activities so Back cannot return here.
        nav.getHeaderView(0).findViewById(R.id.logout).setOnClickListener(view -> {
            UserController.getInstance().logout();

            WorkManager.getInstance(MainActivity.this).cancelUniqueWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);

            WorkManager.getInstance(MainActivity.this).cancelUniqueWork(SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME);

            WorkManager.getInstance(MainActivity.this).cancelUniqueWork(KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME);

            // Stop is called only while the controller holds a service instance.
            if (BannerAdForegroundServiceController.get().getService() != null) {
                BannerAdForegroundServiceController.get().stop();
            }

            Intent i = new Intent(MainActivity.this, SignInActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing sign-in activity in the task instead of
            // stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finishAffinity();
        });

        // The header profile tap goes down the same deferred path as a drawer item, so
        // ProfileActivity opens once the drawer has closed.
        nav.getHeaderView(0).findViewById(R.id.profile).setOnClickListener(view -> {
            clickedNav = R.id.profile;
            navItemSelected = true;
            drawer.close();
        });

        // The one-shot task loads the feed once for the app (MarketerTutorialsFragment reads the
        // same result); its result is kept in feed.
        MarketerTutorialsSingleton.load(new ObjectListener<Feed>() {
            @Override
            public void onAvailable(Feed loaded) {
                feed = loaded;
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });

        // The avatar is loaded only when the user has one. Its URL is the public base URL, then
        // "/photos/", then the avatar id, so id 42 gives "<base>/photos/42". noFade shows it
        // without the fade-in.
        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User user) {
                CircleImageView avatar = nav.getHeaderView(0).findViewById(R.id.profile_image);

                if (user.getAvatar() != null)
                    Picasso
                        .get()
                        .load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, user.getAvatar().getId()))
                        .noFade()
                        .into(avatar);
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the bar with the page the pager kept, whenever this activity comes back to the
        // front.
        bottomBar.selectItem(nsvp.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to hf whatever its request code, after the activity's own
        // handling in super.
        hf.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls AppController.cancelPendingRequests with the string MAIN_ACTIVITY_DESTROYED once
        // teardown has run.
        AppController.getInstance().cancelPendingRequests("MAIN_ACTIVITY_DESTROYED");
    }
}
