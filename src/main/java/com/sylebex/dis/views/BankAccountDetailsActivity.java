/*
 * Collects or displays a beneficiary's bank account details and passes them on to
 * DocumentUploadActivity. When the launching intent carries a usable beneficiary name, the fields
 * are prefilled from its extras and locked, and the next button stays hidden until change details
 * clears and unlocks them. On next, validate checks the fields in a fixed order and stops at the
 * first failure with a field error. A passing form starts the upload screen for a result, sending
 * the entered values plus extras copied from the incoming intent. A returned result with code 1238
 * is copied back to this activity's caller, and the activity then finishes.
 */
package com.sylebex.dis.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.regex.Pattern;

/**
 * Serves as the single click listener for change details and next, dispatching on view id.
 */
public class BankAccountDetailsActivity extends BaseActivity  implements View.OnClickListener {

    private RelativeLayout rlayoutChild;
    private EditText reenterAccountNumber, accountNumber, accountHolderName, ifscCode;
    private Button nextButton;
    private TextView labelDetailString,changeDetails,txtAccountNo,txtRenterAccountNo,txtAccountName,txtIfscCode;

    /**
     * Logs the launch event when analytics exists and shows an up arrow that routes to
     * onBackPressed. It then inflates the form, wires the views and listeners, and blocks copy and
     * paste on all four inputs. Finally it chooses view mode or edit mode from the intent.
     */
    @Override
    public void initialize() {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("messages_screen_launch", bundle);
        }
        disableNavigationDrawer();
        setToolbarTitle(R.string.bank_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar arrow takes the same path as the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rlayoutChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_bank_account_details, null);
        llBaseContainer.addView(rlayoutChild);
        // Inflated with a null parent, so the layout params, including a weight of 1, are applied
        // after it is added to the container.
        rlayoutChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));


        accountHolderName = (EditText) findViewById(R.id.activity_cancelcheque_et_name);
        accountNumber = (EditText) findViewById(R.id.activity_cancelcheque_et_ac_number);
        reenterAccountNumber = (EditText) findViewById(R.id.activity_cancelcheque_et_re_enter_acnumber);
        ifscCode = (EditText) findViewById(R.id.activity_cancelcheque_et_ifsc_code);
        nextButton = (Button) findViewById(R.id.activity_cancelcheque_b_nextbtn);
        labelDetailString = (TextView) findViewById(R.id.activity_cancelcheque_tv_label_details_string);
        changeDetails = (TextView) findViewById(R.id.activity_cancelcheque_tv_change_details);
        txtAccountNo = (TextView) findViewById(R.id.activity_cancelcheque_tv_label_ac_number);
        txtRenterAccountNo = (TextView) findViewById(R.id.activity_cancelcheque_tv_label_re_ac_number);
        txtAccountName = (TextView) findViewById(R.id.activity_cancelcheque_tv_label_name);
        txtIfscCode = (TextView) findViewById(R.id.activity_cancelcheque_tv_label_ifsc_code);

        bindTranslator();

        changeDetails.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Turning off long click, together with the action mode callbacks below, keeps the
        // selection menu from appearing on these fields.
        accountNumber.setLongClickable(false);
        reenterAccountNumber.setLongClickable(false);
        ifscCode.setLongClickable(false);
        accountHolderName.setLongClickable(false);


        preventCopyPaste(accountNumber);
        preventCopyPaste(reenterAccountNumber);
        preventCopyPaste(accountHolderName);
        preventCopyPaste(ifscCode);



        // This extra selects the mode. Null, empty or the literal text "null" means there are no
        // saved details, so the form starts empty and change details is hidden.
        String beneficieryname = (getIntent().getStringExtra("beneficieryName"));

        // With saved details, the one accountNumber extra fills both account fields so they
        // already match. The inputs are then disabled and next is hidden; passing false does not
        // clear the prefilled text.
        if (!TextUtils.isEmpty(beneficieryname) && !beneficieryname.equalsIgnoreCase("null")){
            accountHolderName.setText(beneficieryname);
            accountNumber.setText(getIntent().getStringExtra("accountNumber"));
            reenterAccountNumber.setText(getIntent().getStringExtra("accountNumber"));
            ifscCode.setText(getIntent().getStringExtra("ifscCode"));

            enableEditText(false);
            nextButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            changeDetails.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returning false from onCreateActionMode cancels the text-selection action mode, so no cut,
     * copy or paste menu is shown for this field.
     */
    private void preventCopyPaste(EditText editText)
    {
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
                return false;
            }

            public void onDestroyActionMode(ActionMode arg0) {

            }

            public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
                return false;
            }
        });
    }

    /**
     * Puts translated hints on the four inputs and translated text on the labels and buttons.
     * Every view used here must already be found.
     */
    private void bindTranslator() {
        accountHolderName.setHint(Translator.getTranslation(getResources().getString(R.string.benifeciary_name)));
        accountNumber.setHint(Translator.getTranslation(getResources().getString(R.string.enter_account_number)));
        reenterAccountNumber.setHint(Translator.getTranslation(getResources().getString(R.string.re_enter_account_number)));
        ifscCode.setHint(Translator.getTranslation(getResources().getString(R.string.enter_bank_s_ifsc_code)));
        nextButton.setText(Translator.getTranslation(getResources().getString(R.string.next)));
        labelDetailString.setText(Translator.getTranslation(getResources().getString(R.string.label_details_string)));
        changeDetails.setText(Translator.getTranslation(getResources().getString(R.string.change_details)));
        txtAccountNo.setText(Translator.getTranslation(getResources().getString(R.string.account_number)));
        txtRenterAccountNo.setText(Translator.getTranslation(getResources().getString(R.string.account_number)));
        txtAccountName.setText(Translator.getTranslation(getResources().getString(R.string.ac_holder_name)));
        txtIfscCode.setText(Translator.getTranslation(getResources().getString(R.string.ifsc_code)));
    }

    /**
     * Builds a dialog showing the launcher image, with a button that only dismisses it.
     */
    private void showDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dailog_cheque_bankdetails);
        dialog.setTitle("Sample Cheque");

        ImageView imageView = (ImageView) dialog.findViewById(R.id.dailog_cheque_bankdetails_iv_cheque_image);
        imageView.setImageResource(R.mipmap.ic_launcher);
        Button dialogButton = (Button) dialog.findViewById(R.id.dailog_cheque_bankdetails_b_nextbtn);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This activity starts no web request, so both task callbacks do nothing.
     */
    @Override
    public void onTaskStarted(ServiceMethods requestCode) {

    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods requestCode) {

    }

    /**
     * Passing true unlocks the four inputs and clears them, so change details always begins with
     * an empty form. Passing false only locks them and keeps any text. Cursor visibility follows
     * the same flag.
     */
    private void enableEditText(boolean isEnabled)
    {

        accountNumber.setEnabled(isEnabled);
        reenterAccountNumber.setEnabled(isEnabled);
        accountHolderName.setEnabled(isEnabled);
        ifscCode.setEnabled(isEnabled);
        if(isEnabled)
        {
            accountNumber.setText("");
            reenterAccountNumber.setText("");
            accountHolderName.setText("");
            ifscCode.setText("");
        }
        accountNumber.setCursorVisible(isEnabled);
        reenterAccountNumber.setCursorVisible(isEnabled);
        accountHolderName.setCursorVisible(isEnabled);
        ifscCode.setCursorVisible(isEnabled);
    }

    /**
     * Returns at the first failure, focusing that field and setting a translated error on it. The
     * order is: both account numbers non-empty and equal, holder name non-blank and at least 5
     * characters, then the IFSC checks.
     */
    private boolean validate() {

        Pattern ifscPatter = Pattern.compile("^[A-Za-z]{4}[a-zA-Z0-9]{7}$");
        Pattern regexOnlyNumber = Pattern.compile("[0-9]+");

        if (accountNumber.getText().toString().equals("")) {
            accountNumber.requestFocus();
            accountNumber.setError(Translator.getTranslation(getResources().getString(R.string.label_enter_account)));
            return false;
        }

        if (reenterAccountNumber.getText().toString().equals("")) {
            reenterAccountNumber.requestFocus();
            reenterAccountNumber.setError(Translator.getTranslation(getResources().getString(R.string.label_enter_account)));
            return false;
        }



        if (!reenterAccountNumber.getText().toString().equals(accountNumber.getText().toString())) {
            reenterAccountNumber.requestFocus();
            reenterAccountNumber.setError(Translator.getTranslation(getResources().getString(R.string.label_acno_same)));
            return false;
        }




        // The blank check trims, but the length check below counts the untrimmed text. For
        // example, "ABCD" fails with 4 characters and "ABCDE" passes.
        if (accountHolderName.getText().toString().trim().equals("")) {
            accountHolderName.requestFocus();
            accountHolderName.setError(Translator.getTranslation(getResources().getString(R.string.label_account_holder)));
            return false;
        }

        if (accountHolderName.getText().toString().length() < 5) {
            accountHolderName.requestFocus();
            accountHolderName.setError(Translator.getTranslation(getResources().getString(R.string.label_mustbe_5char)));
            return false;
        }

        if (ifscCode.getText().toString().equals("")) {
            ifscCode.requestFocus();
            ifscCode.setError(Translator.getTranslation(getResources().getString(R.string.label_valid_ifsc)));
            return false;
        }

        // IFSC must be four letters followed by seven letters or digits, and then contain at least
        // one digit. "ABCD0123456" passes all checks, while "ABCDEFGHIJK" matches the pattern but
        // fails the digit check.
        if (!ifscPatter.matcher(ifscCode.getText().toString()).matches())
        {
            ifscCode.requestFocus();
            ifscCode.setError(Translator.getTranslation(getResources().getString(R.string.label_valid_ifsc)));
            return false;
        }

        if (!regexOnlyNumber.matcher(ifscCode.getText().toString()).find())
        {
            ifscCode.requestFocus();
            ifscCode.setError(Translator.getTranslation(getResources().getString(R.string.label_valid_ifsc)));
            return false;
        }

        if (ifscCode.getText().toString().length() != 11) {
            ifscCode.requestFocus();
            ifscCode.setError(Translator.getTranslation(getResources().getString(R.string.label_valid_ifsc)));
            return false;
        }



        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to edit mode: all four inputs are cleared and unlocked, and next is shown
            // in place of change details.
            case R.id.activity_cancelcheque_tv_change_details:
                enableEditText(true);
                changeDetails.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                break;

            // A valid form forwards the incoming selection extras unchanged and adds the entered
            // name and account number. Lowercase letters pass validate and are upper-cased here,
            // so "abcd0123456" is sent as "ABCD0123456".
            case R.id.activity_cancelcheque_b_nextbtn:
                if (validate()) {

                    String ifscCodeCapitals = ifscCode.getText().toString();

                    Intent intent = new Intent(this, DocumentUploadActivity.class);
                    intent.putExtra("selectedOption", getIntent().getStringExtra("selectedOption"));
                    intent.putExtra("spid", getIntent().getStringExtra("spid"));
                    intent.putExtra("docType", getIntent().getStringExtra("docType"));
                    intent.putExtra("displayname", getIntent().getStringExtra("displayname"));
                    intent.putExtra("entity", getIntent().getStringExtra("entity"));
                    intent.putExtra("name", accountHolderName.getText().toString());
                    intent.putExtra("account", accountNumber.getText().toString());
                    intent.putExtra("ifsc", ifscCodeCapitals.toUpperCase());
                    // The upload screen is started with request code 1238, and onActivityResult
                    // checks for the same number as the result code.
                    startActivityForResult(intent, 1238);
                }
                break;

            default:
                break;
        }
    }

    /**
     * A result code of 1238 with data copies the document and bank fields into a new intent,
     * returns it under 1238 and finishes. Any other result sets 1238 with no data and keeps this
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1238 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("docType", data.getStringExtra("docType"));
            intent.putExtra("entity", data.getStringExtra("entity"));
            intent.putExtra("selectedDocumentId", data.getStringExtra("selectedDocumentId"));
            intent.putExtra("selectedOption", data.getStringExtra("selectedOption"));

            intent.putExtra("accountno", data.getStringExtra("accountno"));
            intent.putExtra("accountname", data.getStringExtra("accountname"));
            intent.putExtra("ifsccode", data.getStringExtra("ifsccode"));
            setResult(1238, intent);
            finish();
        } else {
            setResult(1238, null);
        }


    }
}
