/*
 * Builds one ViewPager page per shared-ride job held in a LinkedHashMap, and reports driver
 * actions to an OnAdapterButtonClickListner as a text label plus the page view, the job object and
 * its position. instantiateItem reads each job's state to choose which swipe control or button is
 * shown. It wires the arrived, start and end swipes so each ends in a programmatic click on the
 * page's main button, in some cases only after a four-digit OTP dialog checked against values read
 * from shared preferences. The adapter is also the OTP field's TextWatcher, and fields such as
 * btnMove, the swipe buttons, mydialog and the no-show Handler hold whichever page or dialog was
 * created last. A single repeating Handler task reveals the no-show label once the driver is
 * within a radius read from Firebase Remote Config (50 metres when no config object exists).
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quasavo.merumobile.custom.MeruCustomButton;
import com.quasavo.merumobile.custom.MeruCustomTextView;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.otpview.OtpView;
import com.quasavo.merumobile.swipe.OnStateChangeListener;
import com.quasavo.merumobile.swipe.SwipeButton;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class ShareMeruAdapter extends PagerAdapter implements TextWatcher {

	private static final String TAG = "ShareMeruAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Main action button of the most recently instantiated page; the OTP code reads its label to
	 * decide between start and end checks, so swipe listeners point it back at their own page
	 * before opening the dialog.
	 */
	MeruCustomButton btnMove;
	private String btn1Text;
	private String btn2Text;
	/**
	 * Start and end OTPs loaded from preferences in the constructor; an empty value or "0" means
	 * the swipe dispatches directly with no dialog.
	 */
	private String startOTP = "0";
	private String endOTP = "0";
	private String cabNo = "";
	/**
	 * Swipe controls of the most recently instantiated page; validateOTP and collapseSwipeButton
	 * act on these fields, not on the page that opened the dialog.
	 */
	SwipeButton swipeButtonTripStart, swipeButtonArrived, swipeButtonTripEnd;
	TextView cab_no;
	/**
	 * Only one OTP dialog is kept; listeners open a new one only when this is null or not showing,
	 * so repeated swipes cannot stack dialogs.
	 */
	Dialog mydialog;
	ImageView ivCancelButton;
	public LinearLayout llCallCC;
	public LinearLayout llOTPBock;
	TextView tvTextOTPEnter, tvOTPError;
	LinearLayout linearLayoutCabNo;
	OtpView otpView;
	private OnAdapterButtonClickListner onAdapterButtonClickListner;
	/**
	 * Jobs shown by the pager, in insertion order; page position N maps to the job stored under
	 * keys.get(N).
	 */
	private LinkedHashMap<String, ShareMeruDO> linkedHashMap;

	DeviceProfileDO deviceProfileDO;
	/**
	 * Filled as pages are instantiated and not cleared in destroyItem, so entries keep the job
	 * that was last rendered at each position or for each job id.
	 */
	LinkedHashMap<Integer, ShareMeruDO> hashViews = new LinkedHashMap<Integer, ShareMeruDO>();
	LinkedHashMap<String, Integer> hashPosition = new LinkedHashMap<String, Integer>();
	/**
	 * Snapshot of the map's keys in iteration order; rebuilt by getKeys whenever the map is
	 * replaced, and getCount reads its size.
	 */
	private Vector<String> keys = new Vector<>();
	/**
	 * Lock flag given to the constructor; when it is 1 and the main button reads "Arrived",
	 * instantiateItem swaps that button for the trip-start swipe.
	 */
	private int LockToll = 0;
	/**
	 * Failed start-OTP attempts, loaded from the "OTPCOUNT" preference when the dialog opens and
	 * written back by errorMessage and validateOTP; more than 9 blocks OTP entry for the start
	 * trip.
	 */
	int count = 0;

	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * One handler/runnable pair shared by every page, so a new no-show watch replaces the previous
	 * one; removeNoShowRunnable cancels it and nulls both.
	 */
	private Handler noShowHandler;
	private Runnable noShowRunnable;
	private static final int defaultPriority = 1;

	/**
	 * Assignment order matters: the map must be set before getKeys reads it, and context before
	 * deserializeDeviceProfile and the preference-backed OTP and cab values are loaded.
	 */
	public ShareMeruAdapter(Context context, OnAdapterButtonClickListner onAdapterButtonClickListner, LinkedHashMap<String, ShareMeruDO> map,
			int LockTool) {
		this.context = context;
		this.onAdapterButtonClickListner = onAdapterButtonClickListner;
		this.linkedHashMap = map;

		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getKeys();
		this.LockToll = LockTool;
		deviceProfileDO = deserializeDeviceProfile();

		startOTP = SharedPrefUtils.getStringValue("SplashService", "STARTOTP");
		endOTP = SharedPrefUtils.getStringValue("SplashService", "ENDOTP");
		cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");

		inItFireBaseRemoteConfig(); // Initialize the remote config
	}

	/**
	 * Sets only the listener; context, map and inflater stay unset and keys stays empty, so
	 * getCount reports 0.
	 */
	public ShareMeruAdapter(OnAdapterButtonClickListner onAdapterButtonClickListner2) {
		this.onAdapterButtonClickListner = onAdapterButtonClickListner2;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Replaces the job map and rebuilds keys; because getItemPosition returns POSITION_NONE,
	 * notifyDataSetChanged makes the pager destroy and re-instantiate every page.
	 */
	public void refresh(LinkedHashMap<String, ShareMeruDO> linkedHashMap2) {
		this.linkedHashMap = linkedHashMap2;
		getKeys();
		notifyDataSetChanged();
	}

	public ShareMeruDO getViewFromAdapter(int position) {
		return hashViews.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		TextView tvRider, tvlocation, tvTime, tvNoShow, service_type_txt, txtETCMessage;
		ImageView imColor1;
		final View root = layoutInflater.inflate(R.layout.meru_exactometer_screen_layout, container, false);

		tvNoShow = (TextView) root.findViewById(R.id.noshow);
		// The page-local final copy is captured by this page's listeners, while the field
		// assignment makes this page's button the shared one until another page is built.
		final MeruCustomButton btnMove = this.btnMove = (MeruCustomButton) root.findViewById(R.id.btnArrived);
		tvRider = (TextView) root.findViewById(R.id.name);
		service_type_txt = (TextView) root.findViewById(R.id.service_type_txt);
		imColor1 = (ImageView) root.findViewById(R.id.exactometer_iv_phone_icon);
		ImageView im = imColor1;

		tvlocation = (TextView) root.findViewById(R.id.jobid);
		tvTime = (TextView) root.findViewById(R.id.time);
		TextView txtPickupLocation = (TextView) root.findViewById(R.id.txtPickupLocation);
		TextView txtDropLocation = (TextView) root.findViewById(R.id.txtDropLocation);
		MeruCustomTextView dropPrio = (MeruCustomTextView) root.findViewById(R.id.dropPrio);
		MeruCustomTextView cancel_job = (MeruCustomTextView) root.findViewById(R.id.cancel_job);
		MeruCustomTextView fix_tot_fare = (MeruCustomTextView) root.findViewById(R.id.fix_tot_fare);
		MeruCustomTextView paid_by_wallet = (MeruCustomTextView) root.findViewById(R.id.paid_by_wallet);
		MeruCustomTextView amount_payable = (MeruCustomTextView) root.findViewById(R.id.amount_payable);
		MeruCustomTextView txtSRAmountCredit = (MeruCustomTextView) root.findViewById(R.id.txtSRAmountCredit);
		MeruCustomTextView txtRSTollCharge = (MeruCustomTextView) root.findViewById(R.id.txtRSTollCharge);
		MeruCustomTextView txtRideType = (MeruCustomTextView) root.findViewById(R.id.txtRideType);
		ImageView dropImg = (ImageView) root.findViewById(R.id.drop_img);
		txtDropLocation = (TextView) root.findViewById(R.id.txtDropLocation);
		txtDropLocation.setMovementMethod(new ScrollingMovementMethod());
		TextView dropImage = (TextView) root.findViewById(R.id.dropImage);
		LinearLayout pickup = (LinearLayout) root.findViewById(R.id.llPickup);
		TextView pickUpImage = (TextView) root.findViewById(R.id.pickUpImage);
		ImageView pickUpImg = (ImageView) root.findViewById(R.id.pick_up_img);
		txtPickupLocation = (TextView) root.findViewById(R.id.txtPickupLocation);
		txtPickupLocation.setMovementMethod(new ScrollingMovementMethod());

		LinearLayout ll_receipt = (LinearLayout) root.findViewById(R.id.ll_receipt);
		LinearLayout ll_header_drop = (LinearLayout) root.findViewById(R.id.ll_header_drop);
		LinearLayout linearLayout3 = (LinearLayout) root.findViewById(R.id.linearLayout3);
		RelativeLayout rly1 = (RelativeLayout) root.findViewById(R.id.rly1_share_ride);
		RelativeLayout rlTollCharges = (RelativeLayout) root.findViewById(R.id.rlTollCharges);
		txtETCMessage = (MeruCustomTextView) root.findViewById(R.id.txtEtcMsg);
		MeruCustomButton btnPrint = (MeruCustomButton) root.findViewById(R.id.btnPrint);

		linearLayoutCabNo = (LinearLayout) root.findViewById(R.id.ll_cab_no);
		cab_no = (TextView) root.findViewById(R.id.cab_no);

		final SwipeButton swipeButtonArrived = this.swipeButtonArrived = (SwipeButton) root.findViewById(R.id.swipe_btn_jar_arrived);
		final SwipeButton swipeButtonTripStart = this.swipeButtonTripStart = (SwipeButton) root.findViewById(R.id.swipe_btn_jar_trip_start);
		final SwipeButton swipeButtonTripEnd = this.swipeButtonTripEnd = (SwipeButton) root.findViewById(R.id.swipe_btn_jar_trip_end);

		LinearLayout navigate_btn_jar_container = (LinearLayout) root.findViewById(R.id.ll_navigate_jar_container);

		// Swipe labels change only when a start OTP is configured, meaning it is non-empty and not
		// "0".
		if (startOTP.isEmpty() || startOTP.contentEquals("0")) {
		} else {
			swipeButtonTripStart.setText("START TRIP");
			swipeButtonTripEnd.setText("END TRIP");
		}
		// Set before the state checks, so the arrived swipe and the btn2Text capture below both
		// see "Start Trip" unless a later branch changes it.
		btnMove.setText("Start Trip");
		// On a completed swipe, blocks the control for 3 seconds, dispatches the button's current
		// label to the listener, and replaces the arrived swipe with the trip-start swipe.
		swipeButtonArrived.setOnStateChangeListener(new OnStateChangeListener() {

			@Override
			public void onStateChange(boolean cartFull) {
				if (cartFull) {
					swipeButtonArrived.setEnabled(false);
					// new Handler() binds to the current thread's looper, here the UI thread; the
					// runOnUiThread call casts context, so the adapter must be built with an
					// Activity.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									swipeButtonArrived.setEnabled(true);
								}
							});
						}
					}, 3000);
					btnMove.performClick();
					swipeButtonArrived.setVisibility(View.GONE);
					swipeButtonTripStart.setVisibility(View.VISIBLE);
				}
			}
		});

		swipeButtonTripStart.setOnStateChangeListener(new OnStateChangeListener() {

			@Override
			public void onStateChange(boolean cartFull) {
				if (cartFull) {
					swipeButtonTripStart.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									swipeButtonTripStart.setEnabled(true);
								}
							});
						}
					}, 3000);
					// Without a start OTP the click goes straight to the listener and the cab
					// number appears; otherwise the OTP dialog decides, and the shared btnMove is
					// pointed at this page so validateOTP reads the right label.
					if (startOTP.isEmpty() || startOTP.contentEquals("0")) {
						btnMove.performClick();

						linearLayoutCabNo.setVisibility(View.VISIBLE);
						cab_no.setText("Cab No: " + cabNo);
					} else {
						if (mydialog == null || !mydialog.isShowing()) {
							ShareMeruAdapter.this.btnMove = btnMove;
							otpDialog(swipeButtonTripStart, true);
						}
					}
				}
			}
		});

		swipeButtonTripEnd.setOnStateChangeListener(new OnStateChangeListener() {

			@Override
			public void onStateChange(boolean value) {
				LogUtils.error("onclicked", "onclickedfour");
				if (value) {
					swipeButtonTripEnd.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									swipeButtonTripEnd.setEnabled(true);
								}
							});
						}
					}, 5000);

					// Jobs whose wallet user type is "3" need a network connection before ending:
					// offline, the swipe is toggled back and an alert is shown instead of
					// dispatching.
					if (linkedHashMap.get(keys.get(position)).exactometerWalletUserType.equals("3")) {
						if (NetworkUtility.isNetworkConnectionAvailable(context)) {
							if (endOTP.isEmpty() || endOTP.contentEquals("0")) {
								// Shows a waiting label on the swipe while the listener handles
								// the end click dispatched on the next line.
								swipeButtonTripEnd.setSwipeInnerButtonVisibility("Please wait...");
								btnMove.performClick();
							} else {
								if (mydialog == null || !mydialog.isShowing()) {
									ShareMeruAdapter.this.btnMove = btnMove;
									otpDialog(swipeButtonTripEnd, false);
								}
							}
						} else {

							swipeButtonTripEnd.toggleState();
							AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
							builder1.setTitle("No Internet");
							builder1.setMessage("Please check your internet connection");

							builder1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert13 = builder1.create();
							alert13.show();
						}
					} else {
						if (endOTP.isEmpty() || endOTP.contentEquals("0")) {
							swipeButtonTripEnd.setSwipeInnerButtonVisibility("Please wait...");
							btnMove.performClick();
						} else {
							if (mydialog == null || !mydialog.isShowing()) {
								ShareMeruAdapter.this.btnMove = btnMove;
								otpDialog(swipeButtonTripEnd, false);
							}
						}
					}
				}
			}
		});

		// With more than one job, only the first page gets 10 px of right padding, which separates
		// it from the neighbouring page that getPageWidth leaves partly visible.
		if (linkedHashMap.size() > 1) {
			if (position == 0) {
				root.setPadding(0, 0, 10, 0);
			} else {
				root.setPadding(0, 0, 0, 0);
			}
		} else {
			root.setPadding(0, 0, 0, 0);
		}
		if (tvNoShow.getVisibility() == View.VISIBLE) {
			btn1Text = tvNoShow.getText().toString();
			btn2Text = btnMove.getText().toString();
		} else {
			btn2Text = btnMove.getText().toString();
		}

		if (linkedHashMap.get(keys.get(position)).isExactometer == 1) {
			txtRideType.setText("Ride Share Job");
		} else {
			txtRideType.setText("ExactoMeter Job");
		}
		LogUtils.error("#####Is Exacto : ", linkedHashMap.get(keys.get(position)).name + Integer.toString(linkedHashMap.get(keys.get(position)).isExactometer));
		// The ETC message is shown unless it is empty or equals, ignoring case, the literal tested
		// here.
		if (!(linkedHashMap.get(keys.get(position)).EtcMessage.equalsIgnoreCase("Meru")) && !(linkedHashMap.get(keys.get(position)).EtcMessage.isEmpty())) {
				txtETCMessage.setVisibility(View.VISIBLE);
				txtETCMessage.setText(linkedHashMap.get(keys.get(position)).EtcMessage);
		} else {
			txtETCMessage.setVisibility(View.GONE);
		}

		// Each state value picks one control set: -1 and 1 show the start swipe (only when the
		// "iscmp" preference is not 1), 2 shows the end swipe with the cab number, 3 shows Print
		// and a Close button, 5 shows a waiting button, and 4 shows the cancelled banner with an
		// Ok button.
		if (linkedHashMap.get(keys.get(position)).state == -1) {
			tvNoShow.setVisibility(View.GONE);
			if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "iscmp")) != 1) {
				btnMove.setText("Start Trip");
				swipeButtonTripStart.setVisibility(View.VISIBLE);
				swipeButtonArrived.setVisibility(View.GONE);
				swipeButtonTripEnd.setVisibility(View.GONE);
				linearLayoutCabNo.setVisibility(View.GONE);
			}

		} else if (linkedHashMap.get(keys.get(position)).state == 1) {
			if (StringUtils.getInt(SharedPrefUtils.getStringValue("SplashService", "iscmp")) != 1) {
				btnMove.setText("Start Trip");
				linearLayoutCabNo.setVisibility(View.GONE);
				swipeButtonTripStart.setVisibility(View.VISIBLE);
				swipeButtonArrived.setVisibility(View.GONE);
				swipeButtonTripEnd.setVisibility(View.GONE);
				removeNoShowRunnable(); // Remove if active

			}

		} else if (linkedHashMap.get(keys.get(position)).state == 2) {
			tvNoShow.setVisibility(View.GONE);
			btnMove.setText("End Trip");
			linearLayoutCabNo.setVisibility(View.VISIBLE);
			cab_no.setText("Cab No: " + cabNo);
			swipeButtonTripStart.setVisibility(View.GONE);
			swipeButtonArrived.setVisibility(View.GONE);
			swipeButtonTripEnd.setVisibility(View.VISIBLE);
			// The end swipe stays disabled until at least a minute has passed since the stored
			// trip start time; see getTripEndEnableDelay.
			swipeButtonTripEnd.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeButtonTripEnd.setEnabled(true);
							}
						});
					}
			}, getTripEndEnableDelay());

		} else if (linkedHashMap.get(keys.get(position)).state == 3) {
			btnPrint.setVisibility(View.VISIBLE);
			tvNoShow.setVisibility(View.GONE);
			btnMove.setVisibility(View.VISIBLE);
			btnMove.setText("Close");
			swipeButtonTripStart.setVisibility(View.GONE);
			swipeButtonArrived.setVisibility(View.GONE);
			swipeButtonTripEnd.setVisibility(View.GONE);
			linearLayoutCabNo.setVisibility(View.GONE);

		} else if (linkedHashMap.get(keys.get(position)).state == 5) {

			tvNoShow.setVisibility(View.GONE);
			btnMove.setVisibility(View.VISIBLE);
			btnMove.setText("Please wait...");

			swipeButtonTripStart.setVisibility(View.GONE);
			swipeButtonArrived.setVisibility(View.GONE);
			swipeButtonTripEnd.setVisibility(View.GONE);
			linearLayoutCabNo.setVisibility(View.GONE);

		} else if (linkedHashMap.get(keys.get(position)).state == 4) {
			cancel_job.setVisibility(View.VISIBLE);
			linearLayout3.setVisibility(View.GONE);
			tvNoShow.setVisibility(View.GONE);
			btnMove.setVisibility(View.VISIBLE);
			btnMove.setText("Ok");
			swipeButtonTripStart.setVisibility(View.GONE);
			swipeButtonArrived.setVisibility(View.GONE);
			swipeButtonTripEnd.setVisibility(View.GONE);
			linearLayoutCabNo.setVisibility(View.GONE);
			removeNoShowRunnable(); // Remove if active

		}

		ShareMeruDO shareMeruDO = linkedHashMap.get(keys.get(position));
		try {

			if (btnMove.getText().toString().equals("Arrived")) {
				tvNoShow.setVisibility(View.GONE);
			}

			// The no-show check runs only while the isNs flag is 0 and the job is not in state 2
			// or 3.
			if (shareMeruDO.isNs == 0 && shareMeruDO.state != 3 && shareMeruDO.state != 2) {

				String current_date_time = CalendarUtility.getCurrentDateAsString("dd/MM/yyyy hh:mm a");
				// Minutes computed from the pickup time and now, plus a 10-minute offset added in
				// getMinutesForNoShow.
				int differenceMinutesForNoShow = getTimeDiffForNoShow(shareMeruDO.pickUpTimeWithDate, current_date_time);
				LogUtils.error(TAG, "ShareMeruAdapter: pickup time :-> " + shareMeruDO.pTime);
				LogUtils.error(TAG, "ShareMeruAdapter: current time :-> " + current_date_time);
				LogUtils.error(TAG, "ShareMeruAdapter: time diff :-> " + differenceMinutesForNoShow);
				// Arrival radius in metres; 50 is used only when no Remote Config object exists,
				// otherwise the "check_arrival_jar_jam" value applies.
				double metresToCheckArrival = 50.0;
				if (mFirebaseRemoteConfig != null) {
					metresToCheckArrival = mFirebaseRemoteConfig.getDouble("check_arrival_jar_jam");
				}
				double currentDriverToPickupDistance = calculateDistanceUsingLocationClass(StringUtils.getDouble(shareMeruDO.pLat),
						StringUtils.getDouble(shareMeruDO.pLng), StringUtils.getDouble(BaseActivity.currentLat),
						StringUtils.getDouble(BaseActivity.currentLon));
				try {
					// A negative value with the driver inside the radius shows the no-show label
					// at once for states other than 2, 3 and 4.
					if (differenceMinutesForNoShow < 0 && currentDriverToPickupDistance <= metresToCheckArrival) {
						if (shareMeruDO.state != 3 && shareMeruDO.state != 2 && shareMeruDO.state != 4) {
							if (currentDriverToPickupDistance <= metresToCheckArrival) {
								tvNoShow.setVisibility(View.VISIBLE);
							}
						}
						LogUtils.error(TAG,"ShareMeruAdapter: 1");
					} else if (shareMeruDO.state == 1 && linkedHashMap != null && linkedHashMap.size() > 0 || shareMeruDO.state == 0 && linkedHashMap !=  null && linkedHashMap.size() > 0) {
						removeNoShowRunnable();
						try {
							String strPickupLat = shareMeruDO.pLat;
							String strPickupLng = shareMeruDO.pLng;
							int state = shareMeruDO.state;
							monitorNoShowButton(tvNoShow,strPickupLat,strPickupLng,differenceMinutesForNoShow,state);
						} catch (Exception e) {
							removeNoShowRunnable();
						}
					}else {
						removeNoShowRunnable(); // Remove if active with this condition
					}

				} catch (Exception e) {
					removeNoShowRunnable();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		dropPrio.setTag(position);
		// For isExactometer 2 the hosting BaseActivity receives this page's soon-to-free button
		// and the trip start time, so context must be a BaseActivity in that case.
		if (shareMeruDO.isExactometer == 2) {
			BaseActivity baseActivity = ((BaseActivity) context);
			baseActivity.btnSoonToFree = (MeruCustomButton) root.findViewById(R.id.btnSoonToFree);
			baseActivity._JATripStartTime = shareMeruDO.tripStartTime;
		}
 		if (linkedHashMap.size() > 1) {
			// Pickup and drop labels appear only when the first two jobs have different
			// priorities. For example, with priorities 2 and 1, page 0 in state 2 reads "1st Drop"
			// and page 1 in state 2 reads "2nd Drop"; in other states the labels are "1st Pick Up"
			// and "2nd Pick Up" by position.
			if (linkedHashMap.get(keys.get(0)).priority != linkedHashMap.get(keys.get(1)).priority) {
				ll_header_drop.setVisibility(View.VISIBLE);
				if (position == 0) {
					dropPrio.setText("1st Pick Up");
					if (linkedHashMap.get(keys.get(0)).priority > linkedHashMap.get(keys.get(1)).priority && linkedHashMap.get(keys.get(position)).state == 2) {
						dropPrio.setText("1st Drop");
					} else if (linkedHashMap.get(keys.get(position)).state == 2) {
						dropPrio.setText("2nd Drop");
					}
				} else {
					dropPrio.setText("2nd Pick Up");
					if (linkedHashMap.get(keys.get(1)).priority > linkedHashMap.get(keys.get(0)).priority && linkedHashMap.get(keys.get(position)).state == 2) {
						dropPrio.setText("1st Drop");
					} else if (linkedHashMap.get(keys.get(position)).state == 2) {
						dropPrio.setText("2nd Drop");
					}
				}
			} else {
				ll_header_drop.setVisibility(View.GONE);
			}
		} else {
			ll_header_drop.setVisibility(View.GONE);
		}

		tvRider.setText(linkedHashMap.get(keys.get(position)).name);
		try {
			String inputPattern = "dd/MM/yyyy";
			// The pickup value is split at its first space: the date part is reformatted from
			// dd/MM/yyyy to "dd MMM yyyy" and the rest, with its leading space, is placed first,
			// giving " hh:mm a | dd MMM yyyy". With no space, substring throws, the exception is
			// caught and the time text is left unset.
			String pickUpTime = linkedHashMap.get(keys.get(position)).pickUpTimeWithDate;
			String datetime = pickUpTime.substring(0, pickUpTime.indexOf(" "));
			String dateString = CalendarUtility.parseDate(inputPattern, "dd MMM yyyy", datetime);
			String timeString = pickUpTime.substring(pickUpTime.indexOf(" "), pickUpTime.length());
			String dateWithTime = timeString + " | " + dateString; // Time comes first | Date with Time
			tvTime.setText(dateWithTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdapterButtonClickListner.onButtonClick(linkedHashMap.get(keys.get(position)).number + ".", root, linkedHashMap.get(keys.get(position)),
						position);
			}
		});
		try {

			// URL-decodes the addresses, turning '+' into spaces and %XX escapes into characters;
			// a malformed escape throws, is caught, and can leave the drop address unset.
			txtPickupLocation.setText(URLDecoder.decode(linkedHashMap.get(keys.get(position)).pAddress, "UTF-8"));

			txtDropLocation.setText(URLDecoder.decode(linkedHashMap.get(keys.get(position)).dAddress, "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			String display = SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.SERVICE_TYPE);
			service_type_txt.setText(Html.fromHtml("<font color=#525252>Service Type: </font> <font color=#000000>" + display + "</font>"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// State 2 shows only the drop address row, every other state only the pickup row; the time
		// line is formatted the same way in both branches.
		if (shareMeruDO.state == 2) {
			dropImg.setVisibility(View.VISIBLE);
			txtDropLocation.setVisibility(View.VISIBLE);
			dropImage.setVisibility(View.VISIBLE);
			pickup.setVisibility(View.GONE);
			pickUpImage.setVisibility(View.GONE);
			pickUpImg.setVisibility(View.GONE);
			txtPickupLocation.setVisibility(View.GONE);
			try {

				String inputPattern = "dd/MM/yyyy";
				String pickUpTime = linkedHashMap.get(keys.get(position)).pickUpTimeWithDate;
				String datetime = pickUpTime.substring(0, pickUpTime.indexOf(" "));
				String dateString = CalendarUtility.parseDate(inputPattern, "dd MMM yyyy", datetime);
				String timeString = pickUpTime.substring(pickUpTime.indexOf(" "), pickUpTime.length());
				String dateWithTime = timeString + " | " + dateString; // Time comes first | Date with Time
				tvTime.setText(dateWithTime);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dropImg.setVisibility(View.GONE);
			txtDropLocation.setVisibility(View.GONE);
			dropImage.setVisibility(View.GONE);
			pickup.setVisibility(View.VISIBLE);
			pickUpImage.setVisibility(View.VISIBLE);
			pickUpImg.setVisibility(View.VISIBLE);
			txtPickupLocation.setVisibility(View.VISIBLE);
			try {
				String inputPattern = "dd/MM/yyyy";
				String pickUpTime = linkedHashMap.get(keys.get(position)).pickUpTimeWithDate;
				String datetime = pickUpTime.substring(0, pickUpTime.indexOf(" "));
				String dateString = CalendarUtility.parseDate(inputPattern, "dd MMM yyyy", datetime);
				String timeString = pickUpTime.substring(pickUpTime.indexOf(" "), pickUpTime.length());
				String dateWithTime = timeString + " | " + dateString; // Time comes first | Date with Time
				tvTime.setText(dateWithTime);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		tvlocation.setText("Booking ID: " + linkedHashMap.get(keys.get(position)).jobId);
		// The listener tells actions apart by the label text it receives, so changing a button's
		// text changes the action it reports; each tap disables the control for 2 seconds to
		// absorb double taps.
		tvNoShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setClickable(false);
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 2000);
				onAdapterButtonClickListner.onButtonClick(tvNoShow.getText().toString(), root, linkedHashMap.get(keys.get(position)), position);
			}
		});

		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setClickable(false);
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setClickable(true);
						v.setEnabled(true);
					}
				}, 2000);
				onAdapterButtonClickListner.onButtonClick(btnMove.getText().toString(), root, linkedHashMap.get(keys.get(position)), position);
			}
		});

		// Unlike the other handlers, this passes the tapped container view rather than the page
		// root.
		navigate_btn_jar_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				onAdapterButtonClickListner.onButtonClick("Navigate", view, linkedHashMap.get(keys.get(position)),
						position);
			}
		});

		btnPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPrint.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnPrint.setEnabled(true);
							}
						});
					}
				}, 3000);
				onAdapterButtonClickListner.onButtonClick("Print", root, linkedHashMap.get(keys.get(position)), position);
			}
		});

		// When the lock flag is 1 and the main button reads "Arrived", the button is hidden and
		// the trip-start swipe takes its place.
		if (LockToll == 1 && btnMove.getText().toString().equals("Arrived")) {
			swipeButtonTripStart.setVisibility(View.VISIBLE);
			swipeButtonArrived.setVisibility(View.GONE);
			swipeButtonTripEnd.setVisibility(View.GONE);
			btnMove.setVisibility(View.GONE);
			btnMove.setText("Start Trip");
		}

		// Stored only after the page is fully built; getViewFromAdapter and getJobPosition read
		// these maps.
		hashViews.put(position, linkedHashMap.get(keys.get(position)));
		hashPosition.put(linkedHashMap.get(keys.get(position)).jobId, position);
		container.addView(root);
		return root;
	}

	/**
	 * Returns the last page position at which the job id was instantiated, or -1 if no page for it
	 * was ever built.
	 */
	public int getJobPosition(String jobid) {
		if (hashPosition.containsKey(jobid)) {
			return hashPosition.get(jobid);
		}
		return -1;
	}

	/**
	 * Returns what CalendarUtility reports between the two times in the "dd/MM/yyyy hh:mm a"
	 * pattern, plus 10; for example a reported -15 becomes -5 and a reported 5 becomes 15.
	 */
	public static int getTimeDiffForNoShow(String current_date_time, String currentTime) {
		long differenceMinutesForNoShow = CalendarUtility.getDifferenceBetweenTime(current_date_time, currentTime, "dd/MM/yyyy hh:mm a");
		LogUtils.error(TAG, "Difference min :-> " + differenceMinutesForNoShow);
		int atFinalTiming = getMinutesForNoShow((int) differenceMinutesForNoShow);
		return atFinalTiming;
	}

	/**
	 * Adds a fixed 10-minute offset to the reported difference.
	 */
	private static int getMinutesForNoShow(int differenceMinutesForNoShow) {
		int atFinalTiming = differenceMinutesForNoShow + 10;
		return atFinalTiming;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page is still valid, so every data change
		// rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public float getPageWidth(int position) {
		// A single job fills the pager; with several, each page takes 85% of the width so the next
		// one shows at the edge.
		if (linkedHashMap.size() == 1) {
			return 1;
		} else {
			return 0.85f;
		}

	}

	/**
	 * Hides the main action button inside the given page view.
	 */
	public void PleaseWait(View view) {
		Button button = (Button) view.findViewById(R.id.btnArrived);
		button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Swaps the trip details block for the receipt block in the given page view.
	 */
	public void displayReceipt(View view) {
		LinearLayout l1 = (LinearLayout) view.findViewById(R.id.ll_receipt);
		LinearLayout l2 = (LinearLayout) view.findViewById(R.id.linearLayout3);
		l2.setVisibility(View.GONE);
		l1.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides or shows the no-show label inside the given page view.
	 */
	public void hideButton(View view) {
		TextView btn2 = (TextView) view.findViewById(R.id.noshow);
		btn2.setVisibility(View.GONE);
	}

	public void showButton(View view) {
		TextView btn2 = (TextView) view.findViewById(R.id.noshow);
		btn2.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies the map's keys in iteration order; the contains check keeps entries unique, which map
	 * keys already are.
	 */
	private void getKeys() {
		keys = new Vector<>();
		for (Map.Entry<String, ShareMeruDO> entry : linkedHashMap.entrySet()) {
			String key = entry.getKey();
			if (!keys.contains(key)) {
				keys.add(key);
			}
		}
	}

	/**
	 * Reads a Java-serialized DeviceProfileDO from deviceProfile.txt in the app cache directory;
	 * returns null when the file is absent or reading fails with an IOException or
	 * ClassNotFoundException.
	 */
	public DeviceProfileDO deserializeDeviceProfile() {
		DeviceProfileDO object = null;
		try {
			File file = context.getApplicationContext().getCacheDir();
			if (file.exists() && new File(file.getAbsolutePath() + "/deviceProfile.txt").exists()) {

				FileInputStream fileIn = new FileInputStream(file.getAbsolutePath() + "/deviceProfile.txt");
				BufferedInputStream buffer = new BufferedInputStream(fileIn);
				ObjectInputStream in = new ObjectInputStream(buffer);

				object = (DeviceProfileDO) in.readObject();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns how many milliseconds remain until one minute after the stored trip start time, or
	 * 0. For example, 20,000 ms elapsed gives 40,000, and 90,000 ms elapsed gives 0.
	 */
	private long getTripEndEnableDelay() {
		long delay = 0;
		long tripEndDiff = 0;
		try {
			long tripStartTime = SharedPrefUtils.getLongValue("SplashService", SharedPrefUtils.STR_TRIP_START_TIME);
			LogUtils.error(TAG, "TRIP END BUTTON DELAY tripStartTime :-> " + tripStartTime);

			long current_time = System.currentTimeMillis();
			tripEndDiff = current_time - tripStartTime;
			LogUtils.error(TAG, "TRIP END BUTTON DELAY :-> " + tripEndDiff);
			if (tripEndDiff < 60000) {
				delay = 60000 - tripEndDiff;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delay;
	}

	/**
	 * Acts on the trip-start swipe field, which refers to the most recently instantiated page.
	 */
	public void collapseSwipeButton() {
		swipeButtonTripStart.toggleState();
	}

	/**
	 * Opens a full-screen, non-cancelable OTP dialog and makes this adapter the OTP field's
	 * TextWatcher; the prompt text follows the shared btnMove label.
	 */
	private void otpDialog(final SwipeButton swipeBtn, boolean startTrip) {

		mydialog = new Dialog(context);
		mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mydialog.setCancelable(false);
		mydialog.setContentView(R.layout.dialog_otp_screen);

		mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Window window = mydialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		otpView = (OtpView) mydialog.findViewById(R.id.otp);
		tvOTPError = (TextView) mydialog.findViewById(R.id.tvOTPError);
		tvTextOTPEnter = (TextView) mydialog.findViewById(R.id.tvTextOTPEnter);

		ivCancelButton = (ImageView) mydialog.findViewById(R.id.ivCancelButton);
		llCallCC = (LinearLayout) mydialog.findViewById(R.id.llCallCC);
		llOTPBock = (LinearLayout) mydialog.findViewById(R.id.llOTPBock);

		if (btnMove.getText().toString().contentEquals("Start Trip")) {
			tvTextOTPEnter.setText(R.string.enterStartOTP);
		} else if (btnMove.getText().toString().contentEquals("End Trip")) {
			tvTextOTPEnter.setText(R.string.enterEndOTP);
		}

		try {
			// The stored failure count survives across dialogs; any read error leaves count at its
			// previous value.
			count = SharedPrefUtils.getIntValue("SplashService", "OTPCOUNT", 0);

		} catch (Exception e) {
		}

		// For the start trip, a count above 9 goes straight to the blocked panel without attaching
		// the watcher; the end trip always gets the input and watcher.
		if (startTrip) {
			if (count > 9) {
				errorMessage(startTrip);
			} else {
				showSoftKeyboard(otpView);
				mydialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				otpView.addTextChangedListener(this);
			}
		} else {
			showSoftKeyboard(otpView);
			mydialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			otpView.addTextChangedListener(this);
		}
		mydialog.show();

		// Cancelling hides the keyboard, closes the dialog and toggles the swipe that opened it
		// back, since the swipe was left completed.
		ivCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard(ivCancelButton);
				mydialog.dismiss();
				if(swipeBtn != null) {
					swipeBtn.toggleState();
				}

			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Validation fires only when exactly four characters are present, and clearing the field
		// in errorMessage leaves it at zero, so there is no second check.
		if (otpView.getText().length() == 4) {
			validateOTP(otpView.getText().toString());
		}
	}

	/**
	 * Decides between the start and end checks by the shared button label, which the swipe
	 * listener set before opening the dialog. A match resets the stored count to 0, closes the
	 * dialog, disables the swipe briefly and clicks the button so the listener receives the label.
	 */
	private void validateOTP(String otp) {
		if (btnMove.getText().toString().contentEquals("Start Trip")) {
			if (otp.contentEquals(startOTP)) {
				SharedPrefUtils.setValue("SplashService", "OTPCOUNT", "0", SharedPrefUtils.DATA_TYPE_INT);
				hideKeyBoard(otpView);
				if (mydialog.getWindow() != null && mydialog.isShowing()) {
					mydialog.dismiss();
				}
				swipeButtonTripStart.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeButtonTripStart.setEnabled(true);
							}
						});
					}
				}, 3000);
				btnMove.performClick();
			} else {
				// Only failed start-trip attempts raise the count; failed end-trip attempts write
				// the current count back unchanged.
				count++;
				errorMessage(true);
			}
		} else if (btnMove.getText().toString().contentEquals("End Trip") || btnMove.getText().toString().contentEquals("Please wait...")) {
			if (otp.contentEquals(endOTP)) {
				SharedPrefUtils.setValue("SplashService", "OTPCOUNT", "0", SharedPrefUtils.DATA_TYPE_INT);
				if (mydialog.getWindow() != null && mydialog.isShowing()) {
					mydialog.dismiss();
				}
				hideKeyBoard(otpView);
				swipeButtonTripEnd.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeButtonTripEnd.setEnabled(true);
							}
						});
					}
				}, 5000);
				btnMove.performClick();
			} else {
				errorMessage(false);
			}
		}
	}

	/**
	 * Runs on the UI thread from the TextWatcher, so the 100 ms sleep briefly blocks input. It
	 * persists count, then either locks the OTP field and offers a dial-out to the customer care
	 * number when more than 9 start attempts failed, or shows the error text; the field is cleared
	 * in both cases.
	 */
	public void errorMessage(boolean startTrip) {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPrefUtils.setValue("SplashService", "OTPCOUNT", "" + count, SharedPrefUtils.DATA_TYPE_INT);
		if (count > 9 && startTrip) {
			otpView.setEnabled(false);
			llOTPBock.setVisibility(View.VISIBLE);
			tvOTPError.setVisibility(View.GONE);
			llCallCC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL);
					dialIntent.setData(Uri.parse(context.getResources().getString(R.string.customer_care)));
					context.startActivity(dialIntent);
				}
			});

		} else {
			llOTPBock.setVisibility(View.INVISIBLE);
			tvOTPError.setVisibility(View.VISIBLE);
		}
		otpView.setText("");
		LogUtils.error("COUNT>>> ", "" + count);
	}

	/**
	 * Requests the soft keyboard for the view with SHOW_FORCED.
	 */
	public void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the soft keyboard using the window token of the given view, which must be attached for
	 * the token to exist.
	 */
	public void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Only acts when both halves of the shared pair exist; afterwards, monitorNoShowButton's
	 * reschedule check sees a null handler and stops.
	 */
	private void removeNoShowRunnable() {
		LogUtils.error(TAG, "NO SHOW :-> removeNoShowRunnable ");
		if (noShowHandler != null && noShowRunnable != null) {
			noShowHandler.removeCallbacks(noShowRunnable);
			noShowHandler = null;
			noShowRunnable = null;
		}
	}

	/**
	 * Waits timeForNoShow minutes (a zero or negative value is clamped to no delay), then checks
	 * distance: outside the radius with state 0 or 1 it reschedules itself every 2 minutes, inside
	 * the radius it shows the label and stops. The state is the value captured at scheduling time.
	 */
	private void monitorNoShowButton(TextView btnNoShow, String strPickupLat, String strPickupLng, int timeForNoShow, int state) {
		noShowHandler = new Handler();
		noShowRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					double metresToCheckArrival = 50.0;
					if (mFirebaseRemoteConfig != null) {
						metresToCheckArrival = mFirebaseRemoteConfig.getDouble("check_arrival_jar_jam");
					}
					double currentDistanceToPickup = calculateDistanceUsingLocationClass(StringUtils.getDouble(strPickupLat),
							StringUtils.getDouble(strPickupLng), StringUtils.getDouble(BaseActivity.currentLat), StringUtils.getDouble(BaseActivity.currentLon));
					if ((state == 3 || state == 2) || !(currentDistanceToPickup <= metresToCheckArrival)) {

						if (state == 1 && linkedHashMap!=null && linkedHashMap.size() > 0 || state == 0 && linkedHashMap!= null && linkedHashMap.size() > 0) {
							// Still waiting at pickup: check again in 2 minutes
							if (noShowHandler != null) {
								noShowHandler.postDelayed(noShowRunnable, 120000);
								LogUtils.error(TAG, "postDelayed called > 2 mins");
							}
						}else {
							removeNoShowRunnable();
						}
					} else {
						btnNoShow.setVisibility(View.VISIBLE);
						removeNoShowRunnable();
					}
				} catch (Exception e) {
					removeNoShowRunnable();
				}

			}
		};
		// Handler postDelayed takes millis, so the minutes are multiplied by 60000
		noShowHandler.postDelayed(noShowRunnable, timeForNoShow * 60000L);
		LogUtils.error(TAG, "postDelayed caled > " + timeForNoShow);
	}

	/**
	 * Distance in metres between the two coordinates from Location.distanceTo, widened from float
	 * to double.
	 */
	private double calculateDistanceUsingLocationClass(double startLat, double startLng, double endLat, double endLng) {
		Location locationA = new Location("Point_A");
		locationA.setLatitude(startLat);
		locationA.setLongitude(startLng);

		Location locationB = new Location("Point_B");
		locationB.setLatitude(endLat);
		locationB.setLongitude(endLng);

		return locationA.distanceTo(locationB); // this will return meters
	}

	/**
	 * Sets Remote Config with developer mode off and loads defaults from remote_config_defaults;
	 * no fetch happens in this class, so getDouble returns already-activated values or these
	 * defaults.
	 */
	private void inItFireBaseRemoteConfig() {
		// Reference to Firebase Remoteconfig
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);
		// Setting the default values in case if Firebase not reached
		mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
	}


}
