/*
 * Opens a payment web page by POSTing form data built from intent extras and signed with a
 * checksum. It then watches the page's navigation for a close-window URL that reports the outcome.
 * initialize hides the toolbar, sets up the WebView, builds the form with a reference id made from
 * the car number and a timestamp, signs it with a key made from the native method's result plus
 * the contact, and posts it. LoaderWebViewClient catches close-window URLs and maps success,
 * failed and cancelled to status 1, 2 and 3. It then shows a dialog whose OK returns that status
 * to the caller, or it simply finishes. Back steps through the WebView history before closing.
 */
package com.sylebex.dis.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.ServiceMethods;
import com.sylebex.dis.webaccess.ServiceUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class RazorpayWebActivity extends BaseActivity {

    private LinearLayout llChild;
    /**
     * Package-private field that onBackPressed reads. It stays null until initialize runs, which
     * is why back checks it for null.
     */
    WebView myWebView;
    private TextView txtRazorPayLabel;
    private static final String TAG = RazorpayWebActivity.class.getSimpleName();

    static {
        // Loads the native library when the class is first initialised, so
        // checkSumPaymentSecretKey can be called. If the library cannot be loaded, class
        // initialisation fails.
        System.loadLibrary("native-lib");
    }

    /**
     * Supplies the base of the checksum key from native code. Its result is used only after the
     * contact is appended to it.
     */
    public native String checkSumPaymentSecretKey();

    @Override
    public void initialize() {
        disableNavigationDrawer();
        setToolbarTitle(R.string.label_razor_pay_activity);

        // The up arrow is disabled and the toolbar is hidden below, so leaving the screen goes
        // only through the device back button handled in onBackPressed.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setVisibility(View.GONE);

        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_razorpay_web, null);
        RelativeLayout.LayoutParams parameter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        llChild.setLayoutParams(parameter);
        llBaseContainer.addView(llChild);

        txtRazorPayLabel = llChild.findViewById(R.id.txt_razor_pay_label);
        myWebView = (WebView) llChild.findViewById(R.id.webView);
        myWebView.setWebViewClient(new LoaderWebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        bindTranslationToUI();

        // The form body is built as key=value pairs joined by "&", in a fixed field order. A
        // missing extra appears as the text "null".
        String data = "";

        String spId = getIntent().getStringExtra("SPId");
        String amount = getIntent().getStringExtra("Amount");
        String purchaseDescription = getIntent().getStringExtra("PurchaseDescription");
        String name = getIntent().getStringExtra("Name");
        String email = getIntent().getStringExtra("Email");
        String contact = getIntent().getStringExtra("Contact");
        String paymentMethod = getIntent().getStringExtra("PaymentMethod");
        String carNo = getIntent().getStringExtra("CarNo");
        String source = getIntent().getStringExtra("Source");

        Date date = new Date();
        // yyyyMMddHHmmss gives 14 digits: four for the year, then two each for month, day, hour,
        // minute and second. The Date is captured once, so the logged value and the reference id
        // match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Log.e("formatted dateTime", dateFormat.format(date));
        // For example, carNo "AB12" gives "AB12_" followed by the 14 digits. A missing CarNo extra
        // makes the id start with "null_".
        String referenceId = carNo + "_" + dateFormat.format(date);

        String key = checkSumPaymentSecretKey();

        // The checksum key is the native key followed by the contact number, so each contact signs
        // with a different key.
        String checksumKey = key + contact;

        data += "SPId=" + spId + "&";
        data += "Amount=" + amount + "&";
        data += "PurchaseDescription=" + purchaseDescription + "&";
        data += "Name=" + name + "&";
        data += "Email=" + email + "&";
        data += "Contact=" + contact + "&";
        data += "PaymentMethod=" + paymentMethod + "&";
        data += "CarNo=" + carNo + "&";
        data += "ReferenceId=" + referenceId + "&";
        data += "Source=" + source;
        // The checksum covers exactly the text built above, so any change to field order, spelling
        // or values changes it.
        String checksum = StringUtils.calculateCheckSumForService(data, checksumKey);
        LogUtils.error("test >>>>", "Checksum " + checksum);

        // Checksum is appended after it is computed, so it is not part of the signed text.
        data += "&Checksum=" + checksum;

        LogUtils.error("test >>> ", data);

        // postUrl sends these bytes as the POST body. getBytes uses the platform's default
        // charset.
        myWebView.postUrl(ServiceUrls.RAZOR_PAY_WEB_URL, data.getBytes());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when no earlier page remains does the
        // activity finish, and in that case no result is set.
        if (myWebView != null && myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods code) {

    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods code) {

    }

    /**
     * Builds a non-cancelable dialog with translated text. Its positive button returns action
     * under "razor_pay_status" with result code 12389, then closes the activity.
     */
    private void showDialog(final String message, String title, String positiveBtnText,
                            String negativeBtnText, int action) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RazorpayWebActivity.this);
        alertDialog.setTitle(Translator.getTranslation(title));
        alertDialog.setMessage(Translator.getTranslation(message));
        alertDialog.setCancelable(false);
        final AlertDialog alert = alertDialog.create();

        alertDialog.setPositiveButton(Translator.getTranslation(positiveBtnText),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // action is the status from shouldOverrideUrlLoading: 1 success, 2
                        // failure, 3 cancelled, 0 anything else.
                        Intent intent = new Intent();
                        intent.putExtra("razor_pay_status", action);
                        setResult(12389, intent);
                        finish();
                    }
                });

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(customSizes.getFontSize(38));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(customSizes.getFontSize(38));

            }
        });

        // The dialog is shown only while the activity is not finishing, because a dialog cannot be
        // attached to a closing window.
        if (!isFinishing())
            alertDialog.show();
    }

    private void bindTranslationToUI() {
        txtRazorPayLabel.setText(Translator.getTranslation(getResources()
                .getString(R.string.label_razor_pay_activity)));
    }

    public class LoaderWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.error(TAG, "onPageStarted() URL :- >" + url);
            // For a close-window URL, the default page-start handling is skipped; such URLs are
            // handled in shouldOverrideUrlLoading instead.
            if (!url.contains("https://closewindow/")) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.error(TAG, "onPageFinished() URL :- >" + url);
            super.onPageFinished(view, url);
        }

        /**
         * Returning true stops the WebView from loading the close-window URL. Any other URL gets
         * the default behaviour.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.error(TAG, "shouldOverrideUrlLoading() URL :- >" + url);
            if (url.contains("https://closewindow/")) {
                String message = "";
                int status = 0; // 1 is success, 2 is failure, 3 is cancelled, 0 otherwise

                if (url.contains("https://closewindow/success")) {
                    status = 1;
                } else if (url.contains("https://closewindow/failed")) {
                    status = 2;
                } else if (url.contains("https://closewindow/cancelled")) {
                    status = 3;
                }

                //&message=some-error-message for capturing error/success messages
                Uri uri = Uri.parse(url);
                // getQueryParameterNames lists each name once, and getQueryParameter returns the
                // first decoded value for it. So message holds the first "message" parameter.
                Set<String> args = uri.getQueryParameterNames();
                for (String arg : args) {
                    if (arg.contentEquals("message")) {
                        message = uri.getQueryParameter(arg);
                    }
                }

                // With no message, or an empty one, the activity closes without a dialog and
                // without setting a result, so the caller receives no status.
                if (message != null && !message.equalsIgnoreCase("")) {
                    showDialog(message, "Transaction Status", "Ok", "", status);
                } else {
                    finish();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The handler waits for the user's choice: proceed continues loading despite the
            // certificate error, cancel stops it, and the dialog is dismissed in both cases.
            DisplayDialog.dialogSSLError(RazorpayWebActivity.this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged and then passed to the default handling; the screen does
            // not close.
            LogUtils.error(TAG, "onReceivedError() URL :- >" + error.toString());
            super.onReceivedError(view, request, error);
        }
    }
}
