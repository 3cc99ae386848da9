/*
 * Runs a two-step mobile sign-in. The user enters a ten-digit number, the activity asks the server
 * to send an OTP, and the user then submits that OTP for verification. Both requests go through
 * CommonBL, which reports back through onTaskStarted and onTaskCompleted, keyed by the
 * ServiceMethods value. The visibility of otplayout is the state that decides what the submit
 * button does: not visible means send an OTP, visible means verify one. A verified OTP stores the
 * returned token and profile values under LoginCredentials and starts the home screen in a fresh
 * task.
 */
package com.sylebex.dis.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.regex.Pattern;

/**
 *<p><b>Description:</b>  AuthenticationActivity Class is extending BaseActivity class for authenticating the user through mobile number</p>
 */

public class AuthenticationActivity extends BaseActivity {
    private LinearLayout llAuthenticateOTP, otplayout, llResendOTP;
    private Button submit;
    private EditText etOtp, etMobileNumber;
    private TextView resendOTP, code, labelMobileNo, labelEnterOTP, labelNotReceiveOTP;
    private LinearLayout llChild;
    private ImageView editMobNo;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable. A second press
     * while it is still true finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Inflates the screen into the base container, finds the views, applies translated text and
     * scaled font sizes, and installs the submit, resend and edit listeners. It uses
     * llBaseContainer, toolbar and customSizes directly, so those must already be set up.
     */
    @Override
    public void initialize() {

        disableNavigationDrawer();
        // The launch event is logged only when the analytics instance exists, and the person
        // fields hold whatever is stored under LoginCredentials at that moment.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("authentication_screen_launch", bundle);
        }

        // Inflated with a null parent, so the match-parent layout params are set explicitly after
        // it is added to the container.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_shikhar_authentication, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // With the navigation icon removed the toolbar offers no back action, so leaving the
        // screen goes through onBackPressed.
        toolbar.setNavigationIcon(null);
        setHeader(R.string.shikhar_app_name);

        // Some views are looked up on the activity and some on llChild. Both lookups work because
        // llChild is already attached to the activity's view hierarchy.
        llAuthenticateOTP = (LinearLayout) findViewById(R.id.ll_authenticate_otp);
        llResendOTP = (LinearLayout) findViewById(R.id.ll_resend_otp);
        submit = (Button) llChild.findViewById(R.id.submit);
        otplayout = (LinearLayout) llChild.findViewById(R.id.otplayout);
        resendOTP = (TextView) llChild.findViewById(R.id.resendOTP);
        code = (TextView) llChild.findViewById(R.id.code);
        labelMobileNo = (TextView) llChild.findViewById(R.id.labelMobileNo);
        labelEnterOTP = (TextView) llChild.findViewById(R.id.labelEnterOTP);
        labelNotReceiveOTP = (TextView) llChild.findViewById(R.id.labelNotReceiveOTP);
        etOtp = (EditText) findViewById(R.id.otp);
        etMobileNumber = (EditText) findViewById(R.id.mobileNumber);
        editMobNo = (ImageView) findViewById(R.id.edit_mobile_no);

        // Must run after every view above is found, because it calls setters on them.
        bindTranslationToUI();

        // Each size goes through customSizes from a nominal value: 30 for labels and inputs, 32
        // for the button.
        code.setTextSize(customSizes.getFontSize(30));
        labelMobileNo.setTextSize(customSizes.getFontSize(30));
        labelEnterOTP.setTextSize(customSizes.getFontSize(30));
        labelNotReceiveOTP.setTextSize(customSizes.getFontSize(30));
        resendOTP.setTextSize(customSizes.getFontSize(30));
        etMobileNumber.setTextSize(customSizes.getFontSize(30));
        etOtp.setTextSize(customSizes.getFontSize(30));
        submit.setTextSize(customSizes.getFontSize(32));
        labelEnterOTP.setPadding(0, customSizes.getWidthSize(20), 0, customSizes.getWidthSize(10));

        // The edit icon stays hidden until the server confirms that an OTP was sent.
        editMobNo.setVisibility(View.GONE);

