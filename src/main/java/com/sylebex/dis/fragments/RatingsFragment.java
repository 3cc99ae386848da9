/*
 * Shows a driver's trip ratings for a date range the user picks, fetched from a web service and
 * listed in a RecyclerView. The From and To values in setArguments select whose ratings are
 * fetched. onCreateView builds the screen, starts the range at seven days before today through
 * today, and fetches at once. The From and To pickers check each pick and rewrite the date texts,
 * and the fetch button sends whatever the two texts then hold. The progress bar's visibility is
 * the shared signal that a fetch is running, and the pickers refuse to open while it shows.
 */
package com.sylebex.dis.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.R;
import com.sylebex.dis.adapter.RatingAdapter;
import com.sylebex.dis.dataobjects.RatingDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.CalendarUtility;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * RatingsFragment Fragment
 * This Fragment is used to show all the ratings awarded to a specific driver.
 * User can select Date Range for which he wants to fetch the rating details.
 */

public class RatingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to LogUtils when a To date is picked.
     */
    private static final String TAG = "RatingsFragment";

    /**
     * Latest RatingDO received from the service; it is replaced on each successful fetch.
     */
    private RatingDO ratingDO;
    private RatingAdapter ratingAdapter;
    private RecyclerView ratingRecyclerView;
    private DisplayDialog displayDialog;
    /**
     * Stored in onAttach and used for resources, sizes and dialogs; code below casts it to
     * BaseActivity, so the host activity must be one.
     */
    private Context mContext;
    private TextView txtNoData;
    private TextView labelFrom;
    private TextView labelTo;
    private ImageView callApi;
    private ImageView imageViewFrom;
    private ImageView imageViewTo;

    private TextView mTxtFromDate;
    private TextView mTxtToDate;
    private String spId = null;
    private String selectedCarNo = null;
    private String selectedDriverId = null;

    /**
     * Year, month and day that seed the next DatePickerDialog, taken from the date currently shown
     * in the field being edited.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Epoch milliseconds of the chosen range ends; getToDate rejects a To date earlier than
     * fromTimeInMillis.
     */
    private long toTimeInMillis;
    private long fromTimeInMillis;
    private int differenceBetweenDate;
    private ProgressBar progress;
    private LinearLayout llDateContainer;
    private LinearLayout llDateImageContainer;
    private LinearLayout llDateLabelContainer;
    private LinearLayout llFromDate;
    private RelativeLayout rlData;
    private LinearLayout llToDate;

    private ArrayList<RatingDO> mRatingDoData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Copies the three selection values out of the bundle as soon as it is set, so they are ready
     * before onCreateView calls getRating; a missing key leaves the field null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        spId = (String) args.getSerializable("selectedSp");
        selectedCarNo = (String) args.getSerializable("selectedCarNo");
        selectedDriverId = (String) args.getSerializable("selectedPersonId");
    }

    /**
     * Builds the screen, applies sizes scaled by the host's customSizes, seeds a seven-day range
     * and fetches it immediately.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        /*
        FireBase Analytics Event
         */
        if (mContext != null) {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("rating_frag_launch", bundle);
        }
        View v = inflater.inflate(R.layout.fragment_ratinings, container, false);
        displayDialog = new DisplayDialog(getActivity());
        mRatingDoData = new ArrayList<>();
        callApi = v.findViewById(R.id.callApi);
        llDateContainer = v.findViewById(R.id.llDateContainer);
        llDateImageContainer = v.findViewById(R.id.llDateImageContainer);
        llDateLabelContainer = v.findViewById(R.id.llDateLabelContainer);

        llFromDate = v.findViewById(R.id.ll_select_from_date);
        llFromDate.setOnClickListener(this);
        llToDate = v.findViewById(R.id.ll_select_to_date);
        llToDate.setOnClickListener(this);
        mTxtFromDate = v.findViewById(R.id.from_date);
        mTxtToDate = v.findViewById(R.id.to_date);
        labelFrom = v.findViewById(R.id.labelFrom);
        labelTo = v.findViewById(R.id.labelTo);
        imageViewFrom = v.findViewById(R.id.imageViewFrom);
        imageViewTo = v.findViewById(R.id.imageViewTo);
        // Font and spacing values come from customSizes so the layout scales with the screen; each
        // cast requires the host to be a BaseActivity.
        labelFrom.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
        labelTo.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));

        //llDateContainer
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llDateContainer.getLayoutParams();
        params1.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(35), ((BaseActivity) mContext).customSizes.getWidthSize(20),
                ((BaseActivity) mContext).customSizes.getWidthSize(35), ((BaseActivity) mContext).customSizes.getWidthSize(20));
        labelFrom.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10),
                ((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10));
        labelTo.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10),
                ((BaseActivity) mContext).customSizes.getWidthSize(10), ((BaseActivity) mContext).customSizes.getWidthSize(10));
        //callApi
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) callApi.getLayoutParams();
        params5.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(10), 0, 0, 0);

        //llFromDate
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) llFromDate.getLayoutParams();
        params2.setMargins(0, 0, ((BaseActivity) mContext).customSizes.getWidthSize(10), 0);
        //llToDate
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llToDate.getLayoutParams();
        params3.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(10), 0, ((BaseActivity) mContext).customSizes.getWidthSize(10), 0);

        mTxtFromDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
        mTxtToDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));

        rlData = v.findViewById(R.id.rlData);
        progress = v.findViewById(R.id.progress);

        txtNoData = v.findViewById(R.id.noData);
        ratingRecyclerView = v.findViewById(R.id.rating_recycler_view);
        //Call Vertical Layout Manager for ratingRecyclerView
        ratingRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //Call DefaultItemAnimator for ratingRecyclerView
        ratingRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //Get Current Date
        final String currentDate = CalendarUtility.getCurrentDate();
        //Get the date prior to 7 days from current date.
        String fromDate = CalendarUtility.getBefore7DaysDateFromCurrentDate();
        // Both texts show translated date strings, and the same strings are read back later as the
        // range to fetch and as picker seeds.
        mTxtFromDate.setText(Translator.getTranslation(fromDate));
        mTxtToDate.setText(Translator.getTranslation(currentDate));
        // Both range ends are parsed with the same "dd-MMM-yyyy" pattern the date texts use, so
        // the stored millis match what is shown.
        toTimeInMillis = CalendarUtility.getTimeinMillisecon(currentDate, "dd-MMM-yyyy");
        fromTimeInMillis = CalendarUtility.getTimeinMillisecon(fromDate, "dd-MMM-yyyy");
        differenceBetweenDate = CalendarUtility.getDiffBtwDatesInDays(fromDate, currentDate);
        bindTranslationToUI();
        // The first fetch uses the raw, untranslated date strings rather than the text views.
        getRating(fromDate, currentDate);//Call getRating() method to fetch the Rating details for selected Date Range

        // The fetch button sends the range exactly as currently shown in the two date texts, so
        // picks that were rejected leave the previous range in place.
        callApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRating(mTxtFromDate.getText().toString(), mTxtToDate.getText().toString());
            }
        });

        return v;
    }

    /**
     * Click event fires on clicking either From Date or.
     * To Date Layout.
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_select_from_date:// For From Date
                // A visible progress bar means a fetch is running, so the picker stays closed and
                // a toast explains why.
                if (progress.getVisibility() == View.GONE) {
                    getFromDate(mTxtFromDate);
                } else {
                    Toast.makeText(getActivity(), mContext.getResources().getString(R.string.msg_fetching_data), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_select_to_date:// For To Date
                // The To picker only opens once the From text no longer holds its placeholder
                // label; otherwise an alert asks for the From date first.
                if (mTxtFromDate.getText().equals(mContext.getResources().getString(R.string.popup_label_from_date))) {
                    displayDialog.showDialog(getResources().getString(R.string.select_from_date_first), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                } else {
                    if (progress.getVisibility() == View.GONE) {
                        getToDate(mTxtToDate);
                    } else {
                        Toast.makeText(getActivity(), mContext.getResources().getString(R.string.msg_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Shows the Date chooser dialog when user clicks on From Date field.
     * From date should not be more than current date. to avoid future trip list.
     */
    private void getFromDate(final TextView txtDate) {
        // Seeds the picker with the date currently shown in the From field, parsed with the shared
        // "dd-MMM-yyyy" pattern.
        Date d = new Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // Locale.US keeps the month abbreviation fixed, so the string parses back with the
                // same pattern in CalendarUtility.
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                String fromDate = format.format(calendar.getTime());
                // Age of the picked From date in days, counted back from today; it decides whether
                // the pick is accepted and how To is reset.
                int differenceBetweenTwoDate = CalendarUtility.getDiffBtwDatesInDays(fromDate, CalendarUtility.getCurrentDate());
                // A From pick is only handled while the To text holds a real date rather than its
                // placeholder label.
                if (!mTxtToDate.getText().equals(mContext.getResources().getString(R.string.popup_label_to_date))) {
                    // Picks 90 or more days back are refused with an alert, and neither text nor
                    // fromTimeInMillis changes.
                    if (differenceBetweenTwoDate < 90) {
                        fromTimeInMillis = calendar.getTimeInMillis();
                        // Keeps the span within 30 days: a From date 45 days back sets To to From
                        // plus 30 days, which is 15 days ago, while a From date 10 days back sets
                        // To to today.
                        if (differenceBetweenTwoDate >= 30) {
                            txtDate.setText(Translator.getTranslation(fromDate));
                            String after30Date = CalendarUtility.getAfter30DateFromSelectedFromDate(fromDate);
                            mTxtToDate.setText(Translator.getTranslation(after30Date));
                        } else {
                            txtDate.setText(Translator.getTranslation(fromDate));
                            String currentDate = CalendarUtility.getCurrentDate();
                            mTxtToDate.setText(Translator.getTranslation(currentDate));
                        }
                    } else {
                        displayDialog.showDialog(mContext.getResources().getString(R.string.err_msg_transaction_90_days), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                    }
                } else {
                    displayDialog.showDialog(getResources().getString(R.string.select_to_date_first), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                }
            }
        }, mYear, mMonth, mDay);
        // Caps the picker at today's date so no future day can be chosen.
        dpd.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));
        dpd.show();
    }


    /**
     * Shows the To date picker seeded from the current To text and validates the pick against the
     * From date, today and a 30-day span.
     */
    private void getToDate(final TextView txtDate) {
        Date d = new Date(CalendarUtility.getTimeinMillisecon(mTxtToDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                String toDate = format.format(calendar.getTime());
                toTimeInMillis = calendar.getTimeInMillis();
                LogUtils.error(TAG, "onDateSet: toTimeInMillis..........@@@@@>>>>>>>>>>>" + toTimeInMillis);
                // Checks run in order: From is set, To is not before From, the
                // isGreaterThanCurrentDate test passes, and the span is at most 30 days; the first
                // failure shows its own alert.
                if (!mTxtFromDate.getText().equals(mContext.getResources().getString(R.string.popup_label_from_date))) {
                    if (calendar.getTimeInMillis() >= fromTimeInMillis) {
                        if (CalendarUtility.isGreaterThanCurrentDate(toDate)) {
                            // The span is measured from the From text on screen.
                            int difference = CalendarUtility.getDiffBtwDatesInDays(mTxtFromDate.getText().toString(), toDate);
                            // Spans up to and including 30 days are accepted, so From plus 30 days
                            // passes and From plus 31 days shows the error.
                            if (difference <= 30) {
                                txtDate.setText(Translator.getTranslation(toDate));
                            } else {
                                displayDialog.showDialog(getResources().getString(R.string.error_date_greater_thirty), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                            }
                        } else {
                            displayDialog.showDialog(mContext.getResources().getString(R.string.err_future_date_selection), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                        }
                    } else {
                        displayDialog.showDialog(getResources().getString(R.string.wrong_date_input), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                    }
                } else {
                    displayDialog.showDialog(getResources().getString(R.string.select_from_date_first), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
                }
            }
        }, mYear, mMonth, mDay);
        // Same cap as the From picker, limiting the To date to today.
        dpd.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));
        dpd.show();
    }

    /**
     * Call the web service api to get the rating details.
     *
     * @param dateFrom Selected From Date
     * @param dateTo   Selected To Date
     */
    private void getRating(final String dateFrom, String dateTo) {
        // With no network, no request is made and only the connectivity alert appears.
        if (Connectivity.isNetworkAvailable(mContext)) {
            CommonBL commonBL = new CommonBL();
            // The request combines the ids from setArguments with the two date strings; the
            // callbacks below drive all the visibility changes.
            commonBL.getRating(getActivity(), spId, selectedCarNo, selectedDriverId, dateFrom, dateTo, new TaskStatus() {
                @Override
                public void onTaskStarted(ServiceMethods id) {
                    rlData.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    ratingRecyclerView.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.GONE);
                }

                @Override
                public void onTaskCompleted(ResponseDO responseDO, ServiceMethods id) {
                    switch (id) {
                        case WS_GET_RATING:
                            // Hiding the progress bar here is what lets the date pickers open
                            // again.
                            progress.setVisibility(View.GONE);
                            // The instanceof test also rejects null, so any other payload,
                            // including an error one, ends in the toast.
                            if (responseDO.data != null && responseDO.data instanceof RatingDO) {
                                ratingDO = (RatingDO) responseDO.data;
                                // A fresh adapter is built for each result instead of updating the
                                // previous one.
                                if (ratingDO.tripDetailsDataDO != null && ratingDO.tripDetailsDataDO.size() > 0) {
                                    ratingAdapter = new RatingAdapter(mContext, ratingDO.tripDetailsDataDO);
                                    ratingRecyclerView.setAdapter(ratingAdapter);
                                    txtNoData.setVisibility(View.GONE);
                                    rlData.setVisibility(View.VISIBLE);
                                    ratingRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty or null trip list hides the whole data area and
                                    // shows the no-data text instead.
                                    if (txtNoData != null) {
                                        rlData.setVisibility(View.GONE);
                                        ratingRecyclerView.setVisibility(View.GONE);
                                        txtNoData.setVisibility(View.VISIBLE);
                                    }
                                    ratingRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On a failed or unexpected response the list stays hidden, and
                                // rlData stays as onTaskStarted left it.
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.err_msg_fetching_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), mContext.getResources().getString(R.string.label_alert), mContext.getResources().getString(R.string.label_ok), "");
        }
    }

    /*******Set Application Translation on UI*******/
    private void bindTranslationToUI() {
        labelFrom.setText(Translator.getTranslation(getResources().getString(R.string.heading_from)));
        labelTo.setText(Translator.getTranslation(getResources().getString(R.string.heading_to)));
        txtNoData.setText(Translator.getTranslation(mContext.getResources().getString(R.string.err_no_data)));
        // equalsIgnoreCase means any casing of the code "hi" selects the Hindi button image; every
        // other code gets the default image.
        if (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon_hindi));
        } else {
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon));
        }
    }
}
