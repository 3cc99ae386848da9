/*
 * Shows the dues owed for one site, lets the user switch site, and takes a payment either through
 * a UPI flow or through a Razorpay checkout. Each backend request is made through a CommonBL call
 * whose answer arrives in onTaskCompleted, which dispatches on the ServiceMethods value. A card,
 * wallet, UPI or net-banking payment is therefore a chain of callbacks: createOrderID asks for a
 * Razorpay order, its reply triggers a backend order, that reply opens Checkout, and the checkout
 * result is posted back as a payment status. Results from other screens arrive in
 * onActivityResult, where a UPI result is encrypted with a key from native-lib and posted; a
 * failed or offline post schedules a repeating alarm that hands the encrypted result to
 * TransactionSummaryBroadcastReceiver. Fields such as from, orderid_razorpay, orderid_meru,
 * PaymentId_meru and Payment_method carry state between these callbacks, so the earlier step must
 * have run before the later one reads them.
 */
package com.sylebex.dis.views;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.SitePopupAdapter;
import com.sylebex.dis.dataobjects.CreateOrderIDDo;
import com.sylebex.dis.dataobjects.GetOutstandingDO;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.dataobjects.InitUPITransactionDO;
import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.PaymentStatusDo;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.RazorPayOrderIdDo;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceResponseDO;
import com.sylebex.dis.receivers.TransactionSummaryBroadcastReceiver;
import com.sylebex.dis.upi_integration.account_management.UPIAccountManagementResponseDO;
import com.sylebex.dis.upi_integration.set_m_pin.UPISetMPinResponseDO;
import com.sylebex.dis.upi_integration.transaction_service.UPITransactionServiceDO;
import com.sylebex.dis.upi_integration.transaction_service.UPITrxnServiceResponseDO;
import com.sylebex.dis.utility.AppConstants;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;
import com.razorpay.Checkout;
import com.razorpay.ExternalWalletListener;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.valdenix.merchanttoolkit.security.UPISecurity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses fields inherited from BaseActivity such as layoutInflater, llBaseContainer, toolbar,
 * customSizes and displayDialog. Handles every tap through onClick, and receives checkout outcomes
 * through the two Razorpay listener interfaces.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, PaymentResultWithDataListener, ExternalWalletListener {
    private LinearLayout llCarPopup;
    private LinearLayout llChild;
    /**
     * Sites passed in the "siteData" extra. The cast is unchecked, and the field is null when the
     * extra is missing, in which case the site picker shows an empty list.
     */
    private ArrayList<PersonProfileDO.SiteDO> mSiteData;
    /**
     * Service provider id from the "selectedSp" extra; it is sent with every dues fetch, UPI init,
     * order note and payment status.
     */
    private String spId = null;
    private TextView labelSelectSite;
    /**
     * Starts as the "selectedSiteName" extra, or as the "carnum" preference when the screen runs
     * in the "PKG" mode, and is replaced whenever the user picks a site; it appears in
     * descriptions, the CarNo field and the generated payment id.
     */
    private String selectedSite = null;

    private TextView mOutstandingType;
    private TextView mMinimumAmountDueType;
    private TextView mMinimumAmountDueValue;
    private TextView mOutstandingAmount;
    /**
     * The one editable amount, in rupees as text; validation, paisa conversion, order creation,
     * checkout and UPI init all read it at the moment they run.
     */
    private EditText mPayableOutstandingAmount;
    private Button btnPayNow;
    private LinearLayout mOutstandingContainer;
    /**
     * Payee and customer name, taken from the "spName" extra after removeSpetialCharacters has
     * turned listed symbols into spaces.
     */
    private String spName;

    private TextView mTxtNote;
    private TextView noteHeading;
    private TextView noteLabel_1;
    private TextView noteLabel_2;
    private TextView noteLabel_3;
    /**
     * 5 × 60 × 1000 = 300000 ms, the repeat interval of the alarm set by scheduleAlarm.
     */
    public static final int UPI_UPDATE_SUMMARY_INTERVAL = 5 * 60 * 1000;//5 minutes

    /**
     * Last dues response; only its first outstandingData entry is shown.
     */
    private GetOutstandingDO getOutstandingDO;

    /**
     * Last encrypted UPI result, kept so the WS_UPDATE_UPI_STATUS callback can hand the same
     * payload to scheduleAlarm when the post does not succeed.
     */
    private String encryptedJson;
    private static final String TAG = "PaymentActivity";
    /**
     * Request code for the SEND_SMS and READ_PHONE_STATE permission request;
     * onRequestPermissionsResult matches on it.
     */
    private static final int SEND_SMS_FROM_SELECTED_SIM_CARD = 102;

    /**
     * Set from the "isfromlock" extra; when true, each confirmed payment also sends the
     * NEW_DRIVER_REGISTER broadcast.
     */
    private boolean isFromLock = false;

    private TextView btnDebitCard;
    private Button btnWallet;
    private TextView btnUPI;
    private TextView btnNetBanking;
    private TextView txtPayHint;
    private TextView txtVehicleNo;
    /**
     * Tap targets for UPI, card and net banking; the TextViews inside them only carry labels.
     */
    LinearLayout ll_upi;
    LinearLayout rl_credit;
    LinearLayout rl_netbanking;
    private PaymentStatusDo paymentStatusDo;

    /**
     * Reply to the Razorpay order request; its fields are copied into the backend order request.
     */
    private RazorPayOrderIdDo razorPayOrderIdDo;
    /**
     * Reply to the backend order request; supplies orderid_meru and PaymentId_meru.
     */
    private CreateOrderIDDo createOrderIDDo;
    private GridView mUPIServiceRequestGrid;

    private AlertDialog.Builder alertDialogBuilder ;

    /**
     * Method code chosen by the tapped button: 1 card, 2 wallet, 3 UPI, 4 net banking.
     * createOrderID stores it, and the WS_POST_CREATE_ORDERID callback reads it to decide which
     * checkout method to enable.
     */
    int from;

    /**
     * Razorpay order id from WS_POST_RAZORPAY_ORDERID; passed to Checkout as order_id and sent
     * again with the payment status.
     */
    String orderid_razorpay;

    /**
     * Order and payment ids returned by the backend order call; getPaymentStatusrequest sends
     * both, so it depends on that call having finished.
     */
    String orderid_meru;
    String PaymentId_meru;

    /**
     * Text name of the chosen method, placed in the order notes and in the payment status request.
     */
    String Payment_method;

    /**
     * Id built by generatepaymentid for the current order and sent in the order notes as
     * Meru_PaymentId.
     */
    String generatepaymentid;

    static {
        // Loads the native library behind UpiEncryptionKey and the razorpay key methods; it runs
        // when the class is initialised, so the library is loaded before any of those native
        // methods can be called.
        System.loadLibrary("native-lib");
    }

    @Override
    public void initialize() {
        // Logs a screen-launch event with the stored login id, role and name when analytics is
        // available.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            mFirebaseAnalytics.logEvent("pay_dues_screen_launch", bundle);
        }
        disableNavigationDrawer();
        setToolbarTitle(R.string.label_pay_dues);
        // Asks the checkout library to prepare early, before the user opens checkout from
        // redirecttoRazorpay.
        Checkout.preload(getApplicationContext());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar back arrow hides the keyboard first, so it does not stay open over the
        // previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                PaymentActivity.this.onBackPressed();
            }
        });

        // The layout is inflated with no parent, so its root loses its layout_* attributes; the
        // explicit MATCH_PARENT params make it fill llBaseContainer.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.new_activity_payment, null);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llBaseContainer.addView(llChild);

        mSiteData = (ArrayList<PersonProfileDO.SiteDO>) getIntent().getSerializableExtra("siteData");
        spId = getIntent().getStringExtra("selectedSp");
        selectedSite = getIntent().getStringExtra("selectedSiteName");
        // spName is cleaned once here, so every later use (payee name, order name, checkout
        // extras) gets the cleaned text.
        spName = removeSpetialCharacters(getIntent().getStringExtra("spName"));
        isFromLock = getIntent().getBooleanExtra("isfromlock", false);

        btnDebitCard = (TextView) llChild.findViewById(R.id.btnDebitCard);
        btnWallet = (Button) llChild.findViewById(R.id.btnWallet);
        btnUPI = (TextView) llChild.findViewById(R.id.btnUPI);
        btnNetBanking = (TextView) llChild.findViewById(R.id.btnNetBanking);
        txtVehicleNo = (TextView) llChild.findViewById(R.id.labelVehicleNo);

        ll_upi = (LinearLayout) llChild.findViewById(R.id.ll_upi);
        rl_credit = (LinearLayout) llChild.findViewById(R.id.rl_credit);
        rl_netbanking = (LinearLayout) llChild.findViewById(R.id.rl_netbanking);

        // Only the wallet button, the three method containers, the site picker and btnPayNow get
        // click listeners; btnDebitCard, btnUPI and btnNetBanking are set up for their labels
        // only.
        btnWallet.setOnClickListener(this);
        ll_upi.setOnClickListener(this);
        rl_credit.setOnClickListener(this);
        rl_netbanking.setOnClickListener(this);

        llCarPopup = (LinearLayout) llChild.findViewById(R.id.select_car_spinner);
        llCarPopup.setOnClickListener(this);

        // In "PKG" mode (case-insensitive match on the stored pkg value) the site picker is hidden
        // and disabled, and the site comes from the stored "carnum" value instead of the intent.
        if (SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")) {
            txtVehicleNo.setVisibility(View.GONE);
            llCarPopup.setEnabled(false);
            llCarPopup.setVisibility(View.GONE);
            selectedSite = SharedPrefUtils.getStringValue("SplashService", "carnum");
        } else {
            txtVehicleNo.setVisibility(View.VISIBLE);
            llCarPopup.setEnabled(true);
            llCarPopup.setVisibility(View.VISIBLE);
        }

        llCarPopup.setPadding(customSizes.getWidthSize(20), customSizes.getWidthSize(24), customSizes.getWidthSize(20), customSizes.getWidthSize(24));
        labelSelectSite = (TextView) llChild.findViewById(R.id.labelSelectSite);
        // Shows whichever site was chosen above; this can be null if neither the extra nor the
        // preference held a value.
        labelSelectSite.setText(selectedSite);

        mOutstandingType = (TextView) llChild.findViewById(R.id.outstandingType);
        mOutstandingAmount = (TextView) llChild.findViewById(R.id.outstandingValue);
        mMinimumAmountDueType = (TextView) llChild.findViewById(R.id.txt_minimum_due_for_day_type);
        txtPayHint = (TextView) llChild.findViewById(R.id.txt_pay_hint);
        mMinimumAmountDueValue = (TextView) llChild.findViewById(R.id.txt_minimum_due_for_day);
        mTxtNote = (TextView) llChild.findViewById(R.id.labelNote);
        noteHeading = (TextView) llChild.findViewById(R.id.noteHeading);
        noteLabel_1 = (TextView) llChild.findViewById(R.id.noteLabel_1);
        noteLabel_2 = (TextView) llChild.findViewById(R.id.noteLabel_2);
        noteLabel_3 = (TextView) llChild.findViewById(R.id.noteLabel_3);
        mPayableOutstandingAmount = (EditText) llChild.findViewById(R.id.payableOutstandingAmount);
        // Returning false leaves the touch unconsumed, so the EditText still handles focus, cursor
        // and keyboard as usual.
        mPayableOutstandingAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        btnPayNow = (Button) llChild.findViewById(R.id.btnPayNow);
        btnPayNow.setOnClickListener(this);
        mOutstandingContainer = (LinearLayout) llChild.findViewById(R.id.llOutstandingContainer);

        // Labels are translated only after every view has been looked up; the dues fetch comes
        // last so its callback finds all views ready.
        bindTranslationToUI();
        getOutstandingAmount(spId, selectedSite);
    }

    /**
     * Stores the encrypted UPI response and schedules repeated retries of its status update.
     */
    public void scheduleAlarm(String encryptedResponse) {
        // The encrypted result and a request counter reset to 1 are saved under the
        // "upiCredentials" preferences, where they persist beyond this screen.
        KeyValue keyValueUpiCredentials = new KeyValue();
        keyValueUpiCredentials.dataType = SharedPrefUtils.DATA_TYPE_STRING;
        keyValueUpiCredentials.valueString = encryptedResponse;
        keyValueUpiCredentials.keyString = "encryptedREsponse";

        KeyValue requestCount = new KeyValue();
        requestCount.dataType = SharedPrefUtils.DATA_TYPE_INT;
        requestCount.valueInt = 1;
        requestCount.keyString = "requestCount";

        SharedPrefUtils.setValue("upiCredentials", keyValueUpiCredentials);
        SharedPrefUtils.setValue("upiCredentials", requestCount);

        // A fixed request code means each call builds the same PendingIntent; FLAG_UPDATE_CURRENT
        // replaces its extras with the newest payload instead of creating a second one.
        int alarmId = AppConstants.TRANSACTION_SUMMARY_ACTION;
        Intent intent = new Intent(this, TransactionSummaryBroadcastReceiver.class);
        intent.putExtra("encryptedREsponse", encryptedResponse);
        intent.putExtra("alarmId", alarmId);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is now in elapsed-realtime time, and then every 300000 ms. The WAKEUP
        // type wakes the device. Calling setRepeating again with the same PendingIntent replaces
        // the earlier alarm instead of adding one.
        long firstTime = SystemClock.elapsedRealtime();
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime, UPI_UPDATE_SUMMARY_INTERVAL, alarmIntent);

    }

    /**
     * Runs each label through Translator.getTranslation so the screen text follows the active
     * translation, not the raw string resources.
     */
    private void bindTranslationToUI(){
        btnPayNow.setText(Translator.getTranslation(getResources().getString(R.string.label_pay)));
        mOutstandingType.setText(Translator.getTranslation(getResources().getString(R.string.outstanding_due)));
        mMinimumAmountDueType.setText(Translator.getTranslation(getResources().getString(R.string.label_minimum_due_for_the_day)));
        txtPayHint.setText(Translator.getTranslation(getResources().getString(R.string.label_pay_amount)));
        noteLabel_3.setText(Translator.getTranslation(getResources().getString(R.string.err_max_limit_for_trxn)));
        noteLabel_2.setText(Translator.getTranslation(getResources().getString(R.string.upi_note_2)));
        noteLabel_1.setText(Translator.getTranslation(getResources().getString(R.string.upi_note_1)));
        noteHeading.setText(Translator.getTranslation(getResources().getString(R.string.upi_note)));
        btnDebitCard.setText(Translator.getTranslation(getResources().getString(R.string.lable_payment_type_debit_card)));
        btnWallet.setText(Translator.getTranslation(getResources().getString(R.string.label_payment_type_wallet)));
        btnUPI.setText(Translator.getTranslation(getResources().getString(R.string.label_payment_type_upi)));
        btnNetBanking.setText(Translator.getTranslation(getResources().getString(R.string.label_payment_type_net_banking)));
        txtVehicleNo.setText(Translator.getTranslation(getResources().getString(R.string.label_vehicle_no)));
    }

    /**
     * Builds a new full-screen dialog listing mSiteData on each call. Picking an entry changes the
     * selected site and re-fetches dues for it.
     */
    public void showSiteDialog() {
        final Dialog dialog = new Dialog(PaymentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        View mView = layoutInflater.inflate(R.layout.car_popup_layout, null);
        TextView header = (TextView) mView.findViewById(R.id.headerPopup);
        header.setTextSize(customSizes.getFontSize(50));
        header.setPadding(customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15));
        TextView clearSelectionText = (TextView) mView.findViewById(R.id.clearSelectionCar);
        LinearLayout llClearSelection = (LinearLayout) mView.findViewById(R.id.llClearSelection);
        clearSelectionText.setTextSize(customSizes.getFontSize(30));
        // The clear-selection row is hidden, so the only way out is picking a site or cancelling
        // the dialog.
        llClearSelection.setVisibility(View.GONE);
        header.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)));
        clearSelectionText.setText(Translator.getTranslation(getResources().getString(R.string.popup_clear_selection)));
        RecyclerView mCarPopupRecyclerView = (RecyclerView) mView.findViewById(R.id.carPopupRecyclerView);

        dialog.setContentView(mView);
        // This width (screen width minus 60 px) is later overridden, because the params applied
        // after show() set width to MATCH_PARENT.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - 60;

        // The adapter is attached only when there are sites, so a null or empty list leaves the
        // recycler with no items.
        if (mSiteData != null && mSiteData.size() > 0) {
            SitePopupAdapter adapter = new SitePopupAdapter(this, mSiteData);
            mCarPopupRecyclerView.setAdapter(adapter);
        }

        mCarPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(PaymentActivity.this, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the tapped position from mSiteData; the label, selectedSite and the dues
                // request all use that entry's siteName. The dialog is then hidden with hide()
                // rather than dismissed.
                labelSelectSite.setText(mSiteData.get(position).siteName);
                selectedSite = mSiteData.get(position).siteName;
                getOutstandingAmount(spId, selectedSite);
                dialog.hide();
            }
        }));

        mCarPopupRecyclerView.setLayoutManager(new LinearLayoutManager(PaymentActivity.this));
        mCarPopupRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Copies the dialog's window attributes, widens them to fill the screen, and applies them
        // after show(), so they replace the layout the window takes when shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Every request started through CommonBL shows the loader; each branch of onTaskCompleted
     * hides it again.
     */
    @Override
    public void onTaskStarted(ServiceMethods method) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO rdo, ServiceMethods method) {
        switch (method) {
            case WS_GET_OUTSTANDING:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof GetOutstandingDO) {
                    getOutstandingDO = (GetOutstandingDO) rdo.data;
                    // A "SUCCESS" status (any letter case) reveals the dues container; any other
                    // status shows the server message and leaves the previous figures in place.
                    if (getOutstandingDO.status.equalsIgnoreCase("SUCCESS")) {
                        mOutstandingContainer.setVisibility(View.VISIBLE);
                        if (getOutstandingDO.outstandingData != null && getOutstandingDO.outstandingData.size() > 0) {
                            mMinimumAmountDueValue.setText(Translator.getTranslation(getOutstandingDO.outstandingData.get(0).minimumAmountDueForDay));
                            mOutstandingAmount.setText(Translator.getTranslation(getOutstandingDO.outstandingData.get(0).netOutstandingAmount));
                        }
                        // Prefills the pay field with the net dues capped at 10000. For example,
                        // 15000 becomes "10000.00" and 2500.50 stays "2500.50".
                        if (StringUtils.getDouble(getOutstandingDO.outstandingData.get(0).netOutstandingAmount) > 10000.0) {
                            mPayableOutstandingAmount.setText("10000.00");
                        } else {
                            String netOutstandingAmountVal = getOutstandingDO.outstandingData.get(0).netOutstandingAmount;
                            // Any value with a minus sign (a credit balance) is shown as "0.00",
                            // so the prefilled amount later fails the minimum-of-1 check.
                            if (netOutstandingAmountVal.contains("-")) {
                                netOutstandingAmountVal = "0.00";
                            }
                            mPayableOutstandingAmount.setText(netOutstandingAmountVal);
                            // Focus is cleared so the cursor does not sit in the prefilled field
                            // after a site change.
                            mPayableOutstandingAmount.clearFocus();
                        }
                    } else {
                        Toast.makeText(this, Translator.getTranslation(getOutstandingDO.message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            // Answer to updateUPITransactionStatus. Status code 200 shows the server message; any
            // other code, or a missing reply, reschedules the retry alarm with encryptedJson as
            // set by onActivityResult.
            case WS_UPDATE_UPI_STATUS:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof ServiceResponseDO) {
                    ServiceResponseDO UpdateUPITransactionStatusDO = (ServiceResponseDO) rdo.data;
                    if (UpdateUPITransactionStatusDO.statuscode == 200) {
                        Toast.makeText(this, Translator.getTranslation(UpdateUPITransactionStatusDO.message), Toast.LENGTH_SHORT).show();
                    } else {
                        scheduleAlarm(encryptedJson);
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                    scheduleAlarm(encryptedJson);
                }
                break;
            // Answer to initUPITransaction. Merchant id, key, transaction id and app name come
            // from the reply; amount is read from the pay field now; payee name is spName.
            case WS_UPI_INIT_TRANSACTION_SERVICE:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof InitUPITransactionDO) {
                    InitUPITransactionDO initUPITransactionDO = (InitUPITransactionDO) rdo.data;
                    UPITransactionServiceDO upitsdo = new UPITransactionServiceDO();
                    JSONObject upitsrJsonObject = new JSONObject();
                    try {
                        upitsdo.mid = initUPITransactionDO.mid;
                        upitsdo.merchantKey = initUPITransactionDO.merchantKey;
                        upitsdo.merchantTxnID = initUPITransactionDO.merchantTrxnId;
                        // For example, provider id "SP1" and site "X1" give "Transaction made by
                        // SP1 for site X1".
                        upitsdo.transactionDesc = "Transaction made by " + spId + " for site " + selectedSite;
                        upitsdo.currency = "INR";
                        upitsdo.appName = initUPITransactionDO.merchantAppName;
                        upitsdo.payeeName = spName;
                        upitsdo.paymentType = "P2M";
                        upitsdo.transactionType = "PAY";
                        // Most payer and payee fields are sent as empty strings, and the last two
                        // extra fields as "NA".
                        upitsdo.payeePayAddress = "";
                        upitsdo.payeeAccntNo = "";
                        upitsdo.payeeIFSC = "";
                        upitsdo.payeeAadhaarNo = "";
                        upitsdo.payeeMobileNo = "";
                        upitsdo.merchantCatCode = "7322";
                        upitsdo.expiryTime = "";
                        upitsdo.payerAccntNo = "";
                        upitsdo.payerIFSC = "";
                        upitsdo.payerAadhaarNo = "";
                        upitsdo.payerMobileNo = "";
                        upitsdo.payerPaymentAddress = "";
                        upitsdo.subMerchantID = "";
                        upitsdo.whitelistedAccnts = "";
                        upitsdo.payerMMID = "";
                        upitsdo.payeeMMID = "";
                        upitsdo.refurl = "";
                        upitsdo.amount = mPayableOutstandingAmount.getText().toString();
                        upitsdo.additionField1 = "";
                        upitsdo.additionField2 = "";
                        upitsdo.additionField3 = "";
                        upitsdo.additionField4 = "";
                        upitsdo.additionField5 = "";
                        upitsdo.additionField6 = "";
                        upitsdo.additionField7 = "";
                        upitsdo.additionField8 = "";
                        upitsdo.additionField9 = "NA";
                        upitsdo.additionField10 = "NA";

                        // The Bundle and the JSON object hold the same keys and values as upitsdo.
                        // The extra fields use the keys add1 to add10, the same keys read back in
                        // onActivityResult.
                        Bundle bundle = new Bundle();
                        bundle.putString("mid", upitsdo.mid);
                        bundle.putString("merchantKey", upitsdo.merchantKey);
                        bundle.putString("merchantTxnID", upitsdo.merchantTxnID);
                        bundle.putString("transactionDesc", upitsdo.transactionDesc);
                        bundle.putString("amount", upitsdo.amount);
                        bundle.putString("currency", upitsdo.currency);
                        bundle.putString("appName", upitsdo.appName);
                        bundle.putString("payeeName", upitsdo.payeeName);
                        bundle.putString("paymentType", upitsdo.paymentType);
                        bundle.putString("transactionType", upitsdo.transactionType);
                        bundle.putString("payeePayAddress", upitsdo.payeePayAddress);
                        bundle.putString("payeeAccntNo", upitsdo.payeeAccntNo);
                        bundle.putString("payeeIFSC", upitsdo.payeeIFSC);
                        bundle.putString("payeeAadhaarNo", upitsdo.payeeAadhaarNo);
                        bundle.putString("payeeMobileNo", upitsdo.payeeMobileNo);
                        bundle.putString("merchantCatCode", upitsdo.merchantCatCode);
                        bundle.putString("expiryTime", upitsdo.expiryTime);
                        bundle.putString("payerAccntNo", upitsdo.payerAccntNo);
                        bundle.putString("payerIFSC", upitsdo.payerIFSC);
                        bundle.putString("payerAadhaarNo", upitsdo.payerAadhaarNo);
                        bundle.putString("payerMobileNo", upitsdo.payerMobileNo);
                        bundle.putString("payerPaymentAddress", upitsdo.payerPaymentAddress);
                        bundle.putString("subMerchantID", upitsdo.subMerchantID);
                        bundle.putString("whitelistedAccnts", upitsdo.whitelistedAccnts);
                        bundle.putString("refurl", upitsdo.refurl);
                        bundle.putString("payerMMID", upitsdo.payerMMID);
                        bundle.putString("payeeMMID", upitsdo.payeeMMID);

                        bundle.putString("add1", upitsdo.additionField1);
                        bundle.putString("add2", upitsdo.additionField2);
                        bundle.putString("add3", upitsdo.additionField3);
                        bundle.putString("add4", upitsdo.additionField4);
                        bundle.putString("add5", upitsdo.additionField5);
                        bundle.putString("add6", upitsdo.additionField6);
                        bundle.putString("add7", upitsdo.additionField7);
                        bundle.putString("add8", upitsdo.additionField8);
                        bundle.putString("add9", upitsdo.additionField9);
                        bundle.putString("add10", upitsdo.additionField10);

                        upitsrJsonObject.put("mid", upitsdo.mid);
                        upitsrJsonObject.put("merchantKey", upitsdo.merchantKey);
                        upitsrJsonObject.put("merchantTxnID", upitsdo.merchantTxnID);
                        upitsrJsonObject.put("transactionDesc", upitsdo.transactionDesc);
                        upitsrJsonObject.put("amount", upitsdo.amount);
                        upitsrJsonObject.put("currency", upitsdo.currency);
                        upitsrJsonObject.put("appName", upitsdo.appName);
                        upitsrJsonObject.put("payeeName", upitsdo.payeeName);
                        upitsrJsonObject.put("paymentType", upitsdo.paymentType);
                        upitsrJsonObject.put("transactionType", upitsdo.transactionType);
                        upitsrJsonObject.put("payeePayAddress", upitsdo.payeePayAddress);
                        upitsrJsonObject.put("payeeAccntNo", upitsdo.payeeAccntNo);
                        upitsrJsonObject.put("payeeIFSC", upitsdo.payeeIFSC);
                        upitsrJsonObject.put("payeeAadhaarNo", upitsdo.payeeAadhaarNo);
                        upitsrJsonObject.put("payeeMobileNo", upitsdo.payeeMobileNo);
                        upitsrJsonObject.put("merchantCatCode", upitsdo.merchantCatCode);
                        upitsrJsonObject.put("expiryTime", upitsdo.expiryTime);
                        upitsrJsonObject.put("payerAccntNo", upitsdo.payerAccntNo);
                        upitsrJsonObject.put("payerIFSC", upitsdo.payerIFSC);
                        upitsrJsonObject.put("payerAadhaarNo", upitsdo.payerAadhaarNo);
                        upitsrJsonObject.put("payerMobileNo", upitsdo.payerMobileNo);
                        upitsrJsonObject.put("payerPaymentAddress", upitsdo.payerPaymentAddress);
                        upitsrJsonObject.put("subMerchantID", upitsdo.subMerchantID);
                        upitsrJsonObject.put("whitelistedAccnts", upitsdo.whitelistedAccnts);
                        upitsrJsonObject.put("refurl", upitsdo.refurl);
                        upitsrJsonObject.put("payerMMID", upitsdo.payerMMID);
                        upitsrJsonObject.put("payeeMMID", upitsdo.payeeMMID);

                        upitsrJsonObject.put("add1", upitsdo.additionField1);
                        upitsrJsonObject.put("add2", upitsdo.additionField2);
                        upitsrJsonObject.put("add3", upitsdo.additionField3);
                        upitsrJsonObject.put("add4", upitsdo.additionField4);
                        upitsrJsonObject.put("add5", upitsdo.additionField5);
                        upitsrJsonObject.put("add6", upitsdo.additionField6);
                        upitsrJsonObject.put("add7", upitsdo.additionField7);
                        upitsrJsonObject.put("add8", upitsdo.additionField8);
                        upitsrJsonObject.put("add9", upitsdo.additionField9);
                        upitsrJsonObject.put("add10", upitsdo.additionField10);
                        // Both forms are written through LogUtils.error. Any exception while
                        // filling them is swallowed, and nothing is shown to the user.
                        LogUtils.error(TAG, "Transaction Service REQUEST JSON " + upitsrJsonObject);
                        LogUtils.error(TAG, "Transaction Service REQUEST BUNDLE " + bundle);
                    } catch (Exception ignored) {

                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            // Reply to the Razorpay order request. Only status "created" (exact case) continues;
            // any other status is toasted as is.
            case WS_POST_RAZORPAY_ORDERID:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof RazorPayOrderIdDo) {
                    razorPayOrderIdDo = (RazorPayOrderIdDo) rdo.data;
                    if (razorPayOrderIdDo.status.equals("created")){
                        orderid_razorpay = razorPayOrderIdDo.id;
                        // With a non-null order id, two objects are built: the full order copied
                        // from the reply plus name, contact number and app source, and a short
                        // status record with id, amount, creation time and number.
                        if(orderid_razorpay!=null)
                        {
                            JSONObject json = new JSONObject();
                            JSONObject note = new JSONObject();

                            try {
                                json.put("id", orderid_razorpay);
                                json.put("entity", razorPayOrderIdDo.entity);
                                json.put("amount", razorPayOrderIdDo.amount);
                                json.put("amount_paid", razorPayOrderIdDo.amount_paid);
                                json.put("amount_due", razorPayOrderIdDo.amount_due);
                                json.put("currency", razorPayOrderIdDo.currency);
                                json.put("receipt", razorPayOrderIdDo.receipt);
                                json.put("offer_id", razorPayOrderIdDo.offer_id);
                                json.put("status", razorPayOrderIdDo.status);
                                json.put("attempts", razorPayOrderIdDo.attempts);
                                json.put("notes", razorPayOrderIdDo.notes);
                                json.put("email","");
                                json.put("name",spName);
                                json.put("created_at", razorPayOrderIdDo.created_at);
                                // Contact number comes from the launching intent's
                                // "personContactNo" extra; if it is missing, JSONObject.put with a
                                // null value leaves the key out.
                                json.put("mobile_number", getIntent().getStringExtra("personContactNo"));
                                json.put("appsource","meru_partner");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONObject status = new JSONObject();
                            try {
                                status.put("id",orderid_razorpay);
                                status.put("amount",razorPayOrderIdDo.amount);
                                status.put("createdate", String.valueOf(razorPayOrderIdDo.created_at));
                                status.put("mobile_number",getIntent().getStringExtra("personContactNo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sends both objects to the backend; its answer comes back as
                            // WS_POST_CREATE_ORDERID.
                            getCreateOrderIDrequest(json,status);
                        }
                    }else {
                        Toast.makeText(this,Translator.getTranslation(razorPayOrderIdDo.status), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            // Reply to the backend order call. StatusCode 0 means success: the backend ids are
            // kept and the checkout opens with the one method that matches from.
            case WS_POST_CREATE_ORDERID:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof CreateOrderIDDo) {
                    LogUtils.error("orderid",rdo.toString());
                    createOrderIDDo = (CreateOrderIDDo) rdo.data;


                    if (createOrderIDDo.StatusCode==0){

                        orderid_meru = createOrderIDDo.OrderId;
                        PaymentId_meru = createOrderIDDo.PaymentId;
                        // Exactly one flag is true per branch, in redirecttoRazorpay's order (upi,
                        // card, wallet, netbanking). For example, from == 3 gives
                        // (true,false,false,false). A from value outside 1–4 opens no checkout.
                        if (from==1){
                            Payment_method = "Card";
                            redirecttoRazorpay(false,true,false,false,orderid_meru,orderid_razorpay);
                        }else if(from==2){
                            Payment_method = "Wallet";
                            redirecttoRazorpay(false,false,true,false,orderid_meru,orderid_razorpay);
                        }else if(from==3){
                            Payment_method = "UPI";
                            redirecttoRazorpay(true,false,false,false,orderid_meru,orderid_razorpay);
                        }else if(from==4){
                            Payment_method = "NetBanking";
                            redirecttoRazorpay(false,false,false,true,orderid_meru,orderid_razorpay);
                        }
                    }else {
                        Toast.makeText(this,Translator.getTranslation(createOrderIDDo.StatusMessage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;

            // Reply to getPaymentStatusrequest, sent after both a successful and a failed
            // checkout. StatusCode 0 shows the server message in a dialog that can only be closed
            // with Ok.
            case WS_POST_PAYMENT_STATUS:
                hideNewLoader();
                if (rdo.data != null && rdo.data instanceof PaymentStatusDo) {
                    LogUtils.error("paymentstatus",rdo.toString());
                    paymentStatusDo = (PaymentStatusDo) rdo.data;
                    if (paymentStatusDo.StatusCode==0){
                        alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setTitle("Payment Result");
                        // Ok re-fetches dues for the current site and, for a lock-screen launch,
                        // sends NEW_DRIVER_REGISTER with isfromlock set, addressed by setPackage
                        // to one receiving package only.
                        alertDialogBuilder.setPositiveButton("Ok", (dialog,which)->{

                            dialog.dismiss();
                            getOutstandingAmount(spId, selectedSite);
                            if (isFromLock) {
                                Intent registerIntent = new Intent("NEW_DRIVER_REGISTER");
                                registerIntent.putExtra("isfromlock", true);
                                registerIntent.setPackage("com.quasavo.merumobile");
                                sendBroadcast(registerIntent);
                            }
                        });
                        alertDialogBuilder.setMessage(paymentStatusDo.StatusMessage);
                        alertDialogBuilder.show();
                    }else {
                        Toast.makeText(this,Translator.getTranslation(paymentStatusDo.StatusMessage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(rdo.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 3 are handled only for RESULT_OK with data; a cancelled screen is
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            UPITrxnServiceResponseDO upitsrdo = new UPITrxnServiceResponseDO();
            JSONObject upitrJsonObject = new JSONObject();
            try {
                Bundle bundle = data.getExtras();
                upitsrdo.pgMeTrnRefNo = bundle.getString("pgMeTrnRefNo");
                upitsrdo.orderNo = bundle.getString("orderNo");
                upitsrdo.txnAmount = bundle.getString("txnAmount");
                upitsrdo.tranAuthdate = bundle.getString("tranAuthdate");
                upitsrdo.statusCode = bundle.getString("status");
                upitsrdo.statusDesc = bundle.getString("statusDesc");

                // Status "S" (case-insensitive) shows the success dialog at once. The result is
                // still encrypted and posted whatever the status, so the server sees failures too.
                if (upitsrdo.statusCode.equalsIgnoreCase("S")) {
                    showSuccessDialog(upitsrdo.txnAmount);
                }

                upitsrdo.responsecode = bundle.getString("responsecode");
                upitsrdo.approvalCode = bundle.getString("approvalCode");
                upitsrdo.payerVA = bundle.getString("payerVA");
                upitsrdo.npciTxnId = bundle.getString("npciTxnId");
                upitsrdo.refId = bundle.getString("refId");
                upitsrdo.payerAccountNo = bundle.getString("payerAccountNo");
                upitsrdo.payerIfsc = bundle.getString("payerIfsc");
                upitsrdo.payerAccName = bundle.getString("payerAccName");
                upitsrdo.additionField1 = bundle.getString("add1");
                upitsrdo.additionField2 = bundle.getString("add2");
                upitsrdo.additionField3 = bundle.getString("add3");
                upitsrdo.additionField4 = bundle.getString("add4");
                upitsrdo.additionField5 = bundle.getString("add5");
                upitsrdo.additionField6 = bundle.getString("add6");
                upitsrdo.additionField7 = bundle.getString("add7");
                upitsrdo.additionField8 = bundle.getString("add8");
                upitsrdo.additionField9 = bundle.getString("add9");
                upitsrdo.additionField10 = bundle.getString("add10");
                upitrJsonObject.put("pgMeTrnRefNo", bundle.getString("pgMeTrnRefNo"));
                upitrJsonObject.put("orderNo", bundle.getString("orderNo"));
                upitrJsonObject.put("txnAmount", bundle.getString("txnAmount"));
                upitrJsonObject.put("tranAuthdate", bundle.getString("tranAuthdate"));
                upitrJsonObject.put("status", bundle.getString("status"));
                upitrJsonObject.put("statusDesc", bundle.getString("statusDesc"));
                upitrJsonObject.put("responsecode", bundle.getString("responsecode"));
                upitrJsonObject.put("approvalCode", bundle.getString("approvalCode"));
                upitrJsonObject.put("payerVA", bundle.getString("payerVA"));
                upitrJsonObject.put("npciTxnId", bundle.getString("npciTxnId"));
                upitrJsonObject.put("refId", bundle.getString("refId"));
                upitrJsonObject.put("payerAccountNo", bundle.getString("payerAccountNo"));
                upitrJsonObject.put("payerIfsc", bundle.getString("payerIfsc"));
                upitrJsonObject.put("payerAccName", bundle.getString("payerAccName"));
                upitrJsonObject.put("add1", bundle.getString("add1"));
                upitrJsonObject.put("add2", bundle.getString("add2"));
                upitrJsonObject.put("add3", bundle.getString("add3"));
                upitrJsonObject.put("add4", bundle.getString("add4"));
                upitrJsonObject.put("add5", bundle.getString("add5"));
                upitrJsonObject.put("add6", bundle.getString("add6"));
                upitrJsonObject.put("add7", bundle.getString("add7"));
                upitrJsonObject.put("add8", bundle.getString("add8"));
                upitrJsonObject.put("add9", bundle.getString("add9"));
                upitrJsonObject.put("add10", bundle.getString("add10"));
                // All returned fields, including the extras add1 to add10, are serialised as JSON
                // and encrypted with the UPISecurity helper, using the key from the native
                // UpiEncryptionKey.
                String upitsrJson = upitrJsonObject.toString();
                LogUtils.error(TAG, "onActivityResult: " + upitrJsonObject);
                LogUtils.error(TAG, "onActivityResult BUNDLE " + bundle);
                // The encrypted text is kept in the field before posting, so the
                // WS_UPDATE_UPI_STATUS callback or the offline branch can schedule retries with
                // it.
                encryptedJson = new UPISecurity().encrypt(upitsrJson, UpiEncryptionKey());
                updateUPITransactionStatus(encryptedJson);

            } catch (JSONException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            UPISetMPinResponseDO upiSetMPinResponseDO = new UPISetMPinResponseDO();
            JSONObject upismpinrJsonObject = new JSONObject();
            try {
                Bundle bundle = data.getExtras();
                upiSetMPinResponseDO.pgMeTrnRefNo = bundle.getString("pgMeTrnRefNo");
                upiSetMPinResponseDO.yblRefId = bundle.getString("yblRefId");
                upiSetMPinResponseDO.virtualAddress = bundle.getString("virtualAddress");
                upiSetMPinResponseDO.status = bundle.getString("status");
                upiSetMPinResponseDO.statusdesc = bundle.getString("statusdesc");
                upiSetMPinResponseDO.date = bundle.getString("date");
                upiSetMPinResponseDO.accountNo = bundle.getString("accountNo");
                upiSetMPinResponseDO.accName = bundle.getString("accName");
                upiSetMPinResponseDO.ifsc = bundle.getString("ifsc");
                upiSetMPinResponseDO.additionField1 = bundle.getString("add1");
                upiSetMPinResponseDO.additionField2 = bundle.getString("add2");
                upiSetMPinResponseDO.additionField3 = bundle.getString("add3");
                upiSetMPinResponseDO.additionField4 = bundle.getString("add4");
                upiSetMPinResponseDO.additionField5 = bundle.getString("add5");
                upiSetMPinResponseDO.additionField6 = bundle.getString("add6");
                upiSetMPinResponseDO.additionField7 = bundle.getString("add7");
                upiSetMPinResponseDO.additionField8 = bundle.getString("add8");
                upiSetMPinResponseDO.additionField9 = bundle.getString("add9");
                upiSetMPinResponseDO.additionField10 = bundle.getString("add10");

                upismpinrJsonObject.put("pgMeTrnRefNo", bundle.getString("pgMeTrnRefNo"));
                upismpinrJsonObject.put("yblRefId", bundle.getString("yblRefId"));
                upismpinrJsonObject.put("virtualAddress", bundle.getString("virtualAddress"));
                upismpinrJsonObject.put("status", bundle.getString("status"));
                upismpinrJsonObject.put("statusdesc", bundle.getString("statusdesc"));
                upismpinrJsonObject.put("date", bundle.getString("date"));
                upismpinrJsonObject.put("accountNo", bundle.getString("accountNo"));
                upismpinrJsonObject.put("accName", bundle.getString("accName"));
                upismpinrJsonObject.put("ifsc", bundle.getString("ifsc"));
                upismpinrJsonObject.put("add1", bundle.getString("add1"));
                upismpinrJsonObject.put("add2", bundle.getString("add2"));
                upismpinrJsonObject.put("add3", bundle.getString("add3"));
                upismpinrJsonObject.put("add4", bundle.getString("add4"));
                upismpinrJsonObject.put("add5", bundle.getString("add5"));
                upismpinrJsonObject.put("add6", bundle.getString("add6"));
                upismpinrJsonObject.put("add7", bundle.getString("add7"));
                upismpinrJsonObject.put("add8", bundle.getString("add8"));
                upismpinrJsonObject.put("add9", bundle.getString("add9"));
                upismpinrJsonObject.put("add10", bundle.getString("add10"));
                LogUtils.error(TAG, "onActivityResult: " + upismpinrJsonObject);
            } catch (JSONException ignored) {

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            UPIAccountManagementResponseDO upiAccountManagementResponseDO = new UPIAccountManagementResponseDO();
            JSONObject upcrJsonObject = new JSONObject();
            try {
                Bundle bundle = data.getExtras();
                upiAccountManagementResponseDO.pgMeTrnRefNo = bundle.getString("pgMeTrnRefNo");
                upiAccountManagementResponseDO.yblRefId = bundle.getString("yblRefId");
                upiAccountManagementResponseDO.virtualAddress = bundle.getString("virtualAddress");
                upiAccountManagementResponseDO.status = bundle.getString("status");
                upiAccountManagementResponseDO.statusdesc = bundle.getString("statusdesc");
                upiAccountManagementResponseDO.date = bundle.getString("registrationDate");
                upiAccountManagementResponseDO.accountNo = bundle.getString("accountNo");
                upiAccountManagementResponseDO.ifsc = bundle.getString("ifsc");
                upiAccountManagementResponseDO.accName = bundle.getString("accName");
                upiAccountManagementResponseDO.additionField1 = bundle.getString("add1");
                upiAccountManagementResponseDO.additionField2 = bundle.getString("add2");
                upiAccountManagementResponseDO.additionField3 = bundle.getString("add3");
                upiAccountManagementResponseDO.additionField4 = bundle.getString("add4");
                upiAccountManagementResponseDO.additionField5 = bundle.getString("add5");
                upiAccountManagementResponseDO.additionField6 = bundle.getString("add6");
                upiAccountManagementResponseDO.additionField7 = bundle.getString("add7");
                upiAccountManagementResponseDO.additionField8 = bundle.getString("add8");
                upiAccountManagementResponseDO.additionField9 = bundle.getString("add9");
                upiAccountManagementResponseDO.additionField10 = bundle.getString("add10");

                upcrJsonObject.put("pgMeTrnRefNo", bundle.getString("pgMeTrnRefNo"));
                upcrJsonObject.put("yblRefId", bundle.getString("yblRefId"));
                upcrJsonObject.put("virtualAddress", bundle.getString("virtualAddress"));
                upcrJsonObject.put("status", bundle.getString("status"));
                upcrJsonObject.put("statusdesc", bundle.getString("statusdesc"));
                upcrJsonObject.put("registrationDate", bundle.getString("registrationDate"));
                upcrJsonObject.put("accountNo", bundle.getString("accountNo"));
                upcrJsonObject.put("ifsc", bundle.getString("ifsc"));
                upcrJsonObject.put("accName", bundle.getString("accName"));
                upcrJsonObject.put("add1", bundle.getString("add1"));
                upcrJsonObject.put("add2", bundle.getString("add2"));
                upcrJsonObject.put("add3", bundle.getString("add3"));
                upcrJsonObject.put("add4", bundle.getString("add4"));
                upcrJsonObject.put("add5", bundle.getString("add5"));
                upcrJsonObject.put("add6", bundle.getString("add6"));
                upcrJsonObject.put("add7", bundle.getString("add7"));
                upcrJsonObject.put("add8", bundle.getString("add8"));
                upcrJsonObject.put("add9", bundle.getString("add9"));
                upcrJsonObject.put("add10", bundle.getString("add10"));

                LogUtils.error(TAG, "onActivityResult: " + upcrJsonObject);
            } catch (JSONException ignored) {

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 12389 && data!=null){
            int status = data.getIntExtra("razor_pay_status",0);
            if(status == 1){
                // Status 1 re-fetches dues using the provider and site from the launching intent,
                // not the site the user may have picked since.
                getOutstandingAmount(getIntent().getStringExtra("selectedSp"),
                        getIntent().getStringExtra("selectedSiteName"));
                if (isFromLock) {
                    Intent registerIntent = new Intent("NEW_DRIVER_REGISTER");
                    registerIntent.putExtra("isfromlock", true);
                    registerIntent.setPackage("com.quasavo.merumobile");
                    sendBroadcast(registerIntent);
                }
            }
        }
    }

    /**
     * Shows a non-cancellable success dialog. Its Ok button refreshes the dues and, for a
     * lock-screen launch, sends the same NEW_DRIVER_REGISTER broadcast as the other success paths.
     */
    private void showSuccessDialog(String txnAmount) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(PaymentActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(Translator.getTranslation("Transaction success"));
        // The translated message contains the literal "1234", which is replaced with the amount;
        // for example, an amount of "500.00" shows "500.00" in its place.
        alertDialog.setMessage(Translator.getTranslation(getResources().getString(R.string.transaction_success_msg)).replace("1234", txnAmount));
        alertDialog.setPositiveButton(Translator.getTranslation(getResources().getString(R.string.label_ok)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getOutstandingAmount(spId, selectedSite);
                if (isFromLock) {
                    Intent registerIntent = new Intent("NEW_DRIVER_REGISTER");
                    registerIntent.putExtra("isfromlock", true);
                    registerIntent.setPackage("com.quasavo.merumobile");
                    sendBroadcast(registerIntent);
                }
            }
        });
        // Skipping show() while the activity is finishing avoids attaching a dialog to a window
        // that is going away.
        if (!isFinishing())
            alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_car_spinner) {
            showSiteDialog();
        } else if (id == R.id.btnPayNow) {

            // API 23 and above need SEND_SMS and READ_PHONE_STATE granted at runtime before the
            // UPI init starts. If either is missing, the rationale dialog is shown when Android
            // allows it; otherwise the permissions are requested.
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (isValidOutstandingForUpiTrxn(mPayableOutstandingAmount)) {
                        initUPITransaction((spId), mPayableOutstandingAmount.getText().toString(), selectedSite);
                    } else {
                        if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                            showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_10000)));
                        } else {
                            showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                        }
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    buildAlertMessageForPermission();
                } else {
                    // The answer arrives in onRequestPermissionsResult under code 102, which
                    // repeats the validation and starts the UPI init.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                            SEND_SMS_FROM_SELECTED_SIM_CARD
                    );
                }
            } else {
                // Below API 23 permissions were granted at install, so validation and UPI init run
                // directly.
                if (isValidOutstandingForUpiTrxn(mPayableOutstandingAmount)) {
                    initUPITransaction(spId, mPayableOutstandingAmount.getText().toString(), selectedSite);
                } else {
                    if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                        showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_10000)));
                    } else {
                        showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                    }
                }
            }

        } else if (id == R.id.rl_credit) {
            // The amount goes to createOrderID in paisa; for example, "250.75" becomes "25075".
            if (isValidOutstandingForOtherThannUpiTrxn(mPayableOutstandingAmount)) {
                createOrderID(1,getAmountInPaisa(mPayableOutstandingAmount.getText().toString()));
            } else {
                if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_50000)));
                } else {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                }
            }
        } else if (id == R.id.btnWallet) {
            if (isValidOutstandingForOtherThannUpiTrxn(mPayableOutstandingAmount)) {
                createOrderID(2,getAmountInPaisa(mPayableOutstandingAmount.getText().toString()));
            } else {
                if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_50000)));
                } else {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                }
            }
        } else if (id == R.id.ll_upi) {
            // The UPI container uses the 10000 UPI limit but pays through Razorpay checkout (code
            // 3), not through initUPITransaction.
            if (isValidOutstandingForUpiTrxn(mPayableOutstandingAmount)) {
                createOrderID(3,getAmountInPaisa(mPayableOutstandingAmount.getText().toString()));
            } else {
                if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_10000)));
                } else {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                }
            }
        } else if (id == R.id.rl_netbanking) {
            if (isValidOutstandingForOtherThannUpiTrxn(mPayableOutstandingAmount)) {
                createOrderID(4,getAmountInPaisa(mPayableOutstandingAmount.getText().toString()));
            } else {
                if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_50000)));
                } else {
                    showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                }
            }
        }
    }

    /**
     * Accepts amounts from 1 to 10000 inclusive. Text with a dot is read as a double, other text
     * as an int; for example, "10000.5" fails and "10000" passes.
     */
    public boolean isValidOutstandingForUpiTrxn(EditText mOutstandingEditText) {
        if (mOutstandingEditText.getText().toString().contains(".")) {
            double amt = StringUtils.getDouble(mOutstandingEditText.getText().toString());
            boolean status;
            // As a side effect, the cursor is made visible and moved to the end of the text, so
            // the user can edit straight away after a rejection.
            mOutstandingEditText.setCursorVisible(true);
            mOutstandingEditText.setSelection(mOutstandingEditText.getText().length());
            if (amt <= 10000.0 && amt >= 1.0) {
                status = true;
            } else {
                status = false;
            }
            return status;
        } else {
            int amt = StringUtils.getInt(mOutstandingEditText.getText().toString());
            boolean status;
            mOutstandingEditText.setCursorVisible(true);
            mOutstandingEditText.setSelection(mOutstandingEditText.getText().length());
            if (amt <= 10000 && amt >= 1) {
                status = true;
            } else {
                status = false;
            }
            return status;
        }
    }


    /**
     * Same as the UPI check but with a 50000 ceiling: "50000.00" passes, while "50001" and "0.99"
     * fail.
     */
    private boolean isValidOutstandingForOtherThannUpiTrxn(EditText mOutstandingEditText) {
        if (mOutstandingEditText.getText().toString().contains(".")) {
            double amt = StringUtils.getDouble(mOutstandingEditText.getText().toString());
            boolean status;
            mOutstandingEditText.setCursorVisible(true);
            mOutstandingEditText.setSelection(mOutstandingEditText.getText().length());
            if (amt <= 50000.0 && amt >= 1.0) {
                status = true;
            } else {
                status = false;
            }
            return status;
        } else {
            int amt = StringUtils.getInt(mOutstandingEditText.getText().toString());
            boolean status;
            mOutstandingEditText.setCursorVisible(true);
            mOutstandingEditText.setSelection(mOutstandingEditText.getText().length());
            if (amt <= 50000 && amt >= 1) {
                status = true;
            } else {
                status = false;
            }
            return status;
        }
    }

    /**
     * Returns true for any amount below 1.0, including negatives; callers use it only after a
     * failed range check, to choose between the zero message and the limit message. For example,
     * "0.5" gives true and "60000" gives false.
     */
    public static boolean checkForZeroOutstanding(String mInput) {
        double amt = StringUtils.getDouble(mInput);
        boolean status;
        if (amt >= 1.0) {
            status = false;
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SEND_SMS_FROM_SELECTED_SIM_CARD:
                if (grantResults.length > 0) {
                    // With both granted, the same validation and UPI init as the button tap run.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (isValidOutstandingForUpiTrxn(mPayableOutstandingAmount)) {
                            initUPITransaction(spId, mPayableOutstandingAmount.getText().toString(), selectedSite);
                        } else {
                            if (!checkForZeroOutstanding(mPayableOutstandingAmount.getText().toString())) {
                                showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_10000)));
                            } else {
                                showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.err_input_correct_outstanding_0)));
                            }
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildAlertMessageForPermission();
                                }
                            });
                        } else {
                            showForcefullPermissionDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The Yes button re-requests both permissions under code 102; Cancel just closes the dialog,
     * and the payment does not start.
     */
    public void buildAlertMessageForPermission() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Shikhar app requires send SMS and read CONTACTS permissions.\nWithout which transaction will not be proceed.");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
                ActivityCompat.requestPermissions(PaymentActivity.this,
                        new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                        SEND_SMS_FROM_SELECTED_SIM_CARD);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

            }
        });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        if (!isFinishing())
            alert.show();
    }

    /**
     * Used when Android will no longer show the permission prompt. Settings opens this app's
     * details page in a new task so the user can grant the permissions by hand.
     */
    public void showForcefullPermissionDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Permissions Required")
                .setMessage("You have forcefully denied some of the required permissions " +
                        "for this action. Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Fetches dues for a provider and site under the "paydues" argument; the answer arrives as
     * WS_GET_OUTSTANDING. When offline, it shows a connectivity dialog and sends nothing.
     */
    private void getOutstandingAmount(String spId, String siteName) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL outstandingBL = new CommonBL();
            outstandingBL.getOutstandingAmount(this, spId, siteName, "paydues", this);
        } else {
            displayDialog.showDialog(
                    getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok),
                    ""
            );
        }
    }

    /**
     * Posts the encrypted UPI result; the answer arrives as WS_UPDATE_UPI_STATUS. When offline, it
     * also schedules the retry alarm, so the result is handed to the receiver later.
     */
    private void updateUPITransactionStatus(String encryptedJson) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL updateupitransactionBL = new CommonBL();
            updateupitransactionBL.updateUPITransactionStatus(this, encryptedJson, this);
        } else {
            displayDialog.showDialog(
                    getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok),
                    ""
            );
            scheduleAlarm(encryptedJson);
        }
    }

    /**
     * Starts the UPI transaction only when online and a site is selected; a null site shows the
     * site-empty dialog instead. The answer arrives as WS_UPI_INIT_TRANSACTION_SERVICE.
     */
    private void initUPITransaction(String spId, String amount, String selectedSite) {
        if (Connectivity.isNetworkAvailable(this)) {
            if (selectedSite != null) {
                CommonBL upitransactionBL = new CommonBL();
                upitransactionBL.initUPITransaction(this, spId, amount, selectedSite, this);
            } else {
                displayDialog.showDialog(
                        getResources().getString(R.string.err_site_empty),
                        getResources().getString(R.string.label_alert),
                        getResources().getString(R.string.label_ok),
                        ""
                );
            }

        } else {
            displayDialog.showDialog(
                    getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok),
                    ""
            );
        }
    }

    /**
     * Implemented in native-lib; its result is the key passed to the UPISecurity helper's encrypt
     * in onActivityResult.
     */
    native public String UpiEncryptionKey();

    /**
     * Pairs each translated label in upi_transaction_label with the icon at the same index in
     * upi_transaction_icon, using -1 when that index holds no resource. The TypedArray is recycled
     * after the loop.
     */
    private ArrayList<GridItemDO> getUPIServiceGridItems() {
        String[] strgirlItems = getResources().getStringArray(R.array.upi_transaction_label);
        TypedArray imageArray = getResources().obtainTypedArray(R.array.upi_transaction_icon);
        ArrayList<GridItemDO> girlItems = new ArrayList<GridItemDO>();
        for (int i = 0; i < strgirlItems.length; ++i) {
            girlItems.add(new GridItemDO(Translator.getTranslation(strgirlItems[i]), imageArray.getResourceId(i, -1)));
        }
        imageArray.recycle();
        return girlItems;
    }

    /**
     * Replaces each of | . ? * < " : > + [ ] / ' with a space. For example, "A.B/C" becomes "A B
     * C"; null gives an empty string.
     */
    private String removeSpetialCharacters(String temp) {
        if (temp != null) {
            return temp.replaceAll("[|.?*<\":>+\\[\\]/']", " ");
        }
        return "";
    }


    /**
     * Opens the Razorpay web checkout for the given payment method and amount.
     */
    private void startRazorPayActivityForSource(String source,String amount) {
        Intent startRazorPayActivity = new Intent(this, RazorpayWebActivity.class);
        startRazorPayActivity.putExtra("SPId",spId);
        // The amount is converted to paisa here, so callers pass rupee text such as "100" and the
        // web screen receives "10000".
        startRazorPayActivity.putExtra("Amount",getAmountInPaisa(amount));
        startRazorPayActivity.putExtra("PurchaseDescription","Payment for " + selectedSite);
        startRazorPayActivity.putExtra("Name",spName);
        startRazorPayActivity.putExtra("Email","");
        startRazorPayActivity.putExtra("Contact",getIntent().getStringExtra("personContactNo"));
        startRazorPayActivity.putExtra("PaymentMethod",source);
        startRazorPayActivity.putExtra("CarNo",selectedSite);
        startRazorPayActivity.putExtra("Source","com.quasavo.merumobile");

        // Request code 12389 is matched in onActivityResult, which reads "razor_pay_status" from
        // the result.
        startActivityForResult(startRazorPayActivity,12389);
    }

    /**
     * Turns rupee text into whole paisa. Text with a dot is multiplied by 100 and rounded, so
     * "12.345" gives 1234.5, which rounds to "1235"; other text uses integer math, so "12" gives
     * "1200". Text that is not a number throws NumberFormatException.
     */
    private String getAmountInPaisa(String amount) {
        String val = "";
        if(amount.contains(".")){
            double temp = Double.parseDouble(amount);
            temp *= 100;
            // Rounding absorbs floating-point error: 0.29 × 100 is 28.999…, which would truncate
            // to 28 without it. The 50000 ceiling gives at most 5000000, which fits in an int.
            val = String.valueOf((int) Math.round(temp));
        }else {
            val = String.valueOf(Integer.parseInt(amount)*100);
        }
        return val;
    }

    /**
     * Shows the toast near the top of the screen, 100 px down, so the keyboard does not cover it.
     */
    private void showToastAtTheTop(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        Log.i("gettestdata",razorpayPaymentID);
        Log.i("getPaymentId",paymentData.getPaymentId());
        Log.i("getOrderId",paymentData.getOrderId());
        Log.i("getsignature",paymentData.getSignature());
        getPaymentStatusrequest(paymentData.getData());
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        getPaymentStatusrequest(paymentData.getData());
    }

    @Override
    public void onExternalWalletSelected(String s, PaymentData paymentData) {
        showToastAtTheTop("External Wallet Selected:\nPayment Data: " + paymentData.getData());
    }

    /**
     * Opens Razorpay Checkout for the order created earlier, with only the method whose flag is
     * true enabled. The result comes back through onPaymentSuccess or onPaymentError.
     */
    public void redirecttoRazorpay(boolean upi,boolean card,boolean wallet,boolean netbanking, String orderid_meru, String orderid_razorpay){

        final Checkout checkout = new Checkout();
        // The key id comes from the native razorpayApiKeyProd, the same key used to authorise
        // order creation in createOrderID.
        checkout.setKeyID(razorpayApiKeyProd());
        LogUtils.error("apikey",razorpayApiKeyProd());

        /*
          Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", "Meru");
            options.put("description", "Payment for "+selectedSite);
            options.put("send_sms_hash",true);
            options.put("allow_rotation", true);
            // The order id must be the one returned by WS_POST_RAZORPAY_ORDERID, so this only runs
            // after both order calls have succeeded.
            options.put("order_id", orderid_razorpay);
            options.put("theme.color", "#e51937");

            options.put("currency", "INR");
            // The amount is converted again from the current field text. For example, "99.99"
            // becomes "9999" paisa.
            options.put("amount", getAmountInPaisa(mPayableOutstandingAmount.getText().toString()));//pass amount in currency subunits

            JSONObject preFill = new JSONObject();
            preFill.put("email", "payments@merchant.example");
            preFill.put("contact", getIntent().getStringExtra("personContactNo"));

            options.put("prefill", preFill);
            JSONObject method = new JSONObject();

            // The method object passes each of the four flags as a boolean; for example,
            // wallet-only is upi false, card false, wallet true, netbanking false.
            method.put("upi", upi);
            method.put("card", card);
            method.put("wallet", wallet);
            method.put("netbanking", netbanking);

            options.put("method",method);

            LogUtils.error("merupay",options.toString());

            checkout.setImage(R.drawable.merunewlogo);

            checkout.open(PaymentActivity.this, options);
        } catch(Exception e) {
            // Any failure while building the options or opening checkout is logged and shown as an
            // "Error in payment" toast, and no payment starts.
            LogUtils.error("merupay",e.getMessage().toString());
            Toast.makeText(this, "Error in payment: "+ e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }




    }
    /**
     * First step of the checkout chain. It stores the method code, builds a Razorpay order request
     * with Basic authentication, and sends it; the answer arrives as WS_POST_RAZORPAY_ORDERID.
     */
    public void createOrderID(int from, String amount){

        // Stored now because the WS_POST_CREATE_ORDERID callback, two requests later, reads it to
        // pick the checkout method.
        this.from = from;

        String apikey = razorpayApiKeyProd();
        String secretkey = razorpaySecretKeyProd();
        LogUtils.error("apikey",apikey);

        // The API key and secret key from native-lib form the Basic header, and a fresh payment id
        // is generated for this order's notes.
        String basicAuth = getBasicAuthenticationHeader(apikey,secretkey);
        generatepaymentid = generatepaymentid();
        JSONObject json = new JSONObject();
        JSONObject note = new JSONObject();
        try {
            // The paisa string is sent as a number; for example, "25075" becomes 25075.0.
            json.put("amount", Double.parseDouble(amount));
            json.put( "currency", "INR");
            json.put("receipt", "Receipt no. 1");

            note.put("notes_key_1", "from");
            note.put("notes_key_2","partnerapp");
            note.put("SPId",spId);
            // Payment_method follows the code. A code outside 1–4 leaves it unchanged from an
            // earlier order, or null if no order was made before.
            if (this.from==1){
                Payment_method = "Card";
            }else if(this.from==2){
                Payment_method = "Wallet";
            }else if(this.from==3){
                Payment_method = "UPI";
            }else if(this.from==4){
                Payment_method = "NetBanking";
            }
            note.put("PaymentMethod",Payment_method);
            note.put("Meru_PaymentId",generatepaymentid);
            note.put("PurchaseDescription","Payment for "+selectedSite);
            json.put("notes",note);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Sends the order body and header; when offline, a connectivity dialog appears and the
        // chain stops here.
        getCreateRazoorpayOrderId(json,basicAuth);

    }
    /**
     * Builds an HTTP Basic header: "Basic " plus Base64 of "user:password", with the text turned
     * into bytes in the platform default charset. For example, "a" and "b" give "Basic YTpi".
     */
    private static final String getBasicAuthenticationHeader(String username, String password) {
        String valueToEncode = username + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
    }

    /**
     * Sends the Razorpay order copy and the status record to the backend, together with the
     * contact number; the answer arrives as WS_POST_CREATE_ORDERID.
     */
    public void getCreateOrderIDrequest(JSONObject json,JSONObject status){


        if (Connectivity.isNetworkAvailable(this)) {

            CommonBL commonBL = new CommonBL();
            commonBL.getCreateOrderID(this,json,status,getIntent().getStringExtra("personContactNo"),this);
        } else {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)),
                    Translator.getTranslation(getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(getResources().getString(R.string.label_ok)),
                    "");
        }
    }

    /**
     * Adds order ids, contact number, site, provider, method and description to the checkout data,
     * builds a second object linking the Razorpay order id to orderid_meru, and posts both.
     */
    public void getPaymentStatusrequest(JSONObject jsonObject){


        if (Connectivity.isNetworkAvailable(this)) {
            try {
                // orderid_meru, PaymentId_meru and Payment_method hold whatever the last
                // successful order chain set; JSONObject.put drops a key whose value is null.
                jsonObject.put("Order_Id",orderid_meru);
                jsonObject.put("mobilenum",getIntent().getStringExtra("personContactNo"));
                jsonObject.put("appsource","meru_partner");
                jsonObject.put("PaymentId",PaymentId_meru);
                jsonObject.put("CarNo",selectedSite);
                jsonObject.put("SPId",spId);
                jsonObject.put("PaymentMethod",Payment_method);
                jsonObject.put("PurchaseDescription","Payment for "+selectedSite);
                jsonObject.put("email", "payments@merchant.example");

                JSONObject json = new JSONObject();
                try {
                    json.put("id",orderid_razorpay);
                    json.put("app_generated_id",orderid_meru);
                    // String.valueOf turns a missing contact extra into the text "null" here,
                    // whereas the other put calls drop the key.
                    json.put("mobile_number",String.valueOf(getIntent().getStringExtra("personContactNo")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CommonBL commonBL = new CommonBL();
                commonBL.getPaymentStatus(this,jsonObject,json,getIntent().getStringExtra("personContactNo"),this);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)),
                    Translator.getTranslation(getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(getResources().getString(R.string.label_ok)),
                    "");
        }
    }

    /**
     * Sends the order request with its Basic header through CommonBL; when offline, it shows a
     * connectivity dialog instead.
     */
    public void getCreateRazoorpayOrderId(JSONObject jsonObject,String basicAuth){
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL createForgetLimitBL = new CommonBL();
            createForgetLimitBL.getrazorpayCreateOrderIdStatus(this,jsonObject,basicAuth,this);
        } else {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)),
                    Translator.getTranslation(getResources().getString(R.string.label_alert)),
                    Translator.getTranslation(getResources().getString(R.string.label_ok)),
                    "");
        }
    }

    /**
     * Builds an id of the form "MP" + one digit + selectedSite + "_" + a 17-digit time stamp in
     * yyyyMMddHHmmssSSS form.
     */
    public String generatepaymentid() {
        String date_string;
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        date_string = dateformat.format(d);
        LogUtils.error("paymentidformattedDate", date_string);

        // In the yyyyMMddHHmmssSSS text, characters 6–7 are the day of month, so substring(6, 7)
        // is its tens digit (0–3). For example, with site "X1" and that digit being 1, the id
        // starts "MP1X1_".
        String m = date_string.substring(6, 7);
        LogUtils.error("paymentiddate", m);
        String GenratedPaymentID = "MP" + m + selectedSite + "_" + date_string;
        LogUtils.error("paymentid", GenratedPaymentID);
        return GenratedPaymentID;
    }



    /**
     * Implemented in native-lib. Of these four, only razorpaySecretKeyProd and razorpayApiKeyProd
     * are called here, by createOrderID and redirecttoRazorpay.
     */
    public native String razorpaySecretkey();
    public native String razorpayApiKey();
    public native String razorpaySecretKeyProd();
    public native String razorpayApiKeyProd();
}
