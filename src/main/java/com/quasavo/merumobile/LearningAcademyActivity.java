/*
 * Hosts two fragments in a tabbed ViewPager and fills them from one network call made in onResume.
 * The activity keeps references to both fragments. instantiateItem replaces them with the
 * instances the FragmentManager actually attaches, so after recreation the response writes into
 * the restored fragments on screen rather than the fields' fresh ones. Pending data goes either
 * into the fragment's list or through its refreshData, depending on whether its adapter exists
 * yet. Completed data always goes through refreshData.
 */
package com.quasavo.merumobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.GetAllTrainingDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

/**
 * The training courses of the logged-in person, pending and completed in two tabs. They are
 * loaded on every resume, so a course watched in VideoPlayActivity has moved on return.
 */
public class LearningAcademyActivity extends AppCompatActivity {

    /**
     * These fresh instances are used on first creation and are overwritten in instantiateItem.
     */
    private PendingFragment pendingFragment = new PendingFragment();
    private CompletedFragment completedFragment = new CompletedFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_academy);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With this behavior, only the visible tab's fragment reaches the resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the pending tab, and any other position is the completed tab;
                // getCount keeps positions to 0 and 1.
                return position == 0 ? pendingFragment : completedFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Super returns the fragment already attached under this pager's tag if there is
                // one, and calls getItem only otherwise.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    pendingFragment = (PendingFragment) fragment;
                } else {
                    completedFragment = (CompletedFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.label_pending : R.string.label_completed);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from another
        // screen reloads both tabs.
        getAllTrainingData();
    }

    /**
     * The same mobile number and person id as the course's later calls (LanguageSelectionActivity,
     * UploadDriverImage).
     */
    private void getAllTrainingData() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            new CommonBL(this).getAllTrainingData(SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"),
                    SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"), new ResponseListner() {
                        @Override
                        public void response(ResponseDO rdo) {
                            // Only a 200 reply carrying a GetAllTrainingDO updates the tabs.
                            // Another non-null reply toasts its responseMsg, and a null reply does
                            // nothing.
                            if (rdo != null && rdo.responseCode == 200 && rdo.data instanceof GetAllTrainingDO) {
                                GetAllTrainingDO training = (GetAllTrainingDO) rdo.data;
                                // PendingFragment builds its adapter on its own list a moment after its view.
                                if (pendingFragment.pendingAdapter == null) {
                                    // Appends to the list the fragment will later hand to its
                                    // adapter, so the items appear once that adapter is built.
                                    pendingFragment.pendingList.addAll(training.pendingDOArrayList);
                                } else {
                                    pendingFragment.refreshData(training.pendingDOArrayList);
                                }
                                // Completed items always go through refreshData, which switches
                                // between the no-data text and the list.
                                completedFragment.refreshData(training.completedDOArrayList);
                            } else if (rdo != null) {
                                Toast.makeText(LearningAcademyActivity.this, rdo.responseMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Offline, no request is made and only the generic connection message is shown.
            Toast.makeText(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }
}
