/*
 * Shows the net outstanding amount and withdrawal limit for the selection passed in the launching
 * intent, and lets the user submit a whole-number withdrawal amount. initialize builds the screen,
 * reads the "selectedSp" and "selectedSiteName" extras and starts the outstanding-amount request.
 * Both network calls pass this activity as the listener, so results come back through
 * onTaskStarted and onTaskCompleted, which branch on ServiceMethods. A withdrawal response opens a
 * popup, and when its code is 200 the popup fetches the outstanding amount again. validate reads
 * the limit from the text of mMaxwidraw, so that field must hold a number before a confirm can
 * pass.
 */
package com.sylebex.dis.views;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.GetOutstandingDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WithdrawalRequestActivity extends BaseActivity {

    /**
     * mMaxwidraw's text holds the formatted withdrawal limit, which validate later parses back as
     * the upper bound for a request.
     */
    TextView mNetearning, mMaxwidraw, txtNetCreditAmount, txtMaxWidrawal, txtBottomText;
    private GetOutstandingDO getOutstandingDO;
    private LinearLayout llChild;
    private Button mButton;
    EditText etEnterAmount;
    TextView noteLabel_1, noteLabel_2, noteLabel_3, upi_1;

    /**
     * Copied from the intent extras in initialize, then reused when the success popup fetches the
     * outstanding amount again.
     */
    private String strSpID = "";
    private String strSPName = "";

    @Override
    public void initialize() {
        disableNavigationDrawer();
        setToolbarTitle(R.string.label_withdrawal_request);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });
        // Inflating with a null root drops the layout params of the XML root, so MATCH_PARENT
        // params are set on the view before it is added to the base container.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_withdraw_request, null);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llBaseContainer.addView(llChild);

        mNetearning = llChild.findViewById(R.id.mtvTextValue);
        mMaxwidraw = llChild.findViewById(R.id.mtvMaxWidrawalValue);
        noteLabel_3 = llChild.findViewById(R.id.noteLabel_3);
        noteLabel_1 = llChild.findViewById(R.id.noteLabel_1);
        noteLabel_2 = llChild.findViewById(R.id.noteLabel_2);
        upi_1 = llChild.findViewById(R.id.noteHeading);
        txtNetCreditAmount = llChild.findViewById(R.id.mtvNetCreditAmountText);
        txtMaxWidrawal = llChild.findViewById(R.id.mtvMaxWidrawalText);
        txtBottomText = llChild.findViewById(R.id.bottom_text);
        mButton = findViewById(R.id.button1);


        // Every label is passed through Translator, so the same resource strings can be shown in
        // the user's chosen language.
        noteLabel_3.setText(Translator.getTranslation(getResources().getString(R.string.err_max_limit_for_trxn_new)));
        noteLabel_2.setText(Translator.getTranslation(getResources().getString(R.string.upi_note_2)));
        noteLabel_1.setText(Translator.getTranslation(getResources().getString(R.string.upi_note_1)));
        upi_1.setText(Translator.getTranslation(getResources().getString(R.string.upi_note)));

        txtNetCreditAmount.setText(Translator.getTranslation(getResources().getString(R.string.label_credit_amount)));
        txtMaxWidrawal.setText(Translator.getTranslation(getResources().getString(R.string.label_max_widrawal)));
        txtBottomText.setText(Translator.getTranslation(getResources().getString(R.string.label_widrawal_bottom_text)));
        mButton.setText(Translator.getTranslation(getResources().getString(R.string.label_widrawal_request)));

        // Runs before the extras are read; the click handler it installs reads the extras from the
        // intent itself when the user confirms.
        initializeView();

        if (getIntent() != null) {
            strSpID = getIntent().getStringExtra("selectedSp");
            strSPName = getIntent().getStringExtra("selectedSiteName");
        }

        // The amount fields stay empty until the WS_GET_OUTSTANDING response arrives in
        // onTaskCompleted.
        getOutstandingAmount(strSpID, strSPName);
    }

    /**
     * Each tap on the button builds a new dialog and points etEnterAmount at that dialog's input,
     * so validate always checks the field currently on screen.
     */
    private void initializeView() {
        mButton = findViewById(R.id.button1);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(WithdrawalRequestActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_withdral_amount);
                // Touching outside does not close the dialog; it closes through its buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tvText = dialog.findViewById(R.id.tvText);
                tvText.setText(Translator.getTranslation(getResources().getString(R.string.label_withdraw_dialog)));

                etEnterAmount = (EditText) dialog.findViewById(R.id.EtAmount);
                TextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
                TextView btnCancel = dialog.findViewById(R.id.btnCancel);

                btnConfirm.setText(Translator.getTranslation(getResources().getString(R.string.label_confirm)));
                btnCancel.setText(Translator.getTranslation(getResources().getString(R.string.label_cancel)));

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On failure the dialog stays open so the user can correct the amount;
                        // validate has already shown the reason.
                        if (validate(etEnterAmount.getText().toString())) {
                            // validate has already parsed the text with Integer.parseInt, so this
                            // cast drops no fraction, e.g. "500" becomes 500.
                            int amount = (int) Double.parseDouble(etEnterAmount.getText().toString());
                            requestWithdrawal(getIntent().getStringExtra("selectedSp"),
                                    getIntent().getStringExtra("selectedSiteName"), amount);
                            dialog.dismiss();

                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * The "withdrawalrequest" argument is passed to CommonBL along with the ids; without a network
     * connection only an alert is shown and no request is made.
     */
    private void getOutstandingAmount(String spid, String SiteName) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getOutstandingAmount(this, spid, SiteName, "withdrawalrequest", this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok),
                    "");
        }

    }

    private void requestWithdrawal(String spid, String SiteName, int requestedamount) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.requestWithdrawal(this, spid, SiteName, requestedamount, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok),
                    "");
        }
    }

    /**
     * Returns true only when the text is non-empty, parses as an integer above zero and is not
     * above the limit truncated to an int. For example, a limit shown as "1500.75" becomes 1500,
     * so "1500" passes and "1501" fails.
     */
    public boolean validate(String text) {
        boolean flag = false;
        int amount = (int) Double.parseDouble(mMaxwidraw.getText().toString());

        if (text.equals("")) {
            showToastAtTheTop(Translator.getTranslation(getResources().getString(R.string.label_cannt_empty)));

        } else if (Integer.parseInt(text) <= 0) {
            showToastAtTheTop((Translator.getTranslation(getResources().getString(R.string.label_cannt_be_zero))));
            // Only the zero or negative case clears the input; an empty or too-large entry is left
            // as typed.
            etEnterAmount.setText("");
        } else if (Integer.parseInt(text) > amount) {
            String message = Translator.getTranslation(getResources().getString(R.string.label_greater_then));
            showToastAtTheTop(message);
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    public void onTaskStarted(ServiceMethods serviceMethod) {
        // Every branch in onTaskCompleted hides this loader again.
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO result, ServiceMethods serviceMethod) {

        switch (serviceMethod) {
            case WS_GET_OUTSTANDING:

                hideNewLoader();
                // When the status is not SUCCESS or the list is empty, no message is shown and the
                // fields keep their previous text.
                if (result.data != null && result.data instanceof GetOutstandingDO) {
                    getOutstandingDO = (GetOutstandingDO) result.data;
                    if (getOutstandingDO.status.equalsIgnoreCase("SUCCESS") && getOutstandingDO.outstandingData != null && getOutstandingDO.outstandingData.size() > 0) {

                        // The first entry's netOutstandingAmount is negated for display, e.g.
                        // "-250.5" becomes 250.5, shown as "250.50".
                        double netOutstandingAmount = (Double.parseDouble(getOutstandingDO.outstandingData.get(0).netOutstandingAmount) * -1);

                        // "#0.00" gives at least one integer digit and exactly two decimals, e.g.
                        // 1234.5 becomes "1234.50" and 0 becomes "0.00".
                        NumberFormat formatter = new DecimalFormat("#0.00");
                        mNetearning.setText("" + formatter.format(netOutstandingAmount));
                        mMaxwidraw.setText("" + formatter.format(Double.parseDouble(String.valueOf(getOutstandingDO.outstandingData.get(0).widrawLimit))));

                        // The "hi" branch puts consecutive_Working_days first and
                        // withdrawal_percent second, the reverse of the other branch, between the
                        // same translated fragments.
                        if (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
                            noteLabel_3.setText(Translator.getTranslation("You can request for withdrawal of ") + getOutstandingDO.outstandingData.get(0).consecutive_Working_days + Translator.getTranslation("% of your net earning only after consecutive ") + getOutstandingDO.outstandingData.get(0).withdrawal_percent + Translator.getTranslation(" days of working."));
                        } else {
                            noteLabel_3.setText(Translator.getTranslation("You can request for withdrawal of ") + getOutstandingDO.outstandingData.get(0).withdrawal_percent + Translator.getTranslation("% of your net earning only after consecutive ") + getOutstandingDO.outstandingData.get(0).consecutive_Working_days + Translator.getTranslation(" days of working."));
                        }
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(result.responseMessage), Toast.LENGTH_SHORT).show();
                }

                break;

            case WS_POST_DRIVER_WITHDRAW_REQUEST:
                hideNewLoader();
                // Any non-null result opens the popup, whatever its responseCode; the code only
                // decides whether the popup refreshes the amounts.
                if (result != null) {
                    showSuccessPopup(result);
                }
                break;
        }


    }

    /**
     * Shows the server's responseMessage. Closing the popup fetches the outstanding amount again
     * only when responseCode is 200, so the limit shown is refreshed after a successful request.
     */
    private void showSuccessPopup(final ResponseDO result) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_withdral_success_message);
        TextView tvText = dialog.findViewById(R.id.tvText);
        tvText.setText(result.responseMessage);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (result.responseCode == 200)
                    getOutstandingAmount(strSpID, strSPName);
            }
        });
        dialog.show();
    }


    /**
     * Shows toast at top of the screen
     */
    private void showToastAtTheTop(final String mEditTextFilter) {
        Toast toast = Toast.makeText(getApplicationContext(), mEditTextFilter, Toast.LENGTH_LONG);
        // The toast is placed 100 pixels down from the top edge so it is not hidden behind the
        // open dialog or the keyboard.
        toast.setGravity(Gravity.TOP | Gravity.TOP, 0, 100);
        toast.show();
    }
}
