/*
 * Gets the partner's agreement signed by OTP. onCreate reads the partner's number and id from the
 * intent, wires the verify and resend buttons, and asks for the first OTP at once. Verifying sends
 * the OTP through CommonBL along with the SIM serial, the first IPv4 address and the tracker's
 * position, all gathered here. The tracker is made in onCreate and stopped in onDestroy, so the
 * position sent comes from fixes gathered while the screen is open.
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.ShowToast;
import com.quasavo.merumobile.dataobject.AgreementResponseDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The partner agreement, signed by an OTP sent to the service partner's number ("spContact",
 * partner id "spId"). The OTP is sent on opening and on resend; the user accepts the agreement
 * and enters it. A verified OTP records the agreement as signed (SplashService isagreement) and
 * goes on to SplashActivity, as the login does for a signed one.
 */
public class AgreementActivity extends Activity {

    private static final String TAG = "AgreementActivity";

    private EditText etOtpAgreement;
    private CheckBox cbAgreement;
    private ShowToast objToast;
    private GPSTracker gpsTracker;
    private String spContact, spId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        objToast = new ShowToast(this);
        // Made here rather than at verify time so that fixes can arrive while the user reads and
        // types; until one arrives, both coordinates read 0.
        gpsTracker = new GPSTracker(this);
        spContact = getIntent().getStringExtra("spContact");
        spId = getIntent().getStringExtra("spId");
        etOtpAgreement = findViewById(R.id.etOtpAgreement);
        cbAgreement = findViewById(R.id.cbAgreement);
        Button btnVerifyOTP = findViewById(R.id.btnVerifyOTP);
        Button btnResendOtp = findViewById(R.id.btnResendOtpAgreement);

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick box is checked before the OTP, so an unticked agreement is reported
                // even when an OTP is typed. Length is the only OTP check: 3 characters are
                // refused, while 4 or more go to the server as typed.
                if (!cbAgreement.isChecked()) {
                    objToast.showToast("Please accept the agreement");
                } else if (etOtpAgreement.getText().toString().length() < 4) {
                    objToast.showToast("Enter valid OTP");
                } else {
                    verifyOtp(etOtpAgreement.getText().toString());
                }
            }
        });
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOtp();
            }
        });
        // The first OTP is requested as the screen opens; resend calls the same method again.
        generateOtp();
    }

    private void generateOtp() {
        new CommonBL(this).generateOtpAgreement(this, SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"), spContact, spId, new ResponseListner() {
            @Override
            public void response(ResponseDO responseDO) {
                // The answer's code is not checked, so a failed send and a sent OTP both end in a
                // toast only.
                objToast.showToast(message(responseDO));
            }
        });
    }

    private void verifyOtp(String otp) {
        // Longitude is passed before latitude. Both go as text from String.valueOf, so without a
        // fix the server gets "0.0" for each.
        new CommonBL(this).verifyOtpAgreement(this, SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"), spId, otp, simSerialNumber(),
                ipAddress(), String.valueOf(gpsTracker.getLongitude()), String.valueOf(gpsTracker.getLatitude()), spContact, new ResponseListner() {
                    @Override
                    public void response(ResponseDO responseDO) {
                        if (responseDO.responseCode == 200) {
                            // Written before SplashActivity starts, so the new start-up already
                            // finds the flag.
                            SharedPrefUtils.setValues("SplashService", "isagreement", "1", SharedPrefUtils.DATA_TYPE_STRING);
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            objToast.showToast(message(responseDO));
                        }
                    }
                });
    }

    private String message(ResponseDO responseDO) {
        // The server's text is used only when data is an AgreementResponseDO; null data or any
        // other type falls back to the connection-failure string.
        return responseDO.data instanceof AgreementResponseDO ? ((AgreementResponseDO) responseDO.data).message
                : getString(R.string.Unable_to_connect_server_please_try_again);
    }

    @Override
    protected void onDestroy() {
        // Removes the tracker as a location listener; otherwise the platform keeps sending it
        // fixes after the screen is gone.
        gpsTracker.stopUpdates();
        super.onDestroy();
    }

    /**
     * Empty where the platform keeps the SIM serial from apps.
     */
    private String simSerialNumber() {
        try {
            String serial = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            // A null serial and a thrown exception both give "", so the verify call always gets a
            // non-null string.
            return serial != null ? serial : "";
        } catch (Exception e) {
            LogUtils.error(TAG, "No SIM serial: " + e);
            return "";
        }
    }

    /**
     * The device's first IPv4 address other than loopback, or empty.
     */
    private static String ipAddress() {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, and
            // the first match wins; IPv6 addresses are skipped even when no IPv4 one exists. A
            // null interface list makes Collections.list throw, and the catch turns that into "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "No IP address: " + e);
        }
        return "";
    }
}
