/*
 * Shows a table of complaints and penalties for the selected sp, car and driver over a chosen date
 * range. The four selection values come from setArguments, and onCreateView builds and scales the
 * screen, starts with a seven-day range and fetches at once. The two date rows open pickers whose
 * checks keep the range within 30 days and never past today, and the callApi button fetches again
 * using the text currently shown. Each fetch goes through CommonBL, and the TaskStatus callbacks
 * switch between the progress bar, the list and the no-data text. While the progress bar is
 * visible, neither picker will open.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.R;
import com.sylebex.dis.adapter.TableAdapter;
import com.sylebex.dis.dataobjects.ComplaintsResponseDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles the From and To date rows through its own onClick; the callApi button has a separate
 * listener set in onCreateView.
 */
public class ComplaintsPenaltyFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ComplaintsPenaltyFragment";
    private Context mContext;
    private RecyclerView mComplaintsPenaltyRecyclerView;
    private RelativeLayout rlData;
    private ProgressBar progress;
    private TextView mTxtFromDate, mTxtToDate, txtNoData, labelFrom, labelTo;
    /**
     * The three selection values stay null until setArguments runs, and getComplaints sends them
     * as they are.
     */
    private String spId = null;
    private LinearLayout llFromDate, llToDate;
    private TableAdapter complaintsPenaltyAdapter;
    private String selectedCarNo = null;
    private String selectedDriverId = null;
    /**
     * Epoch millis for the range ends; getToDate compares them to reject a To date earlier than
     * From, so the two must be parsed with the same pattern.
     */
    private long toTimeInMillis, fromTimeInMillis;
    private DisplayDialog displayDialog;
    private int differenceBetweenDate;
    private ImageView callApi, imageViewFrom, imageViewTo;
    private LinearLayout llDateContainer, llDateImageContainer, llDateLabelContainer;
    /**
     * Picker start values, reset from the current From or To text each time a picker opens.
     */
    private int mYear, mDay, mMonth;
    private VerifyOTPResponseDO disMember;


    /**
     * Stores the host context; onCreateView later casts it to BaseActivity, so the host must be
     * one, or a ClassCastException follows.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must be non-null, or getSerializable throws a NullPointerException; a missing key
        // gives a null value, and a value of any other type fails the cast.
        disMember = (VerifyOTPResponseDO) args.getSerializable("verifyOtpData");
        spId = (String) args.getSerializable("selectedSp");
        selectedCarNo = (String) args.getSerializable("selectedCarNo");
        selectedDriverId = (String) args.getSerializable("selectedPersonId");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // sending screen data to firebase
        Map<String, String> userMaps = new HashMap<>();
        userMaps.put("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
        userMaps.put("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));


        // mContext is only set after onAttach, so the analytics event is skipped when the fragment
        // is not attached.
        if (mContext != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            Bundle bundleScreenData = new Bundle();
            bundleScreenData.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundleScreenData.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundleScreenData.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            // Every launch event reports the fixed build type "release".
            bundleScreenData.putString("build_type", "release");

            mFirebaseAnalytics.logEvent("complaint_penalty_frag_launch", bundleScreenData);
        }

        View mComplaintsPenaltyView = inflater.inflate(R.layout.fragment_complaints_penalty, container, false);
        displayDialog = new DisplayDialog(getActivity());
        callApi = (ImageView) mComplaintsPenaltyView.findViewById(R.id.callApi);
        llDateContainer = (LinearLayout) mComplaintsPenaltyView.findViewById(R.id.llDateContainer);
        llDateImageContainer = (LinearLayout) mComplaintsPenaltyView.findViewById(R.id.llDateImageContainer);
        llDateLabelContainer = (LinearLayout) mComplaintsPenaltyView.findViewById(R.id.llDateLabelContainer);
        llFromDate = (LinearLayout) mComplaintsPenaltyView.findViewById(R.id.ll_select_from_date);
        llFromDate.setOnClickListener(this);
        llToDate = (LinearLayout) mComplaintsPenaltyView.findViewById(R.id.ll_select_to_date);
        llToDate.setOnClickListener(this);
        mTxtFromDate = (TextView) mComplaintsPenaltyView.findViewById(R.id.from_date);
        mTxtToDate = (TextView) mComplaintsPenaltyView.findViewById(R.id.to_date);
        labelFrom = (TextView) mComplaintsPenaltyView.findViewById(R.id.labelFrom);
        labelTo = (TextView) mComplaintsPenaltyView.findViewById(R.id.labelTo);
        imageViewFrom = (ImageView) mComplaintsPenaltyView.findViewById(R.id.imageViewFrom);
        imageViewTo = (ImageView) mComplaintsPenaltyView.findViewById(R.id.imageViewTo);

        // Font sizes, margins and paddings all go through the host's customSizes: 25 for text, 35
        // and 20 for the date container's side and vertical margins, and 10 for paddings and gaps.
        labelFrom.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25.0F));
        labelTo.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25.0F));

        ((LinearLayout.LayoutParams) llDateContainer.getLayoutParams()).setMargins(
                ((BaseActivity)mContext).customSizes.getWidthSize(35),
                ((BaseActivity)mContext).customSizes.getWidthSize(20),
                ((BaseActivity)mContext).customSizes.getWidthSize(35),
                ((BaseActivity)mContext).customSizes.getWidthSize(20));

        labelFrom.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10)
        );

        labelTo.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10),
                ((BaseActivity)mContext).customSizes.getWidthSize(10)
        );

        ((LinearLayout.LayoutParams) callApi.getLayoutParams()).setMargins(((BaseActivity)mContext).customSizes.getWidthSize(10), 0, 0, 0);

        ((LinearLayout.LayoutParams) llFromDate.getLayoutParams()).setMargins(0, 0, ((BaseActivity)mContext).customSizes.getWidthSize(10), 0);
        ((LinearLayout.LayoutParams) llToDate.getLayoutParams()).setMargins(((BaseActivity)mContext).customSizes.getWidthSize(10), 0, ((BaseActivity)mContext).customSizes.getWidthSize(10), 0);

        mTxtFromDate.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25.0F));
        mTxtToDate.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(25.0F));

        rlData = (RelativeLayout) mComplaintsPenaltyView.findViewById(R.id.rlData);
        progress = (ProgressBar) mComplaintsPenaltyView.findViewById(R.id.progress);
        txtNoData = (TextView) mComplaintsPenaltyView.findViewById(R.id.noData);
        mComplaintsPenaltyRecyclerView = (RecyclerView) mComplaintsPenaltyView.findViewById(R.id.complaint_penalty_recycler_view);
        mComplaintsPenaltyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mComplaintsPenaltyRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first range runs from the date the helper returns for seven days ago to today; the
        // labels show translated text, while the raw strings are used for parsing and for the
        // first fetch.
        String strCurrentDate = CalendarUtility.getCurrentDate();
        String strDateBefore7Days = CalendarUtility.getBefore7DaysDateFromCurrentDate();
        mTxtFromDate.setText(Translator.getTranslation(strDateBefore7Days));
        mTxtToDate.setText(Translator.getTranslation(strCurrentDate));

        // Both ends are parsed with the "dd-MMM-yyyy" pattern, the same one the pickers use to
        // format their choices, so the millis values can be compared.
        toTimeInMillis = CalendarUtility.getTimeinMillisecon(strCurrentDate, "dd-MMM-yyyy");
        fromTimeInMillis = CalendarUtility.getTimeinMillisecon(strDateBefore7Days, "dd-MMM-yyyy");
        differenceBetweenDate = CalendarUtility.getDiffBtwDatesInDays(strDateBefore7Days, strCurrentDate);

        bindTranslationToUI();
        // The first fetch uses the untranslated date strings; later fetches from callApi send
        // whatever text the labels hold.
        getComplaints(strDateBefore7Days, strCurrentDate);

        callApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the range from the label text at click time, so a rejected picker choice,
                // which leaves the labels unchanged, does not affect the request.
                getComplaints(mTxtFromDate.getText().toString(), mTxtToDate.getText().toString());
            }
        });

        return mComplaintsPenaltyView;
    }


    @Override
    public void onClick(View v) {
        // A picker opens only while the progress bar is GONE, that is, when no fetch is running;
        // otherwise a toast asks the user to wait.
        int id = v.getId();
        if (id == R.id.ll_select_from_date) {
            if (progress.getVisibility() == View.GONE) {
                getFromDate(mTxtFromDate);

            } else {
                Toast.makeText(getActivity(), Translator.getTranslation(mContext.getResources().getString(R.string.msg_fetching_data)), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.ll_select_to_date) {
            // The To picker is blocked while the From label still shows the translated From
            // placeholder.
            if (mTxtFromDate.getText().equals(Translator.getTranslation(mContext.getResources().getString(R.string.popup_label_from_date)))) {
                displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.select_from_date_first)),
                        Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                        Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                        "");
            } else if (progress.getVisibility() == View.GONE) {
                getToDate(mTxtToDate);

            } else {
                Toast.makeText(getActivity(), Translator.getTranslation(mContext.getResources().getString(R.string.msg_fetching_data)), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the labels from translated resources and picks the callApi image by the stored
     * language code: "hi" selects the Hindi image, and any other code gets the default one.
     */
    private void bindTranslationToUI() {
        labelFrom.setText(Translator.getTranslation(getResources().getString(R.string.heading_from)));
        labelTo.setText(Translator.getTranslation(getResources().getString(R.string.heading_to)));
        txtNoData.setText(Translator.getTranslation(mContext.getResources().getString(R.string.err_no_complaints)));
        if(SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")){
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon_hindi));
        }else{
            callApi.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.get_data_btn_icon));
        }
    }

    /*
     * Displays the date picker dialog to get the From date.
     */

    private void getFromDate(final TextView txtDate) {
        // Seeds the picker with the date now shown in the From label, parsed with the shared
        // pattern.
        final java.util.Date till = new java.util.Date(CalendarUtility.getTimeinMillisecon(mTxtFromDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(till);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The calendar from opening the picker is reused, so its time of day is
                        // kept and only the date changes.
                        calendar.set(year, month, day);
                        // Locale.US keeps English month abbreviations whatever the device locale,
                        // so the result parses back with the same pattern.
                        SimpleDateFormat sdfFromDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        String selDate = sdfFromDate.format(calendar.getTime());

                        // The helper's day count from the chosen date to today decides the
                        // outcome: under 30 keeps To at today, 30 to 89 moves To forward to 30
                        // days after the new From, and 90 or more is rejected. For example, a
                        // count of 45 sets From to the choice and To to the helper's date 30 days
                        // later.
                        int diffBetweenBothDates = CalendarUtility.getDiffBtwDatesInDays(selDate, CalendarUtility.getCurrentDate());
                        // A new From date is accepted only while the To label no longer shows the
                        // translated To placeholder.
                        if (!mTxtToDate.getText().equals(Translator.getTranslation(mContext.getResources().getString(R.string.popup_label_to_date)))) {
                            if (diffBetweenBothDates < 90) {
                                // fromTimeInMillis changes only when a choice is accepted, so
                                // after a rejected choice it still matches the label.
                                fromTimeInMillis = calendar.getTimeInMillis();
                                if (diffBetweenBothDates >= 30) {
                                    txtDate.setText(Translator.getTranslation(selDate));
                                    mTxtToDate.setText(Translator.getTranslation(CalendarUtility.getAfter30DateFromSelectedFromDate(selDate)));
                                } else {
                                    txtDate.setText(Translator.getTranslation(selDate));
                                    mTxtToDate.setText(Translator.getTranslation(CalendarUtility.getCurrentDate()));
                                }
                            } else {
                                // On rejection the labels and fromTimeInMillis keep their old
                                // values; only an alert is shown.
                                displayDialog.showDialog(Translator.getTranslation(mContext.getResources().getString(R.string.err_msg_transaction_90_days)),
                                        Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                        Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                        "");
                            }
                        } else {
                            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.select_to_date_first)),
                                    Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                    Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                    "");
                        }
                    }
                }, mYear, mMonth, mDay);
        // Today is the latest date the picker allows, measured in the same parsed millis as the
        // range ends.
        fromDatePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));  // Set The Maximum Date to current date...
        fromDatePickerDialog.show();


    }

    /*
     * Displays the date picker dialog to get the To date.
     */
    private void getToDate(final TextView txtDate) {
        // Seeds the picker from the current To label, the same way as getFromDate.
        Date till = new Date(CalendarUtility.getTimeinMillisecon(mTxtToDate.getText().toString(), "dd-MMM-yyyy"));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(till);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(year, month, day);
                        SimpleDateFormat sdfToDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        String selDate = sdfToDate.format(calendar.getTime());
                        // The chosen To millis is stored before any check runs, and the From
                        // comparison below reads this value.
                        toTimeInMillis = calendar.getTimeInMillis();
                        LogUtils.error(TAG, "onDateSet: toTimeInMillis..........@@@@@>>>>>>>>>>>" + calendar.getTimeInMillis());
                        // Blocks the choice if From is still the translated placeholder, using the
                        // same check as onClick.
                        if (mTxtFromDate.getText().equals(Translator.getTranslation(mContext.getResources().getString(R.string.popup_label_from_date)))) {
                            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.select_from_date_first)),
                                    Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                    Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                    "");
                        } else {
                            // Checks run in order: To must not be before From, then
                            // CalendarUtility.isGreaterThanCurrentDate must return true, then the
                            // span from the From label must be at most 30 days. Each failed check
                            // shows its own alert and leaves the label unchanged.
                            if (toTimeInMillis >= fromTimeInMillis) {
                                if (CalendarUtility.isGreaterThanCurrentDate(selDate)) {
                                    int diffBetweenBothDates = CalendarUtility.getDiffBtwDatesInDays(mTxtFromDate.getText().toString(), selDate);
                                    if (diffBetweenBothDates <= 30) {
                                        // The accepted date is written without passing through
                                        // Translator, unlike the From picker's labels.
                                        txtDate.setText(selDate);
                                    } else {
                                        displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.error_date_greater_thirty)),
                                                Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                                Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                                "");
                                    }
                                } else {
                                    displayDialog.showDialog(Translator.getTranslation(mContext.getResources().getString(R.string.err_future_date_selection)),
                                            Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                            Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                            "");

                                }
                            } else {
                                displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.wrong_date_input)),
                                        Translator.getTranslation(mContext.getResources().getString(R.string.label_alert)),
                                        Translator.getTranslation(mContext.getResources().getString(R.string.label_ok)),
                                        "");
                            }
                        }

                    }
                }, mYear, mMonth, mDay);
        toDatePickerDialog.getDatePicker().setMaxDate(CalendarUtility.getTimeinMillisecon(CalendarUtility.getCurrentDate(), "dd-MMM-yyyy"));
        toDatePickerDialog.show();


    }


    /**
     * Requests complaints for the stored selections and the given range. When the network is
     * available, CommonBL reports back through TaskStatus. onTaskStarted shows the data area and
     * progress bar and hides the list and no-data text, and onTaskCompleted acts only on
     * WS_GET_COMPLAINTS.
     */
    private void getComplaints(final String mStrFrom, final String mStrTo) {
        if (Connectivity.isNetworkAvailable(mContext)) {
            new CommonBL().getComplaints(getActivity(), spId, selectedCarNo, selectedDriverId, mStrFrom, mStrTo, new TaskStatus() {
                @Override
                public void onTaskStarted(ServiceMethods serviceMethod) {
                    rlData.setVisibility((LinearLayout.VISIBLE));
                    progress.setVisibility(View.VISIBLE);
                    mComplaintsPenaltyRecyclerView.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.GONE);
                }

                @Override
                public void onTaskCompleted(ResponseDO response, ServiceMethods serviceMethods) {
                    // Results from any other service method fall through the switch, which leaves
                    // the progress bar visible and keeps both pickers locked.
                    switch (serviceMethods) {
                        case WS_GET_COMPLAINTS:
                            // Hiding the progress bar first unlocks the pickers whatever the
                            // response holds.
                            progress.setVisibility(View.GONE);
                            // The instanceof check also rejects a null data value, so the list is
                            // read only when it has the ComplaintsResponseDO type.
                            if (response.data != null && response.data instanceof ComplaintsResponseDO) {
                                ComplaintsResponseDO mComplaintsResponseDO = (ComplaintsResponseDO) response.data;
                                if (mComplaintsResponseDO.complaintsList != null && mComplaintsResponseDO.complaintsList.size() > 0) {
                                    // Each successful response builds a new TableAdapter and
                                    // replaces the previous one, so old rows never stay mixed with
                                    // the new result.
                                    complaintsPenaltyAdapter = new TableAdapter(mContext, mComplaintsResponseDO.complaintsList,false);
                                    mComplaintsPenaltyRecyclerView.setAdapter(complaintsPenaltyAdapter);
                                    rlData.setVisibility((LinearLayout.VISIBLE));
                                    mComplaintsPenaltyRecyclerView.setVisibility(View.VISIBLE);
                                    txtNoData.setVisibility(View.GONE);
                                } else {
                                    // A null or empty list hides the data area and shows the
                                    // no-data text instead.
                                    rlData.setVisibility((LinearLayout.GONE));
                                    progress.setVisibility(View.GONE);
                                    mComplaintsPenaltyRecyclerView.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // When data is missing or of another type, only a short toast
                                // appears; the list and no-data text stay hidden as onTaskStarted
                                // left them.
                                Toast.makeText(mContext, Translator.getTranslation(mContext.getResources().getString(R.string.err_msg_fetching_data)), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
        } else {
            // When there is no network, no request is sent and the views keep their current state;
            // the dialog uses the wrong_date_input message text.
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.wrong_date_input)),
                    Translator.getTranslation(
                            mContext.getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(
                            mContext.getResources().getString(R.string.label_ok)),
                    "");

        }
    }

}
