/*
 * Shows an earnings breakdown for a selected service provider, car and driver over a date range.
 * setArguments supplies the three ids. onCreateView scales and labels the views, sets both dates
 * to today and requests the summary through CommonBL if a network is available. The TaskStatus
 * callbacks switch between the progress bar, the scroll view and the no-data message, and pass the
 * returned trip rows to addData. Two date pickers edit the from and to fields under range rules,
 * and the fetch icon repeats the request with whatever those fields show, while the progress bar's
 * visibility acts as a busy flag that blocks the pickers.
 */
package com.sylebex.dis.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.MeruDisApplication;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.EarningsSummaryDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableIntDataDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.CalendarUtility;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.utility.WordUtils;
import com.sylebex.dis.views.BaseActivity;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The Class EarningsSummaryFragment displays
 * Earnings Summary
 */
public class EarningsSummaryFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to LogUtils in the to-date picker.
     */
    private static final String TAG = "EarningsSummaryFragment";

    /**
     * Holds the revenue rows; it is hidden while a request runs and shown again only when the
     * response carries at least one trip row.
     */
    private ScrollView scrollView;
    /**
     * Reference of the displayDialog class
     */
    private DisplayDialog displayDialog;

    /**
     * Reference to Context
     */
    private Context mContext;

    /**
     * Linear layouts
     */
    private LinearLayout llData, llPayableToCompany, llRevenueDetail
            /**
            * Date selection container
            * */
            , llDateContainer
            /**
            * Date image container
            * */
            , llDateImageContainer
            /**
            * Date label container
            * */
            , llDateLabelContainer;

    /**
     * Progress bar for Loading
     */
    private ProgressBar progress;

    /**
     * Display Textview No Data
     */
    private TextView noData, labelRevenue, labelPaybleToCompany;

    /**
     * Relative layout which contains the data views
     */
    private RelativeLayout rlData;

    /**
     * EarningsSummaryDO object
     */
    private EarningsSummaryDO earningsSummaryDO;

    /**
     * String Id of the SP(Service Provider)
     */
    private String spId = null;

    /**
     * Selected car number
     */
    private String selectedCarNo = null;

    /**
     * Selected driver id
     */
    private String selectedDriverId = null;
    /**
     * Call Api image view
     * */
    private ImageView callApi
            /**
             * From date image view
             * */
            , imageViewFrom
            /**
             * To date image view
             * */
            , imageViewTo;
    /**
     * Variable used to store current date string
     */
    private String currentDate
            /**
             * Variable used to store before 7 days from current date
             */
            , before7DaysDate;
    /**
     * Linear layout container for From date
     */
    private LinearLayout llFromDate
            /**
             * Linear layout container for To date
             */
            , llToDate;
    /**
     * Textview for date label
     * */
    private TextView labelFrom, labelTo
            /**
             * mTxtFromDate will provide the value of from date picker
             */
            , mTxtFromDate
            /**
             * mTxtToDate will provide the value of to date picker
             */
            , mTxtToDate;

    /**
     * Year, month and day the next picker dialog opens on; each picker method overwrites them from
     * its own text field just before building the dialog.
     */
    private int mYear, mMonth, mDay;

    /**
     * Epoch milliseconds of the chosen from and to dates; the to-date picker requires
     * toTimeInMillis to be no earlier than fromTimeInMillis, so both start as today's date in
     * onCreateView.
     */
    private long fromTimeInMillis, toTimeInMillis;

    /**
     * Reads the selected SP, car number and driver id from the arguments
     */
    public void setArguments(Bundle bundle) {
        // The superclass keeps the bundle so getArguments still returns it; the bundle must not be
        // null because its values are read directly below.
        super.setArguments(bundle);
        // Each value is cast to String, so callers must store these keys as String values; a
        // missing key leaves the field null, and that null is then passed on to the service
        // request.
        spId = (String) bundle.getSerializable("selectedSp");
        selectedCarNo = (String) bundle.getSerializable("selectedCarNo");
        selectedDriverId = (String) bundle.getSerializable("selectedPersonId");
    }

    /**
     * Builds the view and loads the earnings summary for the current date
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mContext is set here only if onAttach has already run; onAttach precedes onCreateView in
        // the fragment lifecycle, so the launch event is logged whenever the view is created after
        // attachment.
        if (mContext != null) {
            //Setting current user data in firebase analytics
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            Bundle bundle = new Bundle();
            // Identity values come from the LoginCredentials preference store and are attached to
            // the revenue_summary_frag_launch event together with a fixed build_type.
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            firebaseAnalytics.logEvent("revenue_summary_frag_launch", bundle);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_earnings_summary, container, false);
        // The activity replaces the attached context; every later ((BaseActivity) mContext) cast
        // requires the host activity to be a BaseActivity, otherwise those casts throw
        // ClassCastException.
        mContext = getActivity();
        displayDialog = new DisplayDialog(getActivity());

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        rlData = (RelativeLayout) view.findViewById(R.id.rlData);
        llData = (LinearLayout) view.findViewById(R.id.llData);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        labelRevenue = (TextView) view.findViewById(R.id.labelRevenue);
        labelPaybleToCompany = (TextView) view.findViewById(R.id.labelPayableToCompany);
        noData = (TextView) view.findViewById(R.id.noData);
        llPayableToCompany = (LinearLayout) view.findViewById(R.id.llPayableToCompany);
        llRevenueDetail = (LinearLayout) view.findViewById(R.id.llRevenueDetail);


        // customSizes supplies the font size for the base value 30 and the padding for 20; every
        // size in this fragment goes through the same helper, so all dimensions come from one
        // source.
        labelRevenue.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
        labelPaybleToCompany.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
        labelRevenue.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(20), ((BaseActivity) mContext).customSizes.getWidthSize(20),
                ((BaseActivity) mContext).customSizes.getWidthSize(20), ((BaseActivity) mContext).customSizes.getWidthSize(20));
        labelPaybleToCompany.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(20), ((BaseActivity) mContext).customSizes.getWidthSize(20),
                ((BaseActivity) mContext).customSizes.getWidthSize(20), ((BaseActivity) mContext).customSizes.getWidthSize(20));


        /**
         * Get the instance of call api,image view from date and to date
         * */
        callApi = (ImageView) view.findViewById(R.id.callApi);
        llDateContainer = (LinearLayout) view.findViewById(R.id.llDateContainer);
        llDateImageContainer = (LinearLayout) view.findViewById(R.id.llDateImageContainer);
        llDateLabelContainer = (LinearLayout) view.findViewById(R.id.llDateLabelContainer);
        llFromDate = (LinearLayout) view.findViewById(R.id.ll_select_from_date);
        // Both date containers send taps to this fragment's onClick, which picks the dialog by
        // view id.
        llFromDate.setOnClickListener(this);
        llToDate = (LinearLayout) view.findViewById(R.id.ll_select_to_date);
        llToDate.setOnClickListener(this);

        /**
         * Text View from date and to date
         * */
        mTxtFromDate = (TextView) view.findViewById(R.id.from_date);

        mTxtToDate = (TextView) view.findViewById(R.id.to_date);
        labelFrom = (TextView) view.findViewById(R.id.labelFrom);
        labelTo = (TextView) view.findViewById(R.id.labelTo);
        imageViewFrom = (ImageView) view.findViewById(R.id.imageViewFrom);
        imageViewTo = (ImageView) view.findViewById(R.id.imageViewTo);

        labelFrom.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
        labelTo.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));


        //Set container layer margin
        LinearLayout.LayoutParams containerLayoutParam = (LinearLayout.LayoutParams) llDateContainer.getLayoutParams();
        // The layout params object is edited in place; the view has not been laid out yet, so the
        // new margins apply on its first layout pass.
        containerLayoutParam.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(35), ((BaseActivity) mContext).customSizes.getWidthSize(35),
                ((BaseActivity) mContext).customSizes.getWidthSize(35), ((BaseActivity) mContext).customSizes.getWidthSize(35));

        labelFrom.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10),
                ((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10));

        labelTo.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10),
                ((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10));

        LinearLayout.LayoutParams apiLayoutParam = (LinearLayout.LayoutParams) callApi.getLayoutParams();
        apiLayoutParam.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(10), 0, 0, 0);

        LinearLayout.LayoutParams fromLayoutParam = (LinearLayout.LayoutParams) llFromDate.getLayoutParams();
        fromLayoutParam.setMargins(0, 0, ((BaseActivity) mContext).customSizes.getWidthSize(10), 0);

        LinearLayout.LayoutParams toLayoutParam = (LinearLayout.LayoutParams) llToDate.getLayoutParams();
        toLayoutParam.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(10), 0, ((BaseActivity) mContext).customSizes.getWidthSize(10), 0);

        //Set text size
        mTxtFromDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
        mTxtToDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));

        /**
         * Set default date
         */
        currentDate = CalendarUtility.getCurrentDate();
        before7DaysDate = CalendarUtility.getBefore7DaysDateFromCurrentDate();

        // Both fields start on today, so the first request covers a single day; the pickers later
        // parse this same text with the dd-MMM-yyyy pattern.
        mTxtFromDate.setText(Translator.getTranslation(currentDate));
        mTxtToDate.setText(Translator.getTranslation(currentDate));

        // Setting both millis values to the parsed current date gives the to-date ordering check a
        // baseline even if the user never opens the from picker.
        toTimeInMillis = CalendarUtility.getTimeinMillisecon(currentDate, "dd-MMM-yyyy");
        fromTimeInMillis = CalendarUtility.getTimeinMillisecon(currentDate, "dd-MMM-yyyy");
        /**
         * binding translation to UI
         * */
        bindTranslationToUI();

        /**
         * Make service call
         */
        getEarningsSummary(CalendarUtility.getCurrentDate(), CalendarUtility.getCurrentDate());

        /**
         * Call Api for fetching data
         */
        callApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text currently shown in the two date fields, not the millis fields, so
                // the request uses what the user sees, including a to date set automatically by
                // the from picker.
                getEarningsSummary(mTxtFromDate.getText().toString(), mTxtToDate
                        .getText().toString());
            }
        });

        return view;
    }

    /**
     * Reference to context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context early so onCreateView can log analytics before it reads getActivity.
        this.mContext = context;
    }

    /**
     * Fills the given layout with one row per entry
     *
     * @param llParent LinearLayout
     * @param payment  ArrayList<TableIntDataDO>
     */
    private void addData(LinearLayout llParent,
                         ArrayList<TableIntDataDO> payment) {
        // Clearing first stops repeated fetches from stacking rows on top of those from earlier
        // responses.
        llParent.removeAllViews();
        // Variable used for changing color of background
        int count = 0;
        // Iterates in list order; count holds the current row index for the striping below.
        for (TableIntDataDO payTypeDO : payment) {
            // Each row is inflated from the application context with no parent, so the row root's
            // own XML layout params are not applied, and is then appended to llParent.
            View view = LayoutInflater.from(MeruDisApplication.context).inflate(R.layout.table_row_without_rupee, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_single_row);

            TextView contentType = (TextView) view.findViewById(R.id.content_type);
            TextView contentValue = (TextView) view.findViewById(R.id.content_value);
            TextView rupeesSymbol = (TextView) view.findViewById(R.id.ruppee_symbol);
            TextView paidLocation = (TextView) view.findViewById(R.id.paidLocation);
            TextView labelPaidLocation = (TextView) view.findViewById(R.id.labelPaidLocation);

            /**
             * Set padding for the linear layout
             * */
            linearLayout.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(30), ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(30), ((BaseActivity) mContext).customSizes.getWidthSize(20));


            /**
             * Set font size for the text view
             * */
            rupeesSymbol.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            contentType.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            contentValue.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            paidLocation.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(20));
            labelPaidLocation.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(20));

            /**
             * Set layout margin
             * */
            LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) labelPaidLocation.getLayoutParams();
            locationParams.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(10), 0, 0, 0);

            /**
             * Provide different color and format text
             * */
            if (payTypeDO.contentType.equalsIgnoreCase("Total Revenue") || payTypeDO.contentType.equalsIgnoreCase("Net Earning")) {
                // Rows whose type is Total Revenue or Net Earning, matched ignoring case on the
                // untranslated type, are drawn in black with the bundled bold font; contentType
                // must not be null at this check.
                contentType.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // The asset typeface is loaded again for each highlighted row.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/georama_semiexpanded_bold.ttf");
                contentType.setTypeface(typeface);

                contentValue.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                contentValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // This call replaces the bold default set just above, so the asset font is the one
                // shown; the rupee symbol below works the same way.
                contentValue.setTypeface(typeface);

                rupeesSymbol.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                rupeesSymbol.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rupeesSymbol.setTypeface(typeface);

            }

            // Even indexes get row_background and odd ones white: with three rows, indexes 0 and 2
            // are shaded and index 1 is white.
            if (count % 2 == 0) {
                linearLayout
                        .setBackgroundColor(mContext.getResources().getColor(
                                R.color.row_background));
            } else {
                linearLayout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.white));
            }

            // The raw contentType is the translation key, and WordUtils capitalizes the translated
            // result for display.
            String displayType = WordUtils.capitalize(Translator.getTranslation(payTypeDO.contentType));
            contentType.setText(displayType);
            // contentValue is shown exactly as String.valueOf renders it, with no number
            // formatting.
            contentValue.setText(String
                    .valueOf(payTypeDO.contentValue));
            llParent.addView(view);
            count++;
        }
    }

    /**
     * Service call
     */
    private void getEarningsSummary(String fromDate, String toDate) {
        // Without a network the request is skipped and an alert is shown, and no views change, so
        // whatever was displayed before remains.
        if (Connectivity.isNetworkAvailable(mContext)) {
            CommonBL commonBL = new CommonBL();
            // Passes the ids from setArguments and the two date strings; results come back through
            // the TaskStatus callbacks below.
            commonBL.getEarningsSummary(getActivity(), spId, selectedCarNo,
                    selectedDriverId, fromDate, toDate, new TaskStatus() {

                        @Override
                        public void onTaskStarted(ServiceMethods methodName) {
                            // Showing the progress bar marks a request in flight, and onClick
                            // checks its visibility before opening a date picker; hiding the
                            // scroll view and no-data text clears the previous result.
                            rlData.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            noData.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onTaskCompleted(ResponseDO responseDO, ServiceMethods methodName) {
                            // Only the earnings summary method is handled; any other method name
                            // leaves the views as onTaskStarted set them.
                            switch (methodName) {
                                case WS_GET_EARNINGS_SUMMARY:
                                    // The instanceof test also rejects null, so an error or an
                                    // unexpected payload falls through to the toast branch.
                                    if (responseDO.data != null && responseDO.data instanceof EarningsSummaryDO) {
                                        // Hiding the progress bar here lets the date pickers open
                                        // again.
                                        progress.setVisibility(View.GONE);
                                        // The response is kept in a field; only its tripData list
                                        // is read here.
                                        earningsSummaryDO = (EarningsSummaryDO) responseDO.data;

                                        // A null or empty tripData list counts as no data, so the
                                        // data area is hidden and the no-data message is shown.
                                        if (earningsSummaryDO.tripData != null && earningsSummaryDO.tripData.size() > 0) {
                                            rlData.setVisibility(View.VISIBLE);
                                            scrollView.setVisibility(View.VISIBLE);

                                   /* Earnings summary*/
                                            if (earningsSummaryDO.tripData != null
                                                    && earningsSummaryDO.tripData.size() > 0) {
                                                // Rows come only from tripData; this handler does
                                                // not fill the payable-to-company section.
                                                llRevenueDetail.setVisibility(View.VISIBLE);
                                                labelRevenue.setVisibility(View.VISIBLE);
                                                addData(llRevenueDetail, earningsSummaryDO.tripData);
                                            } else {
                                                llRevenueDetail.setVisibility(View.GONE);
                                                labelRevenue.setVisibility(View.GONE);
                                            }

                                        } else {
                                            rlData.setVisibility(View.GONE);
                                            noData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        progress.setVisibility(View.GONE);
                                        // Shows a short translated error; the earlier results stay
                                        // hidden because onTaskStarted already hid the scroll
                                        // view.
                                        Toast.makeText(mContext, Translator.getTranslation(mContext.getResources().getString(R.string.err_msg_fetching_data)), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    });
        } else {
            // Uses the translated data_connectivity message, with the alert title and OK label.
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)), Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)), "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two date containers register this listener, so these two ids are the only
        // cases.
        int id = v.getId();
        // The picker opens only while the progress bar is hidden, meaning no request is running;
        // otherwise the msg_fetching_data toast is shown instead.
        if (id == R.id.ll_select_from_date) {
            /* Display from date */
            if (progress.getVisibility() == View.GONE) {
                getFromDate(mTxtFromDate);
            } else {
                Toast.makeText(getActivity(), Translator.getTranslation(mContext.getResources().getString(R.string.msg_fetching_data)), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.ll_select_to_date) {
            /* Display to date */
            if (progress.getVisibility() == View.GONE) {
                getToDate(mTxtToDate);
            } else {
                Toast.makeText(getActivity(), Translator.getTranslation(mContext.getResources().getString(R.string.msg_fetching_data)), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Method used to select date
     */
    private void getFromDate(final TextView txtDate) {
        // Start the picker on the currently shown from date
        Date date = new Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy"));
        // The Calendar is final because the listener below reuses it; the later set(year, month,
        // day) call changes only the date fields and keeps the time of day from the parsed date.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        // These values set the dialog's first selection; the month is zero-based, as both Calendar
        // and DatePickerDialog expect.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // The US locale keeps month abbreviations in English, which matches the
                        // dd-MMM-yyyy pattern the dates are parsed with.
                        String dateStr = new SimpleDateFormat("dd-MMM-yyyy",
                                Locale.US).format(c.getTime());
                        // Days between the selected date and today
                        int diffBtwDatesInDays = CalendarUtility.getDiffBtwDatesInDays(dateStr, CalendarUtility.getCurrentDate());
                        // The pick is checked only when the to field does not show its translated
                        // placeholder label; otherwise the select_to_date_first alert appears and
                        // nothing is stored.
                        if (!mTxtToDate.getText().equals(Translator.getTranslation(mContext.getResources().getString(R.string.popup_label_to_date)))) {
                            // diffBtwDatesInDays counts the days from the picked date to today; a
                            // pick 90 or more days back shows the 90-day alert and leaves both
                            // fields and fromTimeInMillis unchanged.
                            if (diffBtwDatesInDays < 90) {
                                // Stored before the text is updated, so a later to-date pick is
                                // compared against this value.
                                fromTimeInMillis = c.getTimeInMillis();
                                // Example with today as 10 Mar: picking 1 Jan (68 days back) sets
                                // the to field to what getAfter30DateFromSelectedFromDate returns
                                // for 1 Jan, while picking 1 Mar (9 days back) sets it to today.
                                // In both cases an accepted from pick also rewrites the to field.
                                if (diffBtwDatesInDays >= 30) {

                                    txtDate.setText(Translator.getTranslation(dateStr));
                                    mTxtToDate.setText(Translator.getTranslation(CalendarUtility.getAfter30DateFromSelectedFromDate(dateStr)));
                                } else {
                                    txtDate.setText(Translator.getTranslation(dateStr));
                                    mTxtToDate.setText(Translator.getTranslation(CalendarUtility.getCurrentDate()));
                                }

                            } else {
                                displayDialog.showDialog(Translator.getTranslation(mContext.getResources().getString(R.string.err_msg_transaction_90_days)), Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                        Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)), "");
                            }
                        } else {
                            // Shown when the to field still holds its placeholder; neither field
                            // nor fromTimeInMillis changes.
                            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.select_to_date_first))
                                            , Translator.getTranslation(mContext.getResources().getString(R.string.label_alert))
                                    , Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)), "");
                        }
                    }
                }, mYear, mMonth, mDay);
        // The dialog cannot move past today, so a future date cannot be chosen from it.
        datePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));
        datePickerDialog.show();
    }

    /**
     * Method used to select date
     */
    private void getToDate(final TextView txtDate) {
        // Start the picker on the currently shown to date
        Date date = new Date(CalendarUtility.getTimeinMillisecon(mTxtToDate.getText().toString(), "dd-MMM-yyyy"));
        // Same setup as getFromDate, but the dialog starts from the to field's current text.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        String dateStr = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
                        // Stored right away so the ordering check below can compare it with
                        // fromTimeInMillis.
                        toTimeInMillis = c.getTimeInMillis();
                        // Logs the picked millis at error level through LogUtils.
                        LogUtils.error(TAG, "onDateSet: toTimeInMillis..........@@@@@>>>>>>>>>>>" + c.getTimeInMillis());
                        // The pick is checked only when the from field does not show the
                        // popup_label_from_date string; otherwise the select_from_date_first alert
                        // appears.
                        if (!mTxtFromDate.getText().equals(mContext.getResources().getString(R.string.popup_label_from_date))) {
                            //check to date is not before from date

                            if (toTimeInMillis >= fromTimeInMillis) {
                                // Continues only when isGreaterThanCurrentDate returns true for
                                // the picked date; a false result shows the
                                // err_future_date_selection alert.
                                if (CalendarUtility.isGreaterThanCurrentDate(dateStr)) {
                                    //Less than 30 days
                                    int getDiffBtwDatesInDays = CalendarUtility.getDiffBtwDatesInDays(mTxtFromDate.getText().toString(), dateStr);
                                    // Span check against the from field text: with from 1 Jan,
                                    // picking 25 Jan gives 24 days and is accepted, while 5 Feb
                                    // gives 35 and shows error_date_greater_thirty; a span of
                                    // exactly 30 is also rejected.
                                    if (getDiffBtwDatesInDays < 30) {


                                        // This is the only path that writes the to field; every
                                        // rejection leaves the field as it was.
                                        txtDate.setText(Translator.getTranslation(dateStr));
                                    } else {
                                        displayDialog.showDialog(getResources().getString(R.string.error_date_greater_thirty)
                                                , mContext.getResources().getString(R.string.label_alert)
                                                , mContext.getResources().getString(R.string.label_ok), "");
                                    }

                                } else {
                                    displayDialog.showDialog(mContext.getResources().getString(R.string.err_future_date_selection)
                                            , mContext.getResources().getString(R.string.label_alert)
                                            , mContext.getResources().getString(R.string.label_ok), "");
                                }

                            } else {
                                // Reached when the picked date falls before fromTimeInMillis.
                                displayDialog.showDialog(getResources().getString(R.string.wrong_date_input)
                                        , mContext.getResources().getString(R.string.label_alert)
                                        , mContext.getResources().getString(R.string.label_ok), "");
                            }
                        } else {
                            //Please select from date first
                            displayDialog.showDialog(getResources().getString(R.string.select_from_date_first)
                                    , mContext.getResources().getString(R.string.label_alert)
                                    , mContext.getResources().getString(R.string.label_ok), "");
                        }

                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));
        datePickerDialog.show();
    }


    /**
     * Binding translation to UI
     */
    private void bindTranslationToUI() {
        // Must run after the views are found in onCreateView, because it writes straight to
        // labelFrom, noData, callApi and the other view fields.
        labelFrom.setText(Translator.getTranslation(getResources().getString(R.string.heading_from)));
        labelTo.setText(Translator.getTranslation(getResources().getString(R.string.heading_to)));
        noData.setText(Translator.getTranslation(mContext.getResources().getString(R.string.err_no_data)));
        labelRevenue.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_earnings)));
        labelPaybleToCompany.setText(Translator.getTranslation(mContext.getResources().getString(R.string.heading_payable_to_company)));

        /**
         * Set image language specific here
         * */
        if (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
            // The fetch icon uses a separate Hindi drawable when the saved language code is hi,
            // ignoring case; any other code gets the default icon.
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon_hindi));
        } else {
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon));
        }
    }
}
