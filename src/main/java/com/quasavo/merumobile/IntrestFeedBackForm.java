/*
 * Hosts a web form inside a WebView and watches its navigations for a signal to close. onCreate
 * sets up the view with JavaScript and pinch zoom, then loads the fixed address. The LoadUrl
 * client shows the shared progress dialog when each page starts and hides it when the page
 * finishes. Every link the page follows goes through shouldOverrideUrlLoading. That method parses
 * the query with QueryValues and either keeps loading in the same view or, when a closewindow key
 * appears, shows a message through ShowAlert whose Ok button ends the activity.
 */
package com.quasavo.merumobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class IntrestFeedBackForm extends Activity {

    WebView wvFeedback;
    ProgressDialog pDialog;

    String MYURL = "https://partners.example/attach-your-car/?mobile=true";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrestfeedbackform);

        // Created once and reused by LoadUrl for every page load. It is not cancelable, so the
        // user waits until onPageFinished dismisses it.
        pDialog = new ProgressDialog(IntrestFeedBackForm.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        wvFeedback = (WebView) findViewById(R.id.wvFeedback);
        // Set before loadUrl so the very first page load already shows the progress dialog and has
        // its links intercepted.
        wvFeedback.setWebViewClient(new LoadUrl());

        try {
            wvFeedback.getSettings().setLoadsImagesAutomatically(true);
            wvFeedback.getSettings().setJavaScriptEnabled(true);
            wvFeedback.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            wvFeedback.getSettings().setBuiltInZoomControls(true);
            wvFeedback.getSettings().setDisplayZoomControls(false);
            wvFeedback.getSettings().setSupportZoom(true);
        } catch (Exception e) {

        }

        wvFeedback.loadUrl(MYURL);

    }

    /**
     * Splits the query on "&" and each pair at its first "=", URL-decoding both sides as UTF-8.
     * For example, "a=1&msg=Hi%20there" gives {a=1, msg=Hi there} in that order. A later duplicate
     * key overwrites the earlier value. A URL with no query makes getQuery return null, so the
     * split throws into the catch and an empty map is returned. An exception partway through the
     * loop returns the pairs added so far.
     */
    public static Map<String, String> QueryValues(URL url1) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = null;
        try {
            query = url1.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query_pairs;
    }

    /**
     * Posts to the UI thread so WebView callbacks can call it. The dialog ignores back presses and
     * outside touches, so the Ok button, which finishes the activity, is the only way out.
     */
    public void ShowAlert(final String Msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IntrestFeedBackForm.this);
                alertDialog.setMessage("\n" + Msg + "\n");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                // Showing Alert Message
                final AlertDialog dialog = alertDialog.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

    }

    class LoadUrl extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pDialog.show();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String redirecturl) {

            try {

                Map<String, String> querys = QueryValues(new URL(redirecturl));

                // For example, "?closewindow=true&msg=Saved" shows "Saved". "closewindow=false",
                // or a closewindow key without msg, shows the default thanks text. A URL with no
                // closewindow key is loaded again in this same view.
                if (querys != null && querys.size() > 0 && querys.containsKey("closewindow")) {
                    if (querys.get("closewindow").equals("true") && querys.containsKey("msg")) {
                        ShowAlert(querys.get("msg"));
                    } else
                        ShowAlert("Thanks for showing your intrest.We will get back to you soon.");
                } else
                    view.loadUrl(redirecturl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the WebView the app handled the navigation itself, which is why
            // the non-closing branch has to call loadUrl explicitly.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }


}
