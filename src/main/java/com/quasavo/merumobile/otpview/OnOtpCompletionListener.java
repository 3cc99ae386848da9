/*
 * Callback that receives the completed OTP string once entry finishes.
 */
package com.quasavo.merumobile.otpview;

public interface OnOtpCompletionListener {
    public void onOtpCompleted(String otp);
}