        requestFocus(etMobileNumber);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step two: check the OTP locally, then verify it together with the number. The
                // number field is disabled in this step, so it still holds the number the OTP was
                // sent to.
                if (otplayout.getVisibility() == View.VISIBLE) {
                    editMobNo.setVisibility(View.VISIBLE);
                    if (validateOTP(etOtp.getText().toString())) {
                        verifyOTP(etMobileNumber.getText().toString(), etOtp.getText().toString());
                    }
                } else if (mobileNumberValidator(etMobileNumber.getText().toString())) {
                    // Step one: a valid number clears focus and requests an OTP. The UI moves to
                    // step two only when the server replies with status 200.
                    goneFocus(etMobileNumber);
                    generateOTP(etMobileNumber.getText().toString());
                } else {
                    // An invalid number shows a toast and leaves the UI in step one.
                    displayDialog.showToast(toastLayout, getResources().getString(R.string.err_enter_valid_mobile_no));
                }
            }
        });


        // Resend repeats the step-one request with the current field value. In step two that field
        // is locked, so the same number is reused.
        resendOTP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mobileNumberValidator(etMobileNumber.getText().toString())) {
                    generateOTP(etMobileNumber.getText().toString());
                } else {
                    displayDialog.showToast(toastLayout, getResources().getString(R.string.err_enter_valid_mobile_no));
                }
            }
        });

        // Returns to step one: unlocks the number field, hides and clears the OTP input, hides
        // this icon and restores the step-one label and button texts.
        editMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMobileNumber.setEnabled(true);
                otplayout.setVisibility(View.INVISIBLE);
                editMobNo.setVisibility(View.GONE);
                etOtp.setText("");
                labelMobileNo.setText(Translator.getTranslation(getResources().getString(R.string.enter_your_mobile_no)));
                submit.setText(Translator.getTranslation(getResources().getString(R.string.send_otp)));
            }
        });
    }

    /**
     * Starts the request only when a network is available. Otherwise it shows an alert dialog and
     * no task callback follows. The answer arrives in onTaskCompleted under WS_GENERATE_OTP.
     */
    private void generateOTP(String phoneNumber) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.generateOTP(this, phoneNumber, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    /**
     * Uses the same network guard as generateOTP. The answer arrives in onTaskCompleted under
     * WS_VERIFY_OTP.
     */
    private void verifyOTP(String phoneNumber, String otp) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.verifyOTP(this, phoneNumber, otp, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    /**
     * Shows the loader for either request. Each handled case in onTaskCompleted hides it again
     * before looking at the payload.
     */
    @Override
    public void onTaskStarted(ServiceMethods requestCode) {
        showNewLoader();
    }

    /**
     * Only the two OTP request codes are handled. Each case unwraps responseDO.data and branches
     * on its statuscode.
     */
    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods requestCode) {
        switch (requestCode) {

            case WS_GENERATE_OTP:
                hideNewLoader();
                // The payload must be a ServiceResponseDO. Otherwise the transport-level
                // responseMessage is shown instead.
                if (responseDO.data != null && responseDO.data instanceof ServiceResponseDO) {
                    ServiceResponseDO commonResponse = (ServiceResponseDO) responseDO.data;
                    // Status 200 switches to step two: the OTP area is shown, the number is
                    // locked, the edit icon appears, focus moves to the OTP field and the label
                    // and button switch to the sent and verify texts. Any other status keeps step
                    // one and shows the server message.
                    if (commonResponse.statuscode == 200) {
                        displayDialog.showToast(toastLayout, commonResponse.message);
                        otplayout.setVisibility(View.VISIBLE);
                        etMobileNumber.setEnabled(false);
                        editMobNo.setVisibility(View.VISIBLE);
                        requestFocus(etOtp);
                        etOtp.setCursorVisible(true);
                        labelMobileNo.setText(Translator.getTranslation(getResources().getString(R.string.label_sent_otp)));
                        submit.setText(Translator.getTranslation(getResources().getString(R.string.label_verify_otp)));
                    } else {
                        goneFocus(etMobileNumber);
                        displayDialog.showToast(toastLayout, commonResponse.message);
                    }
                } else {
                    displayDialog.showToast(toastLayout, responseDO.responseMessage);
                }
                break;
            case WS_VERIFY_OTP:
                hideNewLoader();
                if (responseDO.data != null && responseDO.data instanceof VerifyOTPResponseDO) {
                    VerifyOTPResponseDO commonResponse = (VerifyOTPResponseDO) responseDO.data;
                    // Any status other than 200 shows the server message as a toast and does not
                    // navigate.
                    if (commonResponse.statuscode == 200) {
                        // Each response value, plus the number typed on this screen, is saved as
                        // its own string entry under LoginCredentials. The keys loginPersonId,
                        // role and loginPersonName are the ones read back for the analytics bundle
                        // in initialize.
                        displayDialog.showToast(toastLayout, commonResponse.message);
                        KeyValue loginDetails = new KeyValue();
                        loginDetails.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginDetails.valueString = commonResponse.auth;
                        loginDetails.keyString = "AuthToken";
                        SharedPrefUtils.setValue("LoginCredentials", loginDetails);

                        KeyValue loginPersonId = new KeyValue();
                        loginPersonId.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginPersonId.valueString = commonResponse.loginPersonId;
                        loginPersonId.keyString = "loginPersonId";
                        SharedPrefUtils.setValue("LoginCredentials", loginPersonId);

                        KeyValue loginPersonRole = new KeyValue();
                        loginPersonRole.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginPersonRole.valueString = commonResponse.role;
                        loginPersonRole.keyString = "role";
                        SharedPrefUtils.setValue("LoginCredentials", loginPersonRole);


                        KeyValue loginPersonName = new KeyValue();
                        loginPersonName.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginPersonName.valueString = commonResponse.name;
                        loginPersonName.keyString = "loginPersonName";
                        SharedPrefUtils.setValue("LoginCredentials", loginPersonName);

                        KeyValue loginPersonMobile = new KeyValue();
                        loginPersonMobile.dataType = SharedPrefUtils.DATA_TYPE_STRING;
                        loginPersonMobile.valueString = etMobileNumber.getText().toString();
                        loginPersonMobile.keyString = "loginPersonMobileNo";
                        SharedPrefUtils.setValue("LoginCredentials", loginPersonMobile);


                        // NEW_TASK combined with CLEAR_TASK removes this activity and any others
                        // in the task, so Back from the home screen does not return here. The
                        // whole response object travels as the verifyOtpData extra.
                        Intent intent1 = new Intent(this, HomepageActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent1.putExtra("verifyOtpData", commonResponse);
                        startActivity(intent1);

                        SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId");
                    } else {
                        displayDialog.showToast(toastLayout, commonResponse.message);
                    }
                } else {
                    displayDialog.showToast(toastLayout, responseDO.responseMessage);
                }
                break;
        }
    }

    /**
     * Sets the step-one texts. The edit icon's listener repeats the mobile-number label and
     * send-OTP button lines when it returns to step one.
     */
    private void bindTranslationToUI() {
        labelMobileNo.setText(Translator.getTranslation(getResources().getString(R.string.enter_your_mobile_no)));
        labelEnterOTP.setText(Translator.getTranslation(getResources().getString(R.string.enter_otp)));
        etOtp.setHint(Translator.getTranslation(getResources().getString(R.string.hint_enter_otp)));
        resendOTP.setText(Translator.getTranslation(getResources().getString(R.string.resend_code)));
        submit.setText(Translator.getTranslation(getResources().getString(R.string.send_otp)));
        labelNotReceiveOTP.setText(Translator.getTranslation(getResources().getString(R.string.err_didnot_receive_the_otp)));
    }

    /**
     * Rejects input that is empty or only whitespace, then anything under 4 characters. For
     * example, "123" fails while "1234" and "123456" pass. On failure it shows a toast and
     * refocuses the OTP field.
     */
    private boolean validateOTP(String otpNum) {
        if (TextUtils.isEmpty(otpNum.trim())) {
            displayDialog.showToast(toastLayout, getResources().getString(R.string.err_otp_not_empty));
            requestFocus(etOtp);
            return false;
        } else if (otpNum.length() < 4 || otpNum.length() < 0) {
            displayDialog.showToast(toastLayout, getResources().getString(R.string.err_input_correct_otp));
            requestFocus(etOtp);
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly ten digits with a non-zero first digit, anchored at both ends. "9876543210"
     * matches, while "0876543210" and "+919876543210" do not. The pattern is compiled on every
     * call.
     */
    public static boolean mobileNumberValidator(String contact) {
        String TEN_DIGIT_MOBILE_NUM = "^[1-9][0-9]{9}$";
        Pattern pTenDigit = Pattern.compile(TEN_DIGIT_MOBILE_NUM);
        java.util.regex.Matcher mTenDigit = pTenDigit.matcher(contact);

        return mTenDigit.matches();
    }

    /**
     * In step two the first press returns to step one through the edit icon's listener and also
     * arms the exit flag. A second press within 2000 ms finishes the activity whichever step is
     * showing.
     */
    @Override
    public void onBackPressed() {

        if(otplayout.getVisibility() == View.VISIBLE) {
            editMobNo.performClick();
        }
        if (doubleBackToExitPressedOnce) {
            finish();
            return;

        }
        this.doubleBackToExitPressedOnce = true;

        // The Handler is created on the thread running onBackPressed, the main thread, so the flag
        // reset runs there as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
