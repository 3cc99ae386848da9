/*
 * Collects and sends an unlock request: the user picks a car, a from and to date, and a reason
 * type, and can add free-text detail; the request is then posted through CommonBL. initialize()
 * builds the form inside the base container, reads the car list and preselected values from the
 * intent, and adds one radio button per entry of ServiceRequestActivity's static reason list.
 * onClick() routes taps to the car dialog, the two date pickers and the submit check. Submit and
 * the pickers treat a view whose text equals its translated placeholder as "not chosen yet". A
 * successful post shows the server message in onTaskCompleted() and closes the screen.
 */
package com.sylebex.dis.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.CarPopupAdapter;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.PostRequestDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceTypeDO;
import com.sylebex.dis.utility.CalendarUtility;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.utility.WordUtils;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the car chooser, both date rows and the submit button, all of
 * which are routed through onClick().
 */
public class UnlockMDTActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UnlockMDTActivity";
	private EditText editTextReason;
	private Button btnSubmit;
	private TextView mTxtToDate;
	private LinearLayout llToDate, llFromDate;
	private TextView mTxtFromDate;
	private LinearLayout llCarPopup;
	private LinearLayout llChild;
	private TextView labelSelectCar;
	private LinearLayout llRadioGroup;
	private LinearLayout llDateContainer;
	private LinearLayout llDateImageContainer;
	private LinearLayout llDateLabelContainer;
	private TextView labelFrom;
	private TextView labelTo;
	private ImageView imageViewFrom;
	private ImageView imageViewTo;

	/**
	 * Seed date for the next DatePickerDialog; getFromDate() and getToDate() overwrite all three
	 * fields each time before building the dialog.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	/**
	 * Result of the latest day-difference check, read only inside the date listener that computed
	 * it.
	 */
	private int differenceBetweenDate;
	/**
	 * Millisecond instant of the latest date picked in each dialog, stored before validation, so
	 * it may hold a date the listener then rejected.
	 */
	private long toTimeInMillis;
	private long fromTimeInMillis;
	private PostRequestDO postRequestDO;
	/**
	 * Reason entry for the checked radio button; it stays null until a reason is checked, and
	 * submit relies on radioButtonMessage being non-empty to know it is set.
	 */
	private ServiceTypeDO.ServiceTypeDataDO serviceTypeDataDO;
	private ArrayList<ServiceTypeDO.ServiceTypeDataDO> serviceTypeData;
	private RadioGroup radioGroup;
	private int radioButtonId;
	private RadioButton radioButton;
	/**
	 * Empty string means no reason has been checked; the submit branch tests exactly this.
	 */
	private String radioButtonMessage = "";
	/**
	 * Service provider id, car number and person id come from the intent; selectedCarNo is
	 * replaced when a car is picked in the dialog.
	 */
	private String spId = null;
	private String selectedCarNo = null;
	private String selectedDriverId = null;
	/**
	 * Cars offered by the car dialog, from the "carsData" extra; null when that extra is absent,
	 * in which case the dialog list gets no adapter.
	 */
	private ArrayList<PersonProfileDO.CarDO> mCarPopupData;

	@Override
	public void initialize() {
		// Logs the screen launch with the stored login id, role and name only when the analytics
		// instance exists.
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
			bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
			bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
			bundle.putString("build_type", "release");

			mFirebaseAnalytics.logEvent("unlock_request_screen_launch", bundle);
		}


		// Runs as a detail screen: no drawer, and the toolbar arrow returns via onBackPressed().
		disableNavigationDrawer();
		setToolbarTitle(R.string.label_unlock_mdt);

		if (getSupportActionBar() != null) {

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		// Unchecked cast of the serializable extra; a missing extra yields null, which
		// showCarDialog() guards against.
		mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");
		// The form is inflated into BaseActivity's container with MATCH_PARENT and weight 1, so it
		// fills the space left by the toolbar.
		llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_unlock_mdt_request, null);
		llBaseContainer.addView(llChild);
		llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		spId = getIntent().getStringExtra("selectedSp");
		selectedCarNo = getIntent().getStringExtra("selectedCarNo");
		selectedDriverId = getIntent().getStringExtra("selectedPersonId");

		llCarPopup = (LinearLayout) llChild.findViewById(R.id.select_car_spinner);
		labelSelectCar = (TextView) llChild.findViewById(R.id.labelSelectCar);
		// Shows the preselected car number or the placeholder; the placeholder text is what submit
		// compares against to decide that no car was chosen.
		if (selectedCarNo == null) {
			labelSelectCar.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)));
		} else {
			labelSelectCar.setText(Translator.getTranslation(selectedCarNo));
		}

		llCarPopup.setOnClickListener(this);

		// Padding and margins go through customSizes so spacing scales with the screen width.
		llCarPopup.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(24), customSizes.getWidthSize(20), customSizes.getWidthSize(24));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llCarPopup.getLayoutParams();
		layoutParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(0), customSizes.getWidthSize(35), customSizes.getWidthSize(0));

		// Looked up on the activity rather than llChild; this works because llChild is already
		// attached to llBaseContainer above.
		mTxtFromDate = (TextView) findViewById(R.id.from_date);
		mTxtToDate = (TextView) findViewById(R.id.to_date);


		llDateContainer = (LinearLayout) llChild.findViewById(R.id.llDateContainer);
		llDateImageContainer = (LinearLayout) llChild.findViewById(R.id.llDateImageContainer);
		llDateLabelContainer = (LinearLayout) llChild.findViewById(R.id.llDateLabelContainer);
		labelFrom = (TextView) llChild.findViewById(R.id.labelFrom);
		labelTo = (TextView) llChild.findViewById(R.id.labelTo);
		imageViewFrom = (ImageView) llChild.findViewById(R.id.imageViewFrom);
		imageViewTo = (ImageView) llChild.findViewById(R.id.imageViewTo);

		llFromDate = (LinearLayout) findViewById(R.id.ll_select_from_date);
		// Tapping either date row opens a DatePickerDialog via onClick().
		llFromDate.setOnClickListener(this);

		llToDate = (LinearLayout) findViewById(R.id.ll_select_to_date);
		llToDate.setOnClickListener(this);

		mTxtFromDate.setTextSize(customSizes.getFontSize(25));
		mTxtToDate.setTextSize(customSizes.getFontSize(25));

		// A 10-unit margin on the inner side of each date row leaves a gap between the From and To
		// rows.
		LinearLayout.LayoutParams mTxtToDateParams = (LinearLayout.LayoutParams) llToDate.getLayoutParams();
		mTxtToDateParams.setMargins(customSizes.getWidthSize(10), 0, 0, 0);
		LinearLayout.LayoutParams mTxtFromDateParams = (LinearLayout.LayoutParams) llFromDate.getLayoutParams();
		mTxtFromDateParams.setMargins(0, 0, customSizes.getWidthSize(10), 0);


		llFromDate.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(24), customSizes.getWidthSize(20), customSizes.getWidthSize(24));
		llToDate.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(24), customSizes.getWidthSize(20), customSizes.getWidthSize(24));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llDateContainer.getLayoutParams();
		params.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(20));

		labelFrom.setTextSize(customSizes.getFontSize(25));
		labelTo.setTextSize(customSizes.getFontSize(25));

		labelTo.setPadding(0, 0, 0, customSizes.getWidthSize(10));
		labelFrom.setPadding(0, 0, 0, customSizes.getWidthSize(10));

		// These paddings replace the bottom-only paddings set just before, so both labels end up
		// with 10 units on every side.
		labelFrom.setPadding(customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10));
		labelTo.setPadding(customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10));

		editTextReason = (EditText) llChild.findViewById(R.id.edit_text_other_reason);
		LinearLayout.LayoutParams editTextReasonParams = (LinearLayout.LayoutParams) editTextReason.getLayoutParams();
		editTextReasonParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(20));
		llRadioGroup = (LinearLayout) llChild.findViewById(R.id.llRadioGroup);
		// The radio area spans the full width and wraps its height, which grows as buttons are
		// added below.
		llRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btnSubmit = (Button) llChild.findViewById(R.id.btnSubmitDetails);
		btnSubmit.setOnClickListener(this);
		LinearLayout.LayoutParams btnSubmitParams = (LinearLayout.LayoutParams) btnSubmit.getLayoutParams();
		btnSubmitParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(20));

		LinearLayout.LayoutParams radioGroupParams = (LinearLayout.LayoutParams) llRadioGroup.getLayoutParams();
		radioGroupParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(0));


		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		LinearLayout.LayoutParams radioGroupLayoutParams = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
		radioGroupLayoutParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(0));

		// Fires whenever the user checks a reason and records both its text and its data entry for
		// submit.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// indexOfChild maps the checked view back to its position, and the button at that
				// position supplies the reason text.
				radioButtonId = group.indexOfChild(findViewById(checkedId));
				radioButton = (RadioButton) group.getChildAt(radioButtonId);
				radioButtonMessage = radioButton.getText().toString();
				// radio button ids are the indexes into serviceTypeData
				serviceTypeDataDO = serviceTypeData.get(checkedId);


			}
		});

		// Runs before the radio buttons are built; it resets the car label only when no car was
		// preselected, so an incoming car number stays shown.
		bindTranslationToUI();
		// Static list filled by ServiceRequestActivity; when it is null no buttons are added and
		// submit always stops at the reason check.
		serviceTypeData = ServiceRequestActivity.unlockServiceTypeData;
		if (serviceTypeData != null) {
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/georama_semiexpanded_regular.ttf");
			// Example: with three reasons, buttons get ids 0, 1 and 2 in list order, so a checked
			// id indexes straight into serviceTypeData.
			for (int i = 0; i < serviceTypeData.size(); i++) {
				RadioButton rdbtn = new RadioButton(this);
				rdbtn.setTypeface(typeface);
				// The reason text is translated first and then capitalised for display.
				rdbtn.setText(WordUtils.capitalize(Translator.getTranslation(serviceTypeData.get(i).reason)));
				rdbtn.setId(i);
				radioGroup.addView(rdbtn);
			}
		}
	}

	/**
	 * Sets every label, hint and placeholder through Translator; those placeholder texts later act
	 * as the "unset" markers in onClick() and the date pickers.
	 */
	private void bindTranslationToUI() {
		labelFrom.setText(Translator.getTranslation(getResources().getString(R.string.heading_from)));
		labelTo.setText(Translator.getTranslation(getResources().getString(R.string.heading_to)));
		mTxtFromDate.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_from_date)));
		mTxtToDate.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_to_date)));
		editTextReason.setHint(Translator.getTranslation(getResources().getString(R.string.message_hint_other_reason)));
		btnSubmit.setText(Translator.getTranslation(getResources().getString(R.string.label_submit)));
		if (selectedCarNo == null) {
			labelSelectCar.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)));
		}

	}


	/**
	 * Only delegates to the default behaviour; the toolbar arrow also routes here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onTaskStarted(ServiceMethods serviceName) {
		// Shows the loader for any started task; only the WS_POST_SERVICE_TYPE completion below
		// hides it.
		showNewLoader();
	}

	@Override
	public void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceName) {
		switch (serviceName) {
			case WS_POST_SERVICE_TYPE:
				hideNewLoader();

				// Success is a PostRequestDO payload: its message is shown and the screen closes.
				// Any other result shows responseMessage and leaves the form filled in for another
				// try.
				if (responseDO.data != null && responseDO.data instanceof PostRequestDO) {
					postRequestDO = (PostRequestDO) responseDO.data;
					Toast.makeText(this, postRequestDO.message, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, responseDO.responseMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Posts only when a network is available, otherwise shows an alert. The activity is passed as
	 * both context and listener, so progress arrives in onTaskStarted() and onTaskCompleted().
	 */
	public void postServiceTypeRequest(String sp, String car_number, String serivceTypeNo, String requestReasonNo, String reason, String fromDate, String toDate) {
		if (Connectivity.isNetworkAvailable(this)) {

			new CommonBL().postServiceTypeRequest(this, sp, car_number, serivceTypeNo, requestReasonNo, reason, fromDate, toDate, this);
		} else {
			displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)),
					Translator.getTranslation(getResources().getString(R.string.label_alert)),
					Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_car_spinner) {

			showCarDialog();
		} else if (id == R.id.ll_select_from_date) {
			getFromDate(mTxtFromDate);
		} else if (id == R.id.ll_select_to_date) {

			// The To picker needs a From date, because getToDate() parses the From text to seed
			// itself and to compare against it.
			if (!mTxtFromDate.getText().equals(Translator.getTranslation(getResources().getString(R.string.popup_label_from_date)))) {
				getToDate(mTxtToDate);
			} else {
				displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.select_from_date_first)),
						Translator.getTranslation(getResources().getString(R.string.label_alert)),
						Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
			}

		} else if (id == R.id.btnSubmitDetails) {
			// Validation runs in a fixed order: both dates, then the car, then the reason. The
			// first failure shows its own alert and nothing is posted.
			if (!mTxtFromDate.getText().toString().equalsIgnoreCase(Translator.getTranslation(getResources().getString(R.string.popup_label_from_date))) && !mTxtToDate.getText().toString().equalsIgnoreCase(Translator.getTranslation(getResources().getString(R.string.popup_label_to_date)))) {


				if (!labelSelectCar.getText().toString().equalsIgnoreCase(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)))) {

					if (radioButtonMessage.equals("")) {
						displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.err_select_valid_reason)),
								Translator.getTranslation(getResources().getString(R.string.label_alert)),
								Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
					} else {
						// Dates are sent exactly as displayed, in dd-MMM-yyyy form. The free-text
						// reason may be empty; it is not checked.
						postServiceTypeRequest(spId, selectedCarNo, serviceTypeDataDO.serviceTypeNo, serviceTypeDataDO.requestReasonNo, editTextReason.getText().toString(), mTxtFromDate.getText().toString(), mTxtToDate.getText().toString());
					}
				} else {
					displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.err_select_car_unlock_request)),
							Translator.getTranslation(getResources().getString(R.string.label_alert)),
							Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
				}
			} else {
				displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.err_select_valid_date)),
						Translator.getTranslation(getResources().getString(R.string.label_alert)),
						Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
			}

		}
	}


	/**
	 * Seeds the picker with the shown From date, or with today when none is set. On selection it
	 * rejects days before today and, when a To date exists, any day after it; only accepted dates
	 * replace the text.
	 */
	private void getFromDate(final TextView txtDate) {

		final Calendar calendar = Calendar.getInstance();
		if (!mTxtFromDate.getText().toString().equalsIgnoreCase(Translator.getTranslation(getResources().getString(R.string.popup_label_from_date)))) {
			// Parses the displayed date back to millis using the same pattern the listener writes.
			calendar.setTime(new Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy")));  // assigns calendar to given date
		}

		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				// Reuses the seeded calendar, so only year, month and day change while the time of
				// day is kept.
				calendar.set(selectedYear, selectedMonth, selectedDay);
				SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
				fromTimeInMillis = calendar.getTimeInMillis();
				String editTextToDateValue = sdfDate.format(calendar.getTime());

				LogUtils.error(TAG, "onDateSet: fromTimeInMillis..........@@@@@>>>>>>>>>>>" + calendar.getTimeInMillis());

				// A difference of zero or more from today means today or later. Example: picking
				// yesterday gives -1, which shows the "previous date" alert.
				if (CalendarUtility.getDiffBtwDatesInDays(CalendarUtility.getCurrentDate(), editTextToDateValue) >= 0) {

					if (!mTxtToDate.getText().toString().equalsIgnoreCase(Translator.getTranslation(getResources().getString(R.string.popup_label_to_date)))) {

						// Example: with To set three days after the new From date the difference
						// is 3 and the date is accepted; with To one day before it the difference
						// is -1 and the wrong-date alert is shown.
						differenceBetweenDate = CalendarUtility.getDiffBtwDatesInDays(editTextToDateValue, mTxtToDate.getText().toString());
						if (differenceBetweenDate >= 0) {
							txtDate.setText(sdfDate.format(calendar.getTime()));
						} else {
							displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.wrong_date_input)),
									Translator.getTranslation(getResources().getString(R.string.label_alert)),
									Translator.getTranslation(getResources().
											getString(R.string.label_ok)), "");
						}
					} else {
						txtDate.setText(sdfDate.format(calendar.getTime()));
					}
				} else {
					displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.err_cannot_peak_previous_date)),
							Translator.getTranslation(getResources().getString(R.string.label_alert)),
							Translator.getTranslation(getResources().
									getString(R.string.label_ok)), "");
				}
			}
		}, mYear, mMonth, mDay);

		dialog.show();
	}

	/**
	 * Seeds the picker with the current From date and accepts only days on or after it; rejected
	 * picks leave the To text unchanged.
	 */
	private void getToDate(final TextView txtDate) {

		// onClick() only calls this once From holds a real date, so the parse gets a dd-MMM-yyyy
		// string rather than the placeholder.
		Date date1 = new Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy"));
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);  // assigns calendar to given date

		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				calendar.set(selectedYear, selectedMonth, selectedDay);
				SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
				toTimeInMillis = calendar.getTimeInMillis();

				String editTextToDateValue = sdfDate.format(calendar.getTime());

				LogUtils.error(TAG, "onDateSet: toTimeInMillis..........@@@@@>>>>>>>>>>>" + calendar.getTimeInMillis());

				// From and To on the same day give 0, which is accepted, so a one-day range is
				// allowed.
				differenceBetweenDate = CalendarUtility.getDiffBtwDatesInDays(mTxtFromDate.getText().toString(), editTextToDateValue);
				if (differenceBetweenDate >= 0) {
					txtDate.setText(sdfDate.format(calendar.getTime()));
				} else {
					displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.wrong_date_input)),
							Translator.getTranslation(getResources().getString(R.string.label_alert)),
							Translator.getTranslation(getResources().
									getString(R.string.label_ok)), "");
				}
			}
		}, mYear, mMonth, mDay);
		dialog.show();
	}

	/**
	 * Opens a list of the intent's cars; tapping one becomes the selected car. The clear-selection
	 * row is hidden here, so a pick can only be changed by picking another car.
	 */
	public void showCarDialog() {

		final Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		View car_popup_linear_layout = (LinearLayout) layoutInflater.inflate(R.layout.car_popup_layout, null);

		TextView headerPopup = (TextView) car_popup_linear_layout.findViewById(R.id.headerPopup);
		TextView clearSelectionCar = (TextView) car_popup_linear_layout.findViewById(R.id.clearSelectionCar);

		headerPopup.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)));
		clearSelectionCar.setText(Translator.getTranslation(getResources().getString(R.string.popup_clear_selection)));

		headerPopup.setTextSize(customSizes.getFontSize(50));
		headerPopup.setPadding(customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15));

		LinearLayout llClearSelection = (LinearLayout) car_popup_linear_layout.findViewById(R.id.llClearSelection);
		llClearSelection.setVisibility(View.GONE);
		RecyclerView carPopupRecyclerView = (RecyclerView) car_popup_linear_layout.findViewById(R.id.carPopupRecyclerView);
		dialog.setContentView(car_popup_linear_layout);
		// This narrower width is later replaced by the MATCH_PARENT attributes applied after
		// show().
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - 60;
		if (mCarPopupData != null && mCarPopupData.size() > 0) {
			CarPopupAdapter carPopupAdapter = new CarPopupAdapter(this, mCarPopupData);
			carPopupRecyclerView.setAdapter(carPopupAdapter);
		}

		// The tapped row's car number goes to both the field and the label, so the label no longer
		// equals the placeholder and submit passes its car check.
		carPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(UnlockMDTActivity.this, new RecyclerTouchListener.RecyclerClickListener() {

			@Override
			public void onItemClick(View v, int i) {
				selectedCarNo = mCarPopupData.get(i).carno;
				labelSelectCar.setText(mCarPopupData.get(i).carno);
				dialog.hide();
			}
		}));
		carPopupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		carPopupRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Copies the current window attributes and widens them to MATCH_PARENT in both directions.
		WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
		lWindowParams.copyFrom(dialog.getWindow().getAttributes());
		lWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lWindowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.show();
		// The copied attributes are applied only after show(), replacing the width set earlier.
		dialog.getWindow().setAttributes(lWindowParams);
	}

}
