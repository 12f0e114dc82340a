/*
 * Hosts the main screen: a bottom navigation bar and a swipeable pager with four game tabs that
 * are kept in step. onCreate registers the activity with App and starts a connectivity check,
 * whose result arrives in onCompleteCallback. When the device is online it fetches the game list
 * from the server API; otherwise it shows the ErrorLoading fragment and schedules another check. A
 * successful fetch filters the list and builds one Content fragment for each appTabs value in
 * ordinal order, so a tab's ordinal is both its pager page and its menu index. The search box
 * filters the visible tab's list as the text changes.
 */
package com.quanevo.dominiapps.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.adapters.TabsFragmentPageAdapter;
import com.quanevo.dominiapps.fragments.Content;
import com.quanevo.dominiapps.fragments.ContentDeals;
import com.quanevo.dominiapps.fragments.ContentNew;
import com.quanevo.dominiapps.fragments.ContentTop;
import com.quanevo.dominiapps.fragments.ErrorLoading;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.DominiBillingClient;
import com.quanevo.dominiapps.helperClasses.InternetChecker;
import com.quanevo.dominiapps.interfaces.OnCompleteCallback;
import com.quanevo.dominiapps.models.GameModel;
import com.quanevo.dominiapps.serverElements.Controller;
import com.quanevo.dominiapps.viewElements.CustomBottomNavigationView;
import com.quanevo.dominiapps.viewElements.ViewPagerCustom;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements Content.OnFragmentInteractionListener,
        ErrorLoading.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener,
        OnCompleteCallback {

    /**
     * The declaration order sets the page order and the menu positions, because both use ordinal;
     * getName is the screen name sent to analytics.
     */
    public enum appTabs {
        NEW ("new_games"),
        DEALS ("deals"),
        TOP ("top_games"),
        ALL ("all_games");

        private String m_tabName;

        appTabs(String str) {
            m_tabName = str;
        }

        public String getName() {
            return m_tabName;
        }
    }

    private static final String TAG = "MainActivity";

    private CustomBottomNavigationView mNavigation;
    private ViewPagerCustom mViewPager = null;
    private Fragment errorLoadingFragment = null;
    private ProgressBar progressBarLoading = null;
    private TabsFragmentPageAdapter tabsFragmentPageAdapter = null;
    private InternetChecker mInternetChecker = new InternetChecker();

    /**
     * Runs after a check that was started with this activity as its callback, so checkConnection
     * and this method form a loop in which each failed check schedules one more.
     */
    @Override
    public void onCompleteCallback() {
        if (mInternetChecker.isConnected()) {
            hideConnectionError();
            startContentLoading();
        } else {
            showConnectionError();

            // The delay is stored in seconds as an integer resource; for example, a value of 5
            // gives a wait of 5000 ms.
            final int initialDelaySeconds = App.getApp().getResources().getInteger(R.integer.delayBeforeNextCheckSec);
            final int initialDelayInMilliseconds = initialDelaySeconds * 1000;

            // The task runs on the Timer's own thread, and each retry creates a new Timer, which
            // the task cancels so that its thread ends. The activity is read from App when the
            // task fires, not captured here.
            final Timer retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    retryTimer.cancel();
                    MainActivity activity = App.getApp().getAppActivity();
                    mInternetChecker.checkConnection(activity, activity);
                }
            }, initialDelayInMilliseconds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must come before the posted Runnable and any retries, because those read the activity
        // back from App.
        App.getApp().setAppActivity(this);

        progressBarLoading = findViewById(R.id.pBar);
        mNavigation = findViewById(R.id.navigation);
        mViewPager = findViewById(R.id.main_view_pager);
        mNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        setToolBar();

        // First call
        final Activity activity = App.getApp().getAppActivity();
        // post waits until the navigation view is attached, then marks item 0 (NEW) as selected
        // and reports the first screen to analytics.
        mNavigation.post(new Runnable() {
            @Override
            public void run() {
                mNavigation.onItemSelected(0);
                AnalyticsWrapper.setCurrentScreen(activity, appTabs.NEW.getName());
            }
        });

        // Stays visible until initTab hides it after a successful fetch.
        showProgressBar();

        AnalyticsWrapper.requestDeepLink(activity);
        DominiBillingClient.init();

        // Start application
        mInternetChecker.checkConnection(this, this);
    }

    private void showProgressBar() {
        if (progressBarLoading != null){
            progressBarLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBarLoading != null) {
            progressBarLoading.setVisibility(View.GONE);
        }
    }

    private void hideConnectionError() {
        if (errorLoadingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(errorLoadingFragment);
            // hide keeps the fragment in the manager so it can be shown again;
            // commitAllowingStateLoss lets the change go through even after the state has been
            // saved, for example when a result arrives while the activity is in the background.
            transaction.commitAllowingStateLoss();
        }
    }

    private void showConnectionError() {
        // Returns early when the error is already on screen, so repeated failed retries do not
        // replace the same fragment again.
        if (errorLoadingFragment != null && errorLoadingFragment.isVisible()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses an error fragment already registered under that id, otherwise creates one, and
        // places it in the blankFragment container.
        errorLoadingFragment = fragmentManager.findFragmentById(R.id.fragments_error_loading);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (errorLoadingFragment == null) {
            errorLoadingFragment = new ErrorLoading();
        }

        transaction.replace(R.id.blankFragment, errorLoadingFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsWrapper.onPause(App.getApp().getAppActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsWrapper.onResume(App.getApp().getAppActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsWrapper.shutdown(App.getApp().getAppActivity());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);

        MenuItem menuItem = menu.findItem(R.id.app_bar_search);
        // The action view is a framework SearchView; its text changes go to onQueryTextChange and
        // onQueryTextSubmit.
        SearchView searchView = (SearchView) menuItem.getActionView();

        searchView.setQueryHint(getString(R.string.token_search));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:

                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                // Slides the settings screen in from the right.
                overridePendingTransition(R.anim.right_to_left_2, R.anim.right_to_left);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setIcon(R.drawable.logo_dg1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void startContentLoading() {
        // On a first launch the terms screen opens on top while the data keeps loading underneath.
        if (ActivityHelper.isFirstLaunch()){
            initAdvertisementDialog();
        }

        showProgressBar();

        Call<List<GameModel>> call = Controller.getApi().getData();
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, so they can update views and fragments.
        call.enqueue(new Callback<List<GameModel>>() {
            @Override
            public void onResponse(Call<List<GameModel>> call, Response<List<GameModel>> response) {
                // Only a successful response builds the tabs. An error status shows the error as
                // onFailure does for transport errors.
                if (response.isSuccessful()) {
                    List<GameModel> models = response.body();
                    initTab(models);
                } else {
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<List<GameModel>> call, Throwable t) {
                showConnectionError();
            }
        });
    }

    private void initAdvertisementDialog() {
        Intent intent = new Intent(this, Advertisement.class);
        startActivity(intent);
    }

    private MenuItem mPrevMenuItem;

    private void initTab(List<GameModel> models) {
        final FragmentManager fm = getSupportFragmentManager();

        if (errorLoadingFragment != null && fm != null) {
            // The Handler uses the looper of the main thread, where initTab runs, so the removal
            // happens after the current callback; clearing the field makes a later
            // showConnectionError look for or create the fragment again.
            Handler refresh = new Handler();
            refresh.post(new Runnable() {
                public void run()
                {
                    fm.beginTransaction().remove(errorLoadingFragment).commitAllowingStateLoss();
                    errorLoadingFragment = null;
                }
            });
        }

        hideProgressBar();

        // Keep only the studio's own games
        Iterator<GameModel> iter = models.iterator();
        // Keeps only entries whose pkgId contains "com.quanevo". pkgId must be non-null for
        // every model.
        while (iter.hasNext()) {
            GameModel model = iter.next();
            final String pkgID = model.getPkgId();

            // The list is changed in place, so every tab later gets the same filtered list; for
            // example, an entry whose package id lacks that prefix is removed.
            if (!pkgID.contains("com.quanevo")) {
                iter.remove();
            }
        }

        // A new adapter is built on each successful load and replaces any earlier one on the
        // pager.
        tabsFragmentPageAdapter = new TabsFragmentPageAdapter(getSupportFragmentManager(), this);

        // values returns the constants in declaration order and each fragment is added at its
        // ordinal, so page 0 is NEW and page 3 is ALL.
        for (appTabs tab: appTabs.values()) {
            Content fragment = null;

            switch (tab) {
                case NEW:
                    fragment = new ContentNew();
                    break;
                case DEALS:
                    fragment = new ContentDeals();
                    break;
                case TOP:
                    fragment = new ContentTop();
                    break;
                case ALL:
                    fragment = new Content();
                    break;
            }

            if (fragment != null) {
                // All four fragments share one list instance, and each decides which of these
                // models it shows.
                fragment.setModels(models);
                tabsFragmentPageAdapter.addFragment(fragment, tab.ordinal());
            }
        }

        mViewPager.setAdapter(tabsFragmentPageAdapter);

        // Page 0 starts checked, so the item remembered to be unchecked on the first swipe is item
        // 0.
        mPrevMenuItem = mNavigation.getMenu().getItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Unchecks the old item before checking the new one; for example, a swipe from
                    // page 0 to page 2 unchecks item 0, then checks item 2 and remembers it.
                    if (mPrevMenuItem != null) {
                        mPrevMenuItem.setChecked(false);
                    } else {
                        mNavigation.getMenu().getItem(0).setChecked(false);
                    }

                    mNavigation.getMenu().getItem(position).setChecked(true);
                    mPrevMenuItem = mNavigation.getMenu().getItem(position);

                    // Keeps the custom bar's own selection state in step with swipes, as the tap
                    // listener does.
                    mNavigation.onItemSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
        new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Until the pager view exists, a tap is not handled and the selection stays as it was.
            if (mViewPager == null) {
                return false;
            }

            MainActivity.appTabs curTab = null;

            switch (item.getItemId()) {
                case R.id.new_games:
                    curTab = MainActivity.appTabs.NEW;
                    break;
                case R.id.deals:
                    curTab = MainActivity.appTabs.DEALS;
                    break;
                case R.id.top_games:
                    curTab = MainActivity.appTabs.TOP;
                    break;
                case R.id.all_games:
                    curTab = MainActivity.appTabs.ALL;
                    break;
            }

            if (curTab != null) {
                final int pos = curTab.ordinal();

                // Once the adapter is set, changing the page fires onPageSelected, which moves the
                // checked menu item; returning true lets the bar show the item as selected.
                mViewPager.setCurrentItem(pos);
                mNavigation.onItemSelected(pos);
                AnalyticsWrapper.setCurrentScreen(App.getApp().getAppActivity(), curTab.getName());
                return true;
            }
            // An unknown item id returns false, so the bar does not select that item.
            return false;
        }
    };

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The list is already filtered as the text changes; true marks the query as handled.
        return true;
    }

    /**
     * Filters the list of the tab on show by caption. The Deals grid has no RecyclerViewAdapter,
     * so getAdapter gives null there and the grid stays as it is.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (tabsFragmentPageAdapter != null) {
            // The cast holds because initTab only adds Content fragments; getCurrentItem is the
            // visible page, which is also the tab's ordinal.
            Content tab = (Content) tabsFragmentPageAdapter.getItem(mViewPager.getCurrentItem());
            if (tab.getAdapter() != null) {
                tab.getAdapter().filter(newText);
            }
        }
        // True tells the SearchView that the change has been handled.
        return true;
    }


}
