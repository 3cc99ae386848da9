/*
 * Builds a tabbed earnings screen from the ids and the VerifyOTPResponseDO passed in the launching
 * intent. The role in that object decides how many tabs initialize creates, and the same role
 * decides which fragment the adapter returns for each position. The adapter gives every page the
 * same three ids as fragment arguments. Listeners keep the tabs and the pager in step both ways.
 * The activity starts no service calls, and its task callbacks do nothing.
 */
package com.sylebex.dis.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.fragments.EarningsSummaryFragment;
import com.sylebex.dis.fragments.LazyDateLoadFragment;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.ServiceMethods;

/**
 * This class represents earnings details information that will be shown to the user.
 * <p>
 * It shows a trip-wise detail tab (LazyDateLoadFragment) for every user, and a summary tab
 * (EarningsSummaryFragment) for users who are not drivers.
 * </p>
 */
public class EarningsActivity extends BaseActivity {

    /**
     * These are read from intent extras in initialize and forwarded to every page under
     * "selectedSp", "selectedCarNo" and "selectedPersonId".
     */
    private String mSpId = null, mSelectedCarNo = null, mSelectedDriverId = null;
    /**
     * Both the tab setup and getItem read role from this object, so the tab positions and the page
     * fragments line up.
     */
    private VerifyOTPResponseDO disMember;
    private LinearLayout llChild;
    /**
     * Both flags start true. The tab listener clears tripWiseDetailTabFlag the first time a user
     * whose role is not "D" selects position 0.
     */
    private boolean summaryTabFlag = true, tripWiseDetailTabFlag = true;

    @Override
    public void initialize() {
        // The launch event is logged only when an analytics instance exists. It carries the login
        // person id, role and name from shared preferences.
        if (mFirebaseAnalytics != null){//GA Event
            Bundle bundle1 = new Bundle();//GA Event
            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials","loginPersonId"));
            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials","role"));
            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials","loginPersonName"));
            bundle1.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("revenue_screen_launch", bundle1);
        }
        disableNavigationDrawer();
        // When the "pkg" value stored under "SplashService" equals "PKG", ignoring case, the trip
        // info title is shown. Any other value shows the earnings title.
        if(!SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")){
            setToolbarTitle(R.string.label_earnings);
        }
        else{
            setToolbarTitle(R.string.label_trip_info);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mSpId = getIntent().getStringExtra("selectedSp");
        mSelectedCarNo = getIntent().getStringExtra("selectedCarNo");
        mSelectedDriverId = getIntent().getStringExtra("selectedPersonId");


        disMember = (VerifyOTPResponseDO) getIntent().getSerializableExtra("verifyOtpData");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_earnigs, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.earnings_tab_layout);
        // The role is compared ignoring case, so "d" also gets the single-tab layout.
        if (disMember.role.equalsIgnoreCase("D")) {
            tabLayout.addTab(tabLayout.newTab().setText(Translator.getTranslation(getResources().getString(R.string.label_trip_wise_detail))));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(Translator.getTranslation(getResources().getString(R.string.label_trip_wise_detail))));
            tabLayout.addTab(tabLayout.newTab().setText(Translator.getTranslation(getResources().getString(R.string.label_summary))));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager earningsViewPager = (ViewPager) findViewById(R.id.earnings_view_pager);
        // The page count is taken from the tabs just added: 1 for role "D" and 2 otherwise. The
        // pager never asks for a position beyond that.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        earningsViewPager.setAdapter(pagerAdapter);

        earningsViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // setOnTabSelectedListener replaces any listener set earlier. Tapping a tab moves the
        // pager, and the line above moves the selected tab when the user swipes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                earningsViewPager.setCurrentItem(tab.getPosition());

                // Only users whose role is not "D" reach the flag. Other positions only move the
                // pager.
                if (!disMember.role.equalsIgnoreCase("D")) {
                    switch (tab.getPosition()) {
                        case 0:
                            if (tripWiseDetailTabFlag) {
                                tripWiseDetailTabFlag = false;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Do nothing now
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling.
        finish();
    }

    @Override
    public void onTaskStarted(ServiceMethods apiId) {
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods apiID) {
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        ViewPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle arguments = new Bundle();
            // For any role except "D", position 0 is the trip-wise fragment and position 1 is the
            // summary. The null default is not reached, because getCount returns 2 for these
            // users.
            if (!disMember.role.equalsIgnoreCase("D")) {


                switch (position) {
                    case 1:
                        fragment = new EarningsSummaryFragment();
                        break;
                    case 0:
                        fragment = new LazyDateLoadFragment();
                        break;
                    default:
                        return null;
                }
                arguments.putSerializable("selectedSp", mSpId);
                arguments.putSerializable("selectedCarNo", mSelectedCarNo);
                arguments.putSerializable("selectedPersonId", mSelectedDriverId);
                fragment.setArguments(arguments);
                return fragment;
            } else {
                // Users with role "D" have one page, so only position 0 is ever requested.
                switch (position) {

                    case 0:
                        fragment = new LazyDateLoadFragment();
                        arguments.putSerializable("selectedSp", mSpId);
                        arguments.putSerializable("selectedCarNo", mSelectedCarNo);
                        arguments.putSerializable("selectedPersonId", mSelectedDriverId);
                        fragment.setArguments(arguments);
                        return fragment;

                    default:
                        return null;
                }


            }
        }

        @Override
        public int getCount() {
            // This matches the tab count passed in from initialize.
            return mNumOfTabs;
        }
    }
}
