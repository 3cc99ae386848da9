/*
 * Lets the user pick a car, a date range and a break reason, then posts them through CommonBL as a
 * service request. The car list, the service provider id and any preselected car come from the
 * launching intent; the reasons come from a static list on ServiceRequestActivity. Unset fields
 * are recognised by their translated placeholder text, so the labels double as state. onClick
 * validates in a fixed order, and the network reply comes back through onTaskStarted and
 * onTaskCompleted, which show and hide the loader.
 */
package com.sylebex.dis.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.utility.WordUtils;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Break request form: a car, a date range from today on, one of the break reasons the service
 * types gave (ServiceRequestActivity.breakServiceTypeData) and free text. Submitting only sends the
 * request to the server; the screen closes when the server accepts it.
 */
public class BreakRequestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of these shows either its translated placeholder or the chosen value.
     */
    private TextView labelSelectCar, txtFromDate, txtToDate;
    private EditText editTextReason;
    /**
     * spId travels unchanged into the request; selectedCarNo starts from the intent and changes
     * when a car is tapped in the popup.
     */
    private String spId, selectedCarNo;
    private ArrayList<PersonProfileDO.CarDO> mCarPopupData;
    /**
     * serviceTypeDataDO stays null until a radio button is checked, and submit is refused while it
     * is null.
     */
    private ArrayList<ServiceTypeDO.ServiceTypeDataDO> serviceTypeData;
    private ServiceTypeDO.ServiceTypeDataDO serviceTypeDataDO;

    @Override
    public void initialize() {
        // Analytics is skipped when the base activity has no analytics instance.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("break_request_screen_launch", bundle);
        }
        disableNavigationDrawer();
        setToolbarTitle(R.string.label_break_request);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar arrow goes back the same way as the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Absent extras leave these null; the car dialog then shows no rows.
        mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");
        spId = getIntent().getStringExtra("selectedSp");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        // The form is added into the base layout's container and given weight 1 so it fills the
        // space below the toolbar.
        LinearLayout llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_break_request, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        labelSelectCar = llChild.findViewById(R.id.labelSelectCar);
        txtFromDate = llChild.findViewById(R.id.from_date);
        txtToDate = llChild.findViewById(R.id.to_date);
        editTextReason = llChild.findViewById(R.id.edit_text_other_reason);
        TextView btnSubmit = llChild.findViewById(R.id.btnSubmitDetails);
        // The placeholders mark "nothing chosen yet"; the checks below compare against them.
        labelSelectCar.setText(TextUtils.isEmpty(selectedCarNo) ? placeholder(R.string.popup_label_select_car) : selectedCarNo);
        txtFromDate.setText(placeholder(R.string.popup_label_from_date));
        txtToDate.setText(placeholder(R.string.popup_label_to_date));
        editTextReason.setHint(placeholder(R.string.message_hint_other_reason));
        btnSubmit.setText(placeholder(R.string.label_submit));
        llChild.findViewById(R.id.select_car_spinner).setOnClickListener(this);
        llChild.findViewById(R.id.ll_select_from_date).setOnClickListener(this);
        llChild.findViewById(R.id.ll_select_to_date).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Radio button ids are the indexes into serviceTypeData.
        RadioGroup radioGroup = llChild.findViewById(R.id.radio_group);
        // When this list is null no reasons are shown, so submit always stops at the reason check.
        serviceTypeData = ServiceRequestActivity.breakServiceTypeData;
        if (serviceTypeData != null) {
            for (int i = 0; i < serviceTypeData.size(); i++) {
                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setText(WordUtils.capitalize(Translator.getTranslation(serviceTypeData.get(i).reason)));
                rdbtn.setId(i);
                radioGroup.addView(rdbtn);
            }
        }
        // checkedId is the index set with setId when the button was added, so it picks the
        // matching row.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> serviceTypeDataDO = serviceTypeData.get(checkedId));
    }

    /**
     * Used both to show placeholders and to test for them, so the same translation must come back
     * each time for the checks to match.
     */
    private String placeholder(int id) {
        return Translator.getTranslation(getResources().getString(id));
    }

    /**
     * Shows a message under the alert title with an OK button; the fourth argument is left empty.
     */
    private void alert(int id) {
        displayDialog.showDialog(placeholder(id), placeholder(R.string.label_alert), placeholder(R.string.label_ok), "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // True once a picked date has replaced the from placeholder.
        boolean fromSet = !txtFromDate.getText().toString().equals(placeholder(R.string.popup_label_from_date));
        if (id == R.id.select_car_spinner) {
            showCarDialog();
        } else if (id == R.id.ll_select_from_date) {
            pickDate(txtFromDate);
        } else if (id == R.id.ll_select_to_date) {
            // The to-date needs a from-date first so pickDate has a start to compare against.
            if (fromSet) {
                pickDate(txtToDate);
            } else {
                alert(R.string.select_from_date_first);
            }
        } else if (id == R.id.btnSubmitDetails) {
            // Checked in order: dates, car, reason; only the first failure is shown.
            if (!fromSet || txtToDate.getText().toString().equals(placeholder(R.string.popup_label_to_date))) {
                alert(R.string.err_select_valid_date);
            } else if (TextUtils.isEmpty(selectedCarNo)) {
                alert(R.string.err_select_car_break_request);
            } else if (serviceTypeDataDO == null) {
                alert(R.string.err_select_valid_reason);
            } else if (Connectivity.isNetworkAvailable(this)) {
                // Dates go as shown, "dd-MMM-yyyy" with US month names, as for the unlock request.
                new CommonBL().postServiceTypeRequest(this, spId, selectedCarNo, serviceTypeDataDO.serviceTypeNo,
                        serviceTypeDataDO.requestReasonNo, editTextReason.getText().toString(),
                        txtFromDate.getText().toString(), txtToDate.getText().toString(), this);
            } else {
                alert(R.string.data_connectivity);
            }
        }
    }

    /**
     * The from-date may not be before today and the range may not end before it starts; a
     * rejected pick keeps the earlier text.
     */
    private void pickDate(final TextView target) {
        // The picker always opens on today, not on the date already chosen.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            // Only the date changes; the time of day stays at now, and the formatted text ignores
            // it.
            calendar.set(year, month, day);
            // Two-digit day, US three-letter month and four-digit year, the same text that is
            // later sent.
            String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(calendar.getTime());
            // The new date stands in for its own side while the other side is read from the
            // screen, so both checks see the range as it would become.
            String from = target == txtFromDate ? date : txtFromDate.getText().toString();
            String to = target == txtToDate ? date : txtToDate.getText().toString();
            // A negative gap from today to the from-date means a past start; this also runs when
            // the to-date is picked, against the current from-date.
            if (CalendarUtility.getDiffBtwDatesInDays(CalendarUtility.getCurrentDate(), from) < 0) {
                alert(R.string.err_cannot_peak_previous_date);
            } else if (!to.equals(placeholder(R.string.popup_label_to_date)) && CalendarUtility.getDiffBtwDatesInDays(from, to) < 0) {
                alert(R.string.wrong_date_input);
            } else {
                // Only a pick that passes both checks changes the text.
                target.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showCarDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View carPopup = layoutInflater.inflate(R.layout.car_popup_layout, null);
        ((TextView) carPopup.findViewById(R.id.headerPopup)).setText(placeholder(R.string.popup_label_select_car));
        // Clearing is hidden because a car is required for the request.
        carPopup.findViewById(R.id.llClearSelection).setVisibility(View.GONE);
        RecyclerView carPopupRecyclerView = carPopup.findViewById(R.id.carPopupRecyclerView);
        carPopupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty or missing list leaves the popup without an adapter and thus without rows.
        if (mCarPopupData != null && mCarPopupData.size() > 0) {
            carPopupRecyclerView.setAdapter(new CarPopupAdapter(this, mCarPopupData));
        }
        // The tapped position indexes mCarPopupData, the same list the adapter was given.
        carPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, (v, i) -> {
            selectedCarNo = mCarPopupData.get(i).carno;
            labelSelectCar.setText(selectedCarNo);
            dialog.dismiss();
        }));
        dialog.setContentView(carPopup);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onTaskStarted(ServiceMethods apiId) {
        // Shown when the request starts and hidden in onTaskCompleted whatever the outcome.
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods apiID) {
        hideNewLoader();
        // Only a reply whose data is a PostRequestDO closes the screen; any other reply, errors
        // included, shows responseMessage and keeps the form filled for another try.
        if (response.data instanceof PostRequestDO) {
            Toast.makeText(this, ((PostRequestDO) response.data).message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
