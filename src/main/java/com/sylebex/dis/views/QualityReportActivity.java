/*
 * Shows complaints and ratings for a selected service provider, car and driver as two swipeable
 * tabs. initialize reads the selection from intent extras, inflates the layout, adds two
 * translated tabs and attaches a ViewPager. The pager's adapter builds one fragment per tab and
 * passes the selection to it as arguments. A tab tap moves the pager and a swipe moves the tab
 * indicator, so the two stay in step. disMember, taken from the intent, must be non-null before
 * the complaints page is built, because its role is read there.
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
import com.sylebex.dis.fragments.ComplaintsPenaltyFragment;
import com.sylebex.dis.fragments.RatingsFragment;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.ServiceMethods;

public class QualityReportActivity extends BaseActivity {

	private LinearLayout llChild;
	/**
	 * These three ids come from intent extras in initialize. Each stays null when its extra is
	 * absent and is passed on to the fragments as it is.
	 */
	private String spId = null;
	private String selectedCarNo = null;
	private String selectedDriverId = null;
	/**
	 * Member data from the "verifyOtpData" extra. Its role decides whether the complaints fragment
	 * receives the provider id.
	 */
	private VerifyOTPResponseDO disMember;
	private boolean complaintTabFlag = true ;
	private boolean ratingTabFlag = true;

	@Override
	public void initialize() {

		if (mFirebaseAnalytics != null) {
			//Add Analytics to track quality screen
			Bundle bundle = new Bundle();
			bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
			bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
			bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
			bundle.putString("build_type", "release");
			mFirebaseAnalytics.logEvent("quality_screen_launch", bundle);
		}

		disableNavigationDrawer();
		setToolbarTitle(R.string.quality_report_activity_label);
        if (null != getSupportActionBar()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The extra keys differ from the field names: "selectedPersonId" fills selectedDriverId.
		spId = getIntent().getStringExtra("selectedSp");
		selectedCarNo = getIntent().getStringExtra("selectedCarNo");
		selectedDriverId = getIntent().getStringExtra("selectedPersonId");
		disMember = (VerifyOTPResponseDO) getIntent().getSerializableExtra("verifyOtpData");

		llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_quality_report, null);
		llBaseContainer.addView(llChild);
		// The weight of 1.0f lets the child take the leftover space. The params are set after
		// addView; setLayoutParams still applies them on the next layout pass.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		llChild.setLayoutParams(param);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.earnings_tab_layout);
		// Tab order must match the adapter's switch: position 0 is complaints and position 1 is
		// ratings.
		tabLayout.addTab(tabLayout.newTab().setText(Translator.getTranslation(getResources().getString(R.string.label_complaints))));
		tabLayout.addTab(tabLayout.newTab().setText(Translator.getTranslation(getResources().getString(R.string.ratings_activity_label))));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.earnings_view_pager);
		// The page count is taken from getTabCount, which is 2 after the two addTab calls. A tab
		// added without a matching case in getItem would get a null fragment from the default
		// branch.
		final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(viewPagerAdapter);
		// Swiping the pager updates the selected tab, and the tab listener below moves the pager,
		// which keeps both directions in sync.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				if(tab.getPosition() == 1){
					if (ratingTabFlag) {
						ratingTabFlag = false;
					}	
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onTaskStarted(ServiceMethods code) {

	}

	@Override
	public void onTaskCompleted(ResponseDO response, ServiceMethods code) {

	}

	/**
	 * FragmentStatePagerAdapter calls getItem when a page is needed and may destroy and rebuild
	 * fragments later. Each fragment therefore gets its state from the arguments Bundle set here.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		int mNumOfTabs;

		ViewPagerAdapter(FragmentManager fm, int NumOfTabs) {
			super(fm);
			this.mNumOfTabs = NumOfTabs;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					ComplaintsPenaltyFragment complaintsPenaltyFragment =
							new ComplaintsPenaltyFragment();
					Bundle args = new Bundle();
					// The provider id is added only when the role is present and is not "D",
					// compared without case. For example, a role of "d" or null leaves selectedSp
					// out, so the fragment gets only the car and person ids. A null disMember
					// fails at this line.
					if (disMember.role != null && !disMember.role.equalsIgnoreCase("D"))
						args.putSerializable("selectedSp", spId);
					args.putSerializable("selectedCarNo", selectedCarNo);
					args.putSerializable("selectedPersonId", selectedDriverId);
					complaintsPenaltyFragment.setArguments(args);
					return complaintsPenaltyFragment;
				case 1:
					RatingsFragment ratingsFragment = new RatingsFragment();
					Bundle args2 = new Bundle();
					// Ratings always receives all three values, whatever the member's role.
					args2.putSerializable("selectedSp", spId);
					args2.putSerializable("selectedCarNo", selectedCarNo);
					args2.putSerializable("selectedPersonId", selectedDriverId);
					ratingsFragment.setArguments(args2);

					return ratingsFragment;
				default:
					return null;
			}
		}

		@Override
		public int getCount() {
			return mNumOfTabs;
		}
	}
}
