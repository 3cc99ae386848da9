/*
 * Shows a statement summary for one service-provider id and site over a chosen date range. The
 * summary is fetched through CommonBL and drawn as tables of outstanding, statement, credit and
 * debit rows. initialize() builds and sizes the views, sets both dates to yesterday and requests
 * the first report. Later requests come from the get-data button, using the texts in the two date
 * fields, which the date pickers check and rewrite. The reply arrives in onTaskCompleted, which
 * picks the sections to show from the business model code and fills them through
 * addOutstandingData and addData. The site popup changes the selected site and business model,
 * which are read at the next request and reply, and row taps open CashTransactionActivity or
 * PaymentActivity with the current site and date texts.
 */
package com.sylebex.dis.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.SitePopupAdapter;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.StatementSummaryDO;
import com.sylebex.dis.dataobjects.TableIntDataDO;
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

public class StatementReportActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = StatementReportActivity.class.getSimpleName();

    /**
     * Sites passed in the launching intent under "siteData". While this is null or empty,
     * getStatementReport refuses to fetch and the site popup lists nothing. It is also forwarded
     * to PaymentActivity.
     */
    private ArrayList<PersonProfileDO.SiteDO> mSiteData;
    /**
     * Static, so one value is held by the class rather than by each instance. initialize()
     * reassigns it from the "selectedSp" extra on every launch.
     */
    private static String spId;
    /**
     * Static site name sent with each request and forwarded to the detail and payment screens. It
     * is set from the first site, from the "carnum" preference for PKG, ATC and OWN models, or
     * from a pick in the site popup.
     */
    private static String selectedSite;
    private ImageView callApi, imageViewFrom, imageViewTo;
    private TextView mTxtFromDate, mTxtToDate, labelFrom, labelTo, divider, labelSelectSite, labelStatement,
            labelCredit, labelDebit, noData;
    private LinearLayout llFromDate, llToDate, llDateContainer, llDateImageContainer, llDateLabelContainer, llCredit,
            llDebit, llStatement, llInitialFinalOutstanding, llCarPopup, llChild;
    /**
     * Last summary received; replaced on every successful reply.
     */
    private StatementSummaryDO statementSummaryDO;

    /**
     * Epoch millis of the accepted from date and the last picked to date. getToDate rejects a to
     * date earlier than fromTimeInMillis.
     */
    private long fromTimeInMillis, toTimeInMillis;
    /**
     * Scratch fields holding the year, zero-based month and day used to open a date picker on the
     * date currently shown.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Business model code. "PKG", "ATC" or "OWN", in any case, hide the site picker and show one
     * combined statement table instead of separate credit and debit tables.
     */
    String business_model;
    private int differenceBetweenDate;

    @Override
    public void initialize() {
        // Logs a launch event with the login person's id, role and name from the LoginCredentials
        // preferences, only when the analytics instance exists.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");

            mFirebaseAnalytics.logEvent("statement_screen_launch", bundle);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.statement_activity_label);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cast is unchecked, so a list of another element type fails only when an element is
        // read as a SiteDO.
        mSiteData = (ArrayList<PersonProfileDO.SiteDO>) getIntent().getSerializableExtra("siteData");
        spId = getIntent().getStringExtra("selectedSp");
        // Defaults the selection to the first site. With no sites, selectedSite keeps whatever the
        // static field held before.
        if (mSiteData != null && mSiteData.size() > 0) {
            selectedSite = mSiteData.get(0).siteName;
        }
        business_model = SharedPrefUtils.getStringValue("SplashService", "pkg");
        // Inflated without a parent, so layout params are set explicitly after adding it to the
        // base container, with weight 1 so it fills the remaining space.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_statement_report, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout selectCar = (LinearLayout) findViewById(R.id.select_car_spinner);

        // For these models the site choice is fixed: the picker is hidden and the car number
        // stored under SplashService replaces the first site's name. equalsIgnoreCase is called on
        // business_model, so the "pkg" preference must not be null here.
        if (business_model.equalsIgnoreCase("PKG") || business_model.equalsIgnoreCase("ATC") || business_model.equalsIgnoreCase("OWN")) {
            selectCar.setVisibility(View.GONE);
            selectedSite = SharedPrefUtils.getStringValue("SplashService", "carnum");
        }

        noData = llChild.findViewById(R.id.noData);
        divider = llChild.findViewById(R.id.divider);
        labelStatement = llChild.findViewById(R.id.labelStatement);
        labelCredit = llChild.findViewById(R.id.labelCredit);
        labelDebit = llChild.findViewById(R.id.labelDebit);
        llCarPopup = llChild.findViewById(R.id.select_car_spinner);
        llCarPopup.setOnClickListener(this);
        // Margins and paddings below are scaled to the screen through customSizes and written into
        // each view's own layout params object.
        LinearLayout.LayoutParams llCarPopupParams = (LinearLayout.LayoutParams) llCarPopup.getLayoutParams();
        llCarPopupParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(0), customSizes.getWidthSize(35), customSizes.getWidthSize(0));
        llCarPopup.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(24), customSizes.getWidthSize(20), customSizes.getWidthSize(24));
        labelSelectSite = llChild.findViewById(R.id.labelSelectSite);
        // Shows the initial site name, or nothing if none was chosen.
        labelSelectSite.setText(selectedSite);
        llCredit = llChild.findViewById(R.id.llCredit);
        llStatement = llChild.findViewById(R.id.llStatement);
        llDebit = llChild.findViewById(R.id.llDebit);
        llInitialFinalOutstanding = llChild.findViewById(R.id.llInitialFinal);

        labelCredit.setTextSize(customSizes.getFontSize(30));
        labelStatement.setTextSize(customSizes.getFontSize(30));
        labelDebit.setTextSize(customSizes.getFontSize(30));

        LinearLayout.LayoutParams llInitialFinalParams = (LinearLayout.LayoutParams) llInitialFinalOutstanding.getLayoutParams();
        llInitialFinalParams.setMargins(0, customSizes.getWidthSize(20), 0, 0);
        labelStatement.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20));
        labelCredit.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20));
        labelDebit.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20), customSizes.getWidthSize(20));
        LinearLayout.LayoutParams selectCarParam = (LinearLayout.LayoutParams) llCarPopup.getLayoutParams();

        selectCarParam.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(0), customSizes.getWidthSize(35), customSizes.getWidthSize(0));

        callApi = llChild.findViewById(R.id.callApi);
        callApi.setOnClickListener(this);

        mTxtFromDate = findViewById(R.id.from_date);
        mTxtToDate = findViewById(R.id.to_date);

        llDateContainer = llChild.findViewById(R.id.llDateContainer);
        llDateImageContainer = llChild.findViewById(R.id.llDateImageContainer);
        llDateLabelContainer = llChild.findViewById(R.id.llDateLabelContainer);
        labelFrom = llChild.findViewById(R.id.labelFrom);
        labelTo = llChild.findViewById(R.id.labelTo);
        imageViewFrom = llChild.findViewById(R.id.imageViewFrom);
        imageViewTo = llChild.findViewById(R.id.imageViewTo);
        llFromDate = findViewById(R.id.ll_select_from_date);
        llFromDate.setOnClickListener(this);
        llToDate = findViewById(R.id.ll_select_to_date);
        llToDate.setOnClickListener(this);
        LinearLayout.LayoutParams toDateParams = (LinearLayout.LayoutParams) llToDate.getLayoutParams();
        toDateParams.setMargins(customSizes.getWidthSize(10), 0, customSizes.getWidthSize(10), 0);
        LinearLayout.LayoutParams fromDateParams = (LinearLayout.LayoutParams) llFromDate.getLayoutParams();
        fromDateParams.setMargins(0, 0, customSizes.getWidthSize(10), 0);
        RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) callApi.getLayoutParams();

        refreshParams.setMargins(customSizes.getWidthSize(10), 0, 0, 0);
        LinearLayout.LayoutParams dateContainerParams = (LinearLayout.LayoutParams) llDateContainer.getLayoutParams();
        dateContainerParams.setMargins(customSizes.getWidthSize(35), customSizes.getWidthSize(20), customSizes.getWidthSize(35), customSizes.getWidthSize(20));
        labelFrom.setTextSize(customSizes.getFontSize(25));
        labelTo.setTextSize(customSizes.getFontSize(25));

        labelTo.setPadding(0, 0, 0, customSizes.getWidthSize(10));
        labelFrom.setPadding(0, 0, 0, customSizes.getWidthSize(10));
        labelFrom.setPadding(customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10));
        labelTo.setPadding(customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10), customSizes.getWidthSize(10));
        mTxtFromDate.setTextSize(customSizes.getFontSize(25));
        mTxtToDate.setTextSize(customSizes.getFontSize(25));

        // Fills labels and placeholder texts in the current language. The placeholder texts of the
        // two date fields are replaced with yesterday's date just below.
        bindTranslationToUI();

        // Both range ends start at yesterday, giving a one-day range. firstDate only feeds
        // differenceBetweenDate.
        String yesterdayDateStr = CalendarUtility.getDayBeforeDate();
        String firstDate = CalendarUtility.getBefore7DaysDateFromCurrentDate();
        mTxtFromDate.setText(yesterdayDateStr);
        mTxtToDate.setText(yesterdayDateStr);
        // Both millis come from the same string, so the from/to ordering check in getToDate starts
        // with the two values equal.
        toTimeInMillis = CalendarUtility.getTimeinMillisecon(yesterdayDateStr, "dd-MMM-yyyy");
        fromTimeInMillis = CalendarUtility.getTimeinMillisecon(yesterdayDateStr, "dd-MMM-yyyy");
        differenceBetweenDate = CalendarUtility.getDiffBtwDatesInDays(firstDate, yesterdayDateStr);
        // The first report is requested at once, for yesterday only.
        getStatementReport(CalendarUtility.getDayBeforeDate(), CalendarUtility.getDayBeforeDate());
    }

    /**
     * Translates each fixed label through Translator. It also picks the get-data button image: one
     * for the language code "hi" in the LanguagePreference store, another for any other code.
     */
    private void bindTranslationToUI() {

        labelFrom.setText(Translator.getTranslation(getResources().getString(R.string.heading_from)));
        labelTo.setText(Translator.getTranslation(getResources().getString(R.string.heading_to)));
        mTxtFromDate.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_from_date)));
        mTxtToDate.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_to_date)));
        labelStatement.setText(Translator.getTranslation(getResources().getString(R.string.label_statement_text)));
        labelCredit.setText(Translator.getTranslation(getResources().getString(R.string.label_credits)));
        labelDebit.setText(Translator.getTranslation(getResources().getString(R.string.label_debits)));
        noData.setText(Translator.getTranslation(getResources().getString(R.string.err_no_data)));

        if (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
            callApi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.get_data_btn_icon_hindi));
        } else {
            callApi.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.get_data_btn_icon));
        }

    }


    /**
     * Dispatches taps by view id. The get-data button sends the two date texts exactly as shown,
     * which are dd-MMM-yyyy strings once initialize() has set them.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_from_date) {
            getFromDate(mTxtFromDate);
        } else if (id == R.id.ll_select_to_date) {
            getToDate(mTxtToDate);
        } else if (id == R.id.select_car_spinner) {
            showSiteDialog();
        } else if (id == R.id.callApi) {
            getStatementReport(mTxtFromDate.getText().toString(), mTxtToDate.getText().toString());
        }
    }


    /**
     * Opens a date picker seeded with the current from date and capped at yesterday. An accepted
     * pick rewrites both date fields so the range stays within the limits.
     */
    private void getFromDate(final TextView txtDate) {
        // Parses the shown text with the dd-MMM-yyyy pattern; the result seeds the picker's year,
        // month and day.
        Date date = new Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar c = Calendar.getInstance();

        c.setTime(date);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        String dateToFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
                        // Difference from the picked date to yesterday drives the outcome. With
                        // 10, the to date becomes yesterday. With 45, it becomes the date
                        // getAfter30DateFromSelectedFromDate returns for the pick. With 90 or
                        // more, the pick is rejected with the 90-day alert.
                        int differenceBetDates = CalendarUtility.getDiffBtwDatesInDays(dateToFormat, CalendarUtility.getDayBeforeDate());
                        // A to date must already be set: if the to-date field still holds its
                        // placeholder text, the pick is rejected.
                        if (!mTxtToDate.getText().equals(getResources().getString(R.string.popup_label_to_date))) {
                            if (CalendarUtility.isGreaterThanDayBeforeDate(dateToFormat)) {
                                if (differenceBetDates < 90) {
                                    // The millis are stored only once the pick passes the date and
                                    // 90-day checks, before any text is written.
                                    fromTimeInMillis = c.getTimeInMillis();
                                    if (differenceBetDates < 30) {
                                        txtDate.setText(dateToFormat);
                                        mTxtToDate.setText(CalendarUtility.getDayBeforeDate());
                                    } else {
                                        txtDate.setText(dateToFormat);
                                        mTxtToDate.setText(CalendarUtility.getAfter30DateFromSelectedFromDate(dateToFormat));
                                    }
                                } else {
                                    displayDialog.showDialog(getResources().getString(R.string.err_msg_transaction_90_days), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                                }
                            } else {
                                displayDialog.showDialog(getResources().getString(R.string.err_future_date_selection), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                            }
                        } else {
                            displayDialog.showDialog(getResources().getString(R.string.select_to_date_first), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                        }
                    }
                }, mYear, mMonth, mDay);
        // Yesterday is the latest date the picker offers.
        datePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getDayBeforeDate(), "dd-MMM-yyyy"));
        datePickerDialog.show();
    }


    /**
     * Opens a picker seeded with the shown to date. An accepted pick changes only the to-date
     * text.
     */
    private void getToDate(final TextView txtDate) {
        Date date = new Date(CalendarUtility.getTimeinMillisecon(mTxtToDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        //Sets the calendars date to the date selected by the user
                        c.set(year, monthOfYear, dayOfMonth);

                        //Converts the calendar date into a string
                        String dateToFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
                        // Stored before any check, so a rejected pick still leaves its millis here
                        // while the shown text keeps the earlier date.
                        toTimeInMillis = c.getTimeInMillis();
                        LogUtils.error(TAG, "onDateSet: toTimeInMillis..........@@@@@>>>>>>>>>>>" + c.getTimeInMillis());
                        if (!mTxtFromDate.getText().equals(getResources().getString(R.string.popup_label_from_date))) {
                            // Checks run in order: from date set, to date not before from, the
                            // isGreaterThanDayBeforeDate test, then a difference under 30. A
                            // difference of 40 from getDiffBtwDatesInDays gets the 30-day alert.
                            if (toTimeInMillis >= fromTimeInMillis) {
                                if (CalendarUtility.isGreaterThanDayBeforeDate(dateToFormat)) {
                                    // The span is measured from the from-date text, not from
                                    // fromTimeInMillis.
                                    if (CalendarUtility.getDiffBtwDatesInDays(mTxtFromDate.getText().toString(), dateToFormat) < 30) {
                                        txtDate.setText(dateToFormat);
                                    } else {
                                        displayDialog.showDialog(getResources().getString(R.string.error_date_greater_thirty), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                                    }
                                } else {
                                    displayDialog.showDialog(getResources().getString(R.string.err_future_date_selection), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                                }
                            } else {
                                displayDialog.showDialog(getResources().getString(R.string.wrong_date_input), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                            }
                        } else {
                            displayDialog.showDialog(getResources().getString(R.string.select_from_date_first), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getDayBeforeDate(), "dd-MMM-yyyy"));
        datePickerDialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the layout's children with one inflated row per item, in list order. An empty list
     * leaves the layout empty.
     */
    private void addData(LinearLayout layout, ArrayList<TableIntDataDO> dataDOArrayList) {
        layout.removeAllViews();
        int i = 0;
        for (TableIntDataDO obj : dataDOArrayList) {
            View addedView = layoutInflater.inflate(R.layout.table_row_without_rupee, null);
            LinearLayout singleRow = (LinearLayout) addedView.findViewById(R.id.ll_single_row);
            TextView content_type = (TextView) addedView.findViewById(R.id.content_type);
            TextView content_value = (TextView) addedView.findViewById(R.id.content_value);
            TextView paidAtStation = addedView.findViewById(R.id.paidLocation);
            TextView paidAtLocation = addedView.findViewById(R.id.labelPaidLocation);
            singleRow.setPadding(customSizes.getWidthSize(30), customSizes.getWidthSize(20), customSizes.getWidthSize(30), customSizes.getWidthSize(20));

            TextView ruppee_symbol = (TextView) addedView.findViewById(R.id.ruppee_symbol);
            ruppee_symbol.setTextSize(customSizes.getFontSize(25));
            content_type.setTextSize(customSizes.getFontSize(25));
            content_type.setPadding(0, customSizes.getWidthSize(5), 0, customSizes.getWidthSize(5));
            content_value.setTextSize(customSizes.getFontSize(25));

            paidAtStation.setTextSize(customSizes.getFontSize(20));
            paidAtLocation.setTextSize(customSizes.getFontSize(20));
            LinearLayout.LayoutParams paidAtLocationParams = (LinearLayout.LayoutParams) paidAtLocation.getLayoutParams();
            paidAtLocationParams.setMargins(customSizes.getWidthSize(10), 0, 0, 0);
            // Rows other than the five total and outstanding labels are shown as links; the labels
            // are compared ignoring case, before translation. A tap opens CashTransactionActivity
            // for that content type with the sp id and site.
            if (!obj.contentType.equalsIgnoreCase("total credits") && !obj.contentType.equalsIgnoreCase("Total Debit") && !obj.contentType.equalsIgnoreCase("Opening Due O/S") && !obj.contentType.equalsIgnoreCase("Closing Due O/S") && !obj.contentType.equalsIgnoreCase("Closing Total O/S")) {
                content_type.setTextColor(getResources().getColor(R.color.hyperlink_color));
                content_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StatementReportActivity.this, CashTransactionActivity.class);
                        intent.putExtra("contentType", obj.contentType);
                        intent.putExtra("selectedSp", spId);

                        intent.putExtra("selectedCarNo", selectedSite);
                        // Dates are read from the fields at tap time, so a date changed after the
                        // fetch is sent even though the table shows the earlier range.
                        intent.putExtra("fromDate", mTxtFromDate.getText().toString());
                        intent.putExtra("toDate", mTxtToDate.getText().toString());

                        startActivity(intent);
                    }
                });
            }

            // Alternates row colours by position: rows 0, 2 and 4 use row_background, while rows 1
            // and 3 are white.
            if (i % 2 == 0) {
                singleRow.setBackgroundColor(getResources().getColor(R.color.row_background));
            } else {
                singleRow.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // The raw contentType is what gets matched above; only the displayed text is
            // translated and capitalised.
            content_type.setText(WordUtils.capitalize(Translator.getTranslation(obj.contentType)));
            content_value.setText(String.valueOf(obj.contentValue));

            layout.addView(addedView);
            i++;
        }
    }

    /**
     * Builds the outstanding table like addData, but without links. Only a "Closing Due O/S" row,
     * in any case, gets a visible Pay Now action.
     */
    private void addOutstandingData(LinearLayout layout, ArrayList<TableIntDataDO> dataDOArrayList) {
        layout.removeAllViews();
        int i = 0;
        for (TableIntDataDO obj : dataDOArrayList) {
            View addedView = layoutInflater.inflate(R.layout.outstanding_single_row, null);
            LinearLayout singleRow = (LinearLayout) addedView.findViewById(R.id.ll_single_row);
            TextView content_type = (TextView) addedView.findViewById(R.id.content_type);
            TextView content_value = (TextView) addedView.findViewById(R.id.content_value);
            TextView txtPayNow = (TextView) addedView.findViewById(R.id.txtPayNow);
            txtPayNow.setText(Translator.getTranslation(getResources().getString(R.string.label_pay_now)));
            singleRow.setPadding(customSizes.getWidthSize(30), customSizes.getWidthSize(20), customSizes.getWidthSize(30), customSizes.getWidthSize(20));

            TextView ruppee_symbol = addedView.findViewById(R.id.ruppee_symbol);
            ruppee_symbol.setTextSize(customSizes.getFontSize(25));
            content_type.setTextSize(customSizes.getFontSize(25));
            content_value.setTextSize(customSizes.getFontSize(25));
            if (obj.contentType.equalsIgnoreCase("Closing Due O/S")) {
                txtPayNow.setVisibility(View.VISIBLE);
                txtPayNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forwards the site list and the spName and personContactNo extras of this
                        // screen's launching intent to PaymentActivity.
                        Intent intent = new Intent(StatementReportActivity.this, PaymentActivity.class);
                        intent.putExtra("selectedSp", spId);

                        intent.putExtra("selectedSiteName", selectedSite);
                        intent.putExtra("siteData", mSiteData);
                        intent.putExtra("spName", getIntent().getStringExtra("spName"));
                        intent.putExtra("personContactNo", getIntent().getStringExtra("personContactNo"));
                        startActivity(intent);
                    }
                });
            }

            if (i % 2 == 0) {
                singleRow.setBackgroundColor(getResources().getColor(R.color.row_background));
            } else {
                singleRow.setBackgroundColor(getResources().getColor(R.color.white));
            }

            content_type.setText(WordUtils.capitalize(Translator.getTranslation(obj.contentType)));
            content_value.setText(String.valueOf(obj.contentValue));

            layout.addView(addedView);
            i++;
        }
    }

    /**
     * Shows the loader whenever a request starts; onTaskCompleted hides it for the statement
     * summary reply.
     */
    @Override
    public void onTaskStarted(ServiceMethods serviceMethod) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO rdo, ServiceMethods serviceMethod) {
        // Handles only the statement summary reply. Other service methods fall to default, where
        // the loader is not hidden.
        switch (serviceMethod) {
            case WS_GET_STATEMENT_SUMMARY:
                hideNewLoader();
                // instanceof is false for null, so any reply without a StatementSummaryDO shows
                // its response message as a toast instead.
                if (rdo.data != null && rdo.data instanceof StatementSummaryDO) {
                    statementSummaryDO = (StatementSummaryDO) rdo.data;
                    // With all three lists empty, only the no-data text remains. size() is called
                    // directly, so each of these lists must be non-null here.
                    if (statementSummaryDO.debitDataDOs.size() == 0 && statementSummaryDO.creditDataDOs.size() == 0 && statementSummaryDO.outStandingDataDOs.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.GONE);
                        llInitialFinalOutstanding.setVisibility(View.GONE);
                        labelStatement.setVisibility(View.GONE);
                        llStatement.setVisibility(View.GONE);
                        labelCredit.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        labelDebit.setVisibility(View.GONE);
                        llDebit.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        // The outstanding table and its divider appear whenever outstanding rows
                        // exist, whatever the business model.
                        if (statementSummaryDO.outStandingDataDOs != null && statementSummaryDO.outStandingDataDOs.size() > 0) {
                            divider.setVisibility(View.VISIBLE);
                            llInitialFinalOutstanding.setVisibility(View.VISIBLE);
                            addOutstandingData(llInitialFinalOutstanding, statementSummaryDO.outStandingDataDOs);
                        } else {
                            divider.setVisibility(View.GONE);
                            llInitialFinalOutstanding.setVisibility(View.GONE);
                        }

                        // business_model is read at reply time, so a model picked in the site
                        // popup after the request changes how this reply is laid out.
                        if (business_model.equalsIgnoreCase("PKG") || business_model.equalsIgnoreCase("OWN") || business_model.equalsIgnoreCase("ATC")) {
                            // These models show statementDOs in one table and keep the credit and
                            // debit tables hidden.
                            if (statementSummaryDO.statementDOs != null && statementSummaryDO.statementDOs.size() > 0) {
                                labelStatement.setVisibility(View.VISIBLE);
                                llStatement.setVisibility(View.VISIBLE);
                                labelCredit.setVisibility(View.GONE);
                                labelDebit.setVisibility(View.GONE);
                                llCredit.setVisibility(View.GONE);
                                llDebit.setVisibility(View.GONE);
                                addData(llStatement, statementSummaryDO.statementDOs);
                            } else {
                                labelStatement.setVisibility(View.GONE);
                                llStatement.setVisibility(View.GONE);
                                labelCredit.setVisibility(View.GONE);
                                labelDebit.setVisibility(View.GONE);
                                llCredit.setVisibility(View.GONE);
                                llDebit.setVisibility(View.GONE);
                            }
                        } else {
                            // Other models hide the statement table and show the credit and debit
                            // tables, each only when its list has rows.
                            labelStatement.setVisibility(View.GONE);
                            llStatement.setVisibility(View.GONE);
                            if (statementSummaryDO.creditDataDOs != null && statementSummaryDO.creditDataDOs.size() > 0) {
                                labelCredit.setVisibility(View.VISIBLE);
                                llCredit.setVisibility(View.VISIBLE);
                                addData(llCredit, statementSummaryDO.creditDataDOs);
                            } else {
                                labelCredit.setVisibility(View.GONE);
                                llCredit.setVisibility(View.GONE);
                            }

                            if (statementSummaryDO.debitDataDOs != null && statementSummaryDO.debitDataDOs.size() > 0) {
                                labelDebit.setVisibility(View.VISIBLE);
                                llDebit.setVisibility(View.VISIBLE);
                                addData(llDebit, statementSummaryDO.debitDataDOs);
                            } else {
                                labelDebit.setVisibility(View.GONE);
                                llDebit.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends one summary request for spId and selectedSite over the given date strings, only when
     * the network is reachable and the site list is non-empty. Otherwise it shows an alert and
     * sends nothing. Progress and the reply come back through onTaskStarted and onTaskCompleted.
     */
    public void getStatementReport(String fromDate, String toDate) {
        if (Connectivity.isNetworkAvailable(this)) {
            if (mSiteData != null && mSiteData.size() > 0) {
                new CommonBL().getStatementSummary(this, spId, selectedSite, fromDate, toDate, this);
            } else {
                displayDialog.showDialog(getResources().getString(R.string.err_site_empty), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
            }
        } else {
            displayDialog.showDialog(getResources().getString(R.string.wrong_date_input), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }

    }

    /**
     * Builds a site list popup. Picking a row updates the shown site, selectedSite and
     * business_model, but no new report is fetched until the get-data button is tapped.
     */
    public void showSiteDialog() {
        final Dialog carDialog = new Dialog(this);
        carDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        carDialog.setCancelable(true);
        View view = layoutInflater.inflate(R.layout.car_popup_layout, null);

        TextView popupHeader = view.findViewById(R.id.headerPopup);
        popupHeader.setTextSize(customSizes.getFontSize(50));
        popupHeader.setPadding(customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15));
        final TextView clearSelectionTxt = view.findViewById(R.id.clearSelectionCar);
        LinearLayout clearSelectionLayout = view.findViewById(R.id.llClearSelection);
        clearSelectionTxt.setTextSize(customSizes.getFontSize(30));
        // The clear-selection option is always hidden in this popup.
        clearSelectionLayout.setVisibility(View.GONE);
        popupHeader.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_site)));
        clearSelectionTxt.setText(Translator.getTranslation(getResources().getString(R.string.popup_clear_selection)));
        RecyclerView carRecyclerView = (RecyclerView) view.findViewById(R.id.carPopupRecyclerView);
        carDialog.setContentView(view);
        // This width is replaced by the full-screen parameters applied after show() below.
        carDialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - 60;

        // With no sites the list gets no adapter and shows nothing.
        if (mSiteData != null && mSiteData.size() > 0) {
            SitePopupAdapter siteAdapter = new SitePopupAdapter(this, mSiteData);
            carRecyclerView.setAdapter(siteAdapter);
        }
        carRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                new RecyclerTouchListener.RecyclerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes mSiteData, the same list given to the adapter.
                        labelSelectSite.setText((mSiteData.get(position)).siteName);
                        selectedSite = mSiteData.get(position).siteName;
                        business_model = mSiteData.get(position).businessModel;
                        // hide() keeps this dialog object; each call to showSiteDialog builds a
                        // new one.
                        carDialog.hide();
                    }
                }));

        carRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        carRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Copies the dialog window's attributes, widens them to fill the screen, and applies them
        // after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(carDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        carDialog.show();
        carDialog.getWindow().setAttributes(lp);
    }

}
