/*
 * Shows the status of two groups of submitted documents and a strip of offers, loading both from
 * the server through CommonBL with this activity as the TaskStatus callback. onCreate binds the
 * views and fires the offers request and the document-status request, and onTaskCompleted routes
 * each reply by its ServiceMethods value. The owner card and the vehicle/driver card are styled as
 * rejected, in process or completed, and only a rejected card stays clickable. Tapping a card
 * opens PendingDocumentsActivity with request code 6000, and an OK result reloads the status. Back
 * always asks for confirmation, and the "from" extra decides whether the app returns to
 * MobileAuthenticationActivity or this screen simply finishes.
 */
package com.quasavo.merumobile.dob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.MobileAuthenticationActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.adapter.OffersAdapter;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.OffersResponseDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.webaccess.HttpImageManager;
import com.sylebex.dis.utility.Connectivity;

import java.util.ArrayList;

/**
 * Implementing TaskStatus lets CommonBL deliver each web response to onTaskCompleted, where the
 * switch tells the two requests apart.
 */
public class DocumentStatusActivity extends AppCompatActivity implements
		TaskStatus {

	/**
	 * These three objects are null until the first document-status reply sets them, and the card
	 * taps pass them as Serializable extras to PendingDocumentsActivity.
	 */
	private DriverDO driverDO;
	private OwnerDO ownerDO;
	private CarDO vehicleDO;
	private CardView card_view_OwnerDetails, card_view_VehicleDriver,
			card_view_Mentor;
	private ImageView ivOwnerStatus, ivVehicleStatus, ivCallCC, ivBack;
	private TextView tvOwnerStatus, tvVehicleDriverStatus, tvMentorName,tvMentorMobile;
	private LinearLayout llOwnerCard, llVehicleCard, llMentorCard, llBanner,
			llPager;
	/**
	 * Starts as an empty string so the equalsIgnoreCase checks work when the launching intent
	 * carries no "from" extra.
	 */
	private String from = "";
	private RecyclerView recyclerViewOffers;
	/**
	 * Only the status request shows this loader, and its reference is replaced on each
	 * getDocumentStatus call.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_status_dob);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivCallCC = (ImageView) findViewById(R.id.ivCallCC);
		card_view_OwnerDetails = (CardView) findViewById(R.id.card_view_OwnerDetails);
		llOwnerCard = (LinearLayout) findViewById(R.id.llOwnerCard);
		ivOwnerStatus = (ImageView) findViewById(R.id.ivOwnerStatus);
		tvOwnerStatus = (TextView) findViewById(R.id.tvOwnerStatus);
		card_view_VehicleDriver = (CardView) findViewById(R.id.card_view_VehicleDriver);
		llVehicleCard = (LinearLayout) findViewById(R.id.llVehicleCard);
		ivVehicleStatus = (ImageView) findViewById(R.id.ivVehicleStatus);
		tvVehicleDriverStatus = (TextView) findViewById(R.id.tvVehicleDriverStatus);
		card_view_Mentor = (CardView) findViewById(R.id.card_view_Mentor);
		llMentorCard = (LinearLayout) findViewById(R.id.llMentorCard);
		tvMentorName = (TextView) findViewById(R.id.tvMentorName);
		tvMentorMobile= (TextView) findViewById(R.id.tvMentorMobile);
		llBanner = (LinearLayout) findViewById(R.id.llBanner);
		recyclerViewOffers = (RecyclerView) findViewById(R.id.recyclerViewOffers);
		llPager = (LinearLayout) findViewById(R.id.llPager);

		// The value "BaseActivity" changes two things: tapping a card finishes this screen, and
		// confirming Back does not open MobileAuthenticationActivity.
		if (getIntent().hasExtra("from"))
			from = getIntent().getStringExtra("from");

		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ivCallCC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CallUtils.initiateCall(DocumentStatusActivity.this,
						CallUtils.CUSTOMER_CARE_NO, false);
			}
		});

		card_view_OwnerDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The card is disabled for 1000 ms and then re-enabled on the main thread, so a
				// quick double tap cannot start PendingDocumentsActivity twice.
				card_view_OwnerDetails.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// make click able again
						card_view_OwnerDetails.setClickable(true);
					}
				}, 1000);

				Intent inPending = new Intent(DocumentStatusActivity.this,
						PendingDocumentsActivity.class);
				// Type 1 sends only the owner object, while the vehicle/driver card sends type 2
				// with all three objects.
				inPending.putExtra("type", 1);

				Bundle bundle = new Bundle();
				bundle.putSerializable("ownerDO", ownerDO);
				inPending.putExtra("bundle", bundle);
				inPending.putExtra("from", from);
				// Request code 6000 is the value onActivityResult checks before it reloads the
				// status.
				startActivityForResult(inPending, 6000);

				// On this path the screen closes right after starting the next one, so the reload
				// in onActivityResult is never reached.
				if (from.equalsIgnoreCase("BaseActivity"))
					finish();
			}
		});

		card_view_VehicleDriver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				card_view_VehicleDriver.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// make click able again
						card_view_VehicleDriver.setClickable(true);
					}
				}, 1000);

				Intent inPending = new Intent(DocumentStatusActivity.this,
						PendingDocumentsActivity.class);
				inPending.putExtra("type", 2);

				Bundle bundle = new Bundle();
				bundle.putSerializable("ownerDO", ownerDO);
				bundle.putSerializable("vehicleDO", vehicleDO);
				bundle.putSerializable("driverDO", driverDO);
				inPending.putExtra("bundle", bundle);
				inPending.putExtra("from", from);
				startActivityForResult(inPending, 6000);

				if (from.equalsIgnoreCase("BaseActivity"))
					finish();
			}
		});

		// Both calls are asynchronous and their replies can arrive in either order. Each reply is
		// handled independently in onTaskCompleted, and only the status request blocks the screen
		// with a loader.
		getOffers();
		getDocumentStatus();

	}

	private void getDocumentStatus() {
		// With no network the request is skipped and only a toast is shown, so no loader is opened
		// and nothing has to be dismissed.
		if (Connectivity.isNetworkAvailable(this)) {
			showNewLoader("Please wait...");
			new CommonBL().getDocumentStatus(this, this);
		} else {
			ShowToastUtility.Toastshow(
					DocumentStatusActivity.this,
					getString(R.string.Unable_to_connect_server_please_try_again),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Runs without a loader, so when there is no network the offers banner keeps whatever
	 * visibility the layout gives it.
	 */
	private void getOffers() {
		if (Connectivity.isNetworkAvailable(this)) {
			new CommonBL().getOffers(this, this);
		} else {
			ShowToastUtility.Toastshow(
					DocumentStatusActivity.this,
					getString(R.string.Unable_to_connect_server_please_try_again),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * show new Loader for request
	 * 
	 * @param message
	 */
	private void showNewLoader(String message) {
		progressDialog = new ProgressDialog(DocumentStatusActivity.this);
		progressDialog.setMessage(message);
		// A non-cancelable dialog keeps the user from tapping the cards until the status reply
		// calls hideNewLoader.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * hide new loader
	 */
	private void hideNewLoader() {
		// The null check matters on paths that run before any loader exists, such as the
		// permission callback.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Maps the owner's status code ("0" pending, "1" completed, "2" rejected) to icon, text,
	 * colour and clickability. Any other value leaves the card as it was.
	 */
	private void updateOwnerStatus(OwnerDO ownerDO) {
		/*
		 * status 0-pending,1- completed, 2-rejected
		 */

		this.ownerDO = ownerDO;

		if (ownerDO.doc_status.equalsIgnoreCase("2")) {
			card_view_OwnerDetails.setClickable(true);

			ivOwnerStatus.setImageResource(R.drawable.reject_icon);
			tvOwnerStatus.setText(getString(R.string.docs_rejected));

			tvOwnerStatus.setTextColor(Color.parseColor("#fd7761"));
			tvOwnerStatus.setVisibility(View.VISIBLE);
			llOwnerCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_red));

		} else if (ownerDO.doc_status.equalsIgnoreCase("0")) {
			// In-process cards are not clickable, and this branch leaves the owner icon as the
			// layout or an earlier call set it.
			card_view_OwnerDetails.setClickable(false);

			tvOwnerStatus.setText(getString(R.string.docs_in_process));

			tvOwnerStatus.setTextColor(Color.parseColor("#0f74ff"));
			tvOwnerStatus.setVisibility(View.VISIBLE);
			llOwnerCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_blue));
		} else if (ownerDO.doc_status.equalsIgnoreCase("1")) {
			card_view_OwnerDetails.setClickable(false);

			ivOwnerStatus.setImageResource(R.drawable.dob_tick);
			tvOwnerStatus.setVisibility(View.INVISIBLE);
			// A completed card is dimmed to 30% opacity and its label is hidden.
			llOwnerCard.setAlpha(0.3f);
			llOwnerCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_green));
		}
	}

	private void updateVehicleDriverStatus(CarDO vehicleDO, DriverDO driverDO) {
		this.vehicleDO = vehicleDO;
		this.driverDO = driverDO;

		// Both statuses go into one list so the card shows the worst of the two: rejected beats in
		// process, which beats completed. For example, vehicle "1" with driver "2" gives rejected,
		// vehicle "0" with driver "1" gives in process, and only "1" with "1" gives completed.
		ArrayList<String> docsStatus = new ArrayList<String>();
		docsStatus.add(vehicleDO.doc_status);
		docsStatus.add(driverDO.doc_status);

		LogUtils.error("DocsStatus : ", "" + docsStatus.toString());

		/*
		 * if contains 2 rejected else if contains 0 show in process else if
		 * contains 1 ok
		 */

		if (docsStatus.contains("2")) {
			card_view_VehicleDriver.setClickable(true);

			ivVehicleStatus.setImageResource(R.drawable.reject_icon);
			tvVehicleDriverStatus.setText(getString(R.string.docs_rejected));

			tvVehicleDriverStatus.setTextColor(Color.parseColor("#fd7761"));
			tvVehicleDriverStatus.setVisibility(View.VISIBLE);
			llVehicleCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_red));
		} else if (docsStatus.contains("0")) {
			card_view_VehicleDriver.setClickable(false);

			ivVehicleStatus.setImageResource(R.drawable.process_icon);
			tvVehicleDriverStatus.setText(getString(R.string.docs_in_process));

			tvVehicleDriverStatus.setTextColor(Color.parseColor("#0f74ff"));
			tvVehicleDriverStatus.setVisibility(View.VISIBLE);
			llVehicleCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_blue));
		} else if (docsStatus.contains("1")) {
			card_view_VehicleDriver.setClickable(false);
			llVehicleCard.setAlpha(0.3f);

			ivVehicleStatus.setImageResource(R.drawable.dob_tick);
			tvVehicleDriverStatus.setVisibility(View.INVISIBLE);
			llVehicleCard.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cablist_round_bkg_green));
		}

	}

	/**
	 * Nothing is needed when a task starts, because getDocumentStatus already shows the loader
	 * before it sends the request.
	 */
	@Override
	public void onTaskStarted(ServiceMethods serviceMethod) {

	}

	@Override
	public void onTaskCompleted(ResponseDO rdo, ServiceMethods serviceMethod) {

		switch (serviceMethod) {
		case WS_POST_DOCUMENT_STATUS:
			// The instanceof test already rejects null, and it also protects the cast when the
			// reply carries an unexpected type.
			if (rdo.data != null && rdo.data instanceof CheckCabResponseDO) {
				CheckCabResponseDO checkCabDO = (CheckCabResponseDO) rdo.data;

				updateOwnerStatus(checkCabDO.ownerDO);

				updateVehicleDriverStatus(checkCabDO.vehicleDO,
						checkCabDO.driverDO);

			}

			// The loader is dismissed even when the reply carries no usable data, so the screen
			// never stays blocked.
			hideNewLoader();
			break;
		case WS_GET_OFFERS:
			if (rdo.data != null && rdo.data instanceof OffersResponseDO) {
				final OffersResponseDO responseDO = (OffersResponseDO) rdo.data;
				// Both the 200 code and the "success" message are required. If either fails, the
				// banner visibility is left unchanged.
				if (responseDO.getStatusCode() == 200
						&& responseDO.getStatusMessage().equalsIgnoreCase(
								"success")) {
					if (responseDO.getOffersList() != null
							&& responseDO.getOffersList().size() > 0) {
						// A second wrapper holding the same list is made final so the scroll
						// listener below can read the offer count.
						final OffersResponseDO listDOs = new OffersResponseDO();
						listDOs.setOffersList(responseDO.getOffersList());
						LinearLayoutManager layoutManager = new LinearLayoutManager(
								this);
						// This vertical manager is replaced a few lines later by the horizontal
						// one, which is the one the list actually uses.
						recyclerViewOffers.setLayoutManager(layoutManager);
						OffersAdapter adapter = new OffersAdapter("Rental",
								this, listDOs.getOffersList());

						LinearLayoutManager layoutManagerOffers = new LinearLayoutManager(
								DocumentStatusActivity.this,
								LinearLayoutManager.HORIZONTAL, false);
						recyclerViewOffers.setLayoutManager(layoutManagerOffers);
						recyclerViewOffers.setAdapter(adapter);

						recyclerViewOffers
								.addOnScrollListener(new RecyclerView.OnScrollListener() {
									@Override
									public void onScrollStateChanged(
											RecyclerView recyclerView,
											int newState) {
										super.onScrollStateChanged(recyclerView,
												newState);

										LinearLayoutManager manager = (LinearLayoutManager) recyclerView
												.getLayoutManager();
										// The first visible item position is treated as the
										// current page. If no item is visible it is -1, and every
										// dot is drawn light.
										int currentPage = manager
												.findFirstVisibleItemPosition();

										// This loop expects llPager to hold one ImageView per
										// offer, in the same order as the list. The children come
										// from the loop further down.
										for (int i = 0; i < listDOs
												.getOffersList().size(); i++) {
											ImageView imageView = (ImageView) llPager
													.getChildAt(i);

											// Change the current position
											// indicator image
											if (i == currentPage)
												imageView.setImageDrawable(VectorDrawableCompat
														.create(getResources(),
																R.drawable.grey_dot_dark,
																null));
											else
												imageView.setImageDrawable(VectorDrawableCompat
														.create(getResources(),
																R.drawable.grey_dot,
																null));
										}
									}
								});

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each dot gets dimen_3 of margin on its left and right, with no vertical
						// margin.
						params.setMargins(
								(int) getResources().getDimension(
										R.dimen.dimen_3),
								0,
								(int) getResources().getDimension(
										R.dimen.dimen_3), 0);
						for (int i = 0; i < responseDO.getOffersList().size(); i++) {
							// Write the code to create the indicators
							ImageView imageView = new ImageView(this);
							// The dot for the first offer starts dark because the list opens
							// scrolled to position 0.
							if (i == 0) // set the first index as current page
								imageView
										.setImageDrawable(VectorDrawableCompat
												.create(getResources(),
														R.drawable.grey_dot_dark,
														null));
							else
								imageView
										.setImageDrawable(VectorDrawableCompat
												.create(getResources(),
														R.drawable.grey_dot,
														null));
							llPager.addView(imageView, params);
						}
						// The banner is shown only after the dots exist. An empty or missing
						// offers list hides it instead.
						llBanner.setVisibility(View.VISIBLE);
					} else
						llBanner.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from other request codes, or a result other than OK, do not trigger a reload.
		if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
			getDocumentStatus();
		}

	}

	// ////CALL PERMISSION///////

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		try {
			switch (requestCode) {
			// This request code is the one used for the call permission. Nothing happens while the
			// system would still show a rationale; otherwise the call goes ahead if permission is
			// granted, or a dialog pushes the user to grant it.
			case 4646:// callUtils
				boolean isPermission = ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								permissions[0]);
				if (!isPermission) {
					if (ActivityCompat.checkSelfPermission(this,
							permissions[0]) == PackageManager.PERMISSION_GRANTED) {
						CallUtils.initiateCall(this,
								CallUtils.CUSTOMER_CARE_NO, false);
					} else {
						CallUtils.showForcefullPermissionDialog(this);
						hideNewLoader();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Every Back press, including the toolbar back icon, goes through this confirmation. The
		// empty body hides the message line.
		showCancelAlert(getString(R.string.backAlertMessage), "");
	}

	/**
	 * Builds a confirmation dialog from the shared dialog layout. Yes finishes the screen,
	 * possibly opening MobileAuthenticationActivity first, and No only closes the dialog.
	 */
	public void showCancelAlert(String header, String body) {

		final TextView tvHeader, tvMessage;
		Button btnYes, btnNo;
		final RelativeLayout rlCommon, rlCancel;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_dob, null);
		builder.setView(dialogView);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The window background is made transparent after show() so that only the layout's own
		// shape is visible.
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		rlCommon = (RelativeLayout) dialogView.findViewById(R.id.rlCommon);
		rlCancel = (RelativeLayout) dialogView.findViewById(R.id.rlCancel);

		tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
		tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);

		btnYes = (Button) dialogView.findViewById(R.id.btnYes);
		btnNo = (Button) dialogView.findViewById(R.id.btnNo);

		// The layout contains two panels; this dialog hides the common panel and uses only the
		// cancel panel.
		rlCommon.setVisibility(View.GONE);
		rlCancel.setVisibility(View.VISIBLE);

		tvHeader.setText(header);
		if (!TextUtils.isEmpty(body))
			tvMessage.setText(body);
		else
			tvMessage.setVisibility(View.GONE);

		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.cancel();

				// Unless the screen was opened with "from" set to "BaseActivity",
				// MobileAuthenticationActivity is started before this screen finishes.
				if (!from.equalsIgnoreCase("BaseActivity")) {
					Intent inToHome;
					inToHome = new Intent(DocumentStatusActivity.this,
							MobileAuthenticationActivity.class);
					startActivity(inToHome);
				}
				finish();

			}
		});

		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

	}

	/**
	 * Returns the image manager held by the application object. This assumes the application class
	 * is MDTApplication, otherwise the cast throws.
	 */
	public HttpImageManager getHttpImageManager() {
		return ((MDTApplication) getApplication()).getHttpImageManager();
	}

}
