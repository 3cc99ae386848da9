/*
 * Shows the page whose address arrives in the "URL" intent extra inside a full-screen, landscape
 * WebView, with JavaScript on and cached content preferred over the network. The back icon in the
 * layout closes the screen the same way as the system Back key. The inner LoaderWebViewClient
 * holds page-load callbacks. They toggle a progress bar around each load, and on a certificate
 * error they ask the user whether to continue, resuming or cancelling the paused load to match the
 * answer.
 */
package com.quasavo.merumobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;

public class ARVRWeviewActivity extends AppCompatActivity {
    private static final String TAG = ARVRWeviewActivity.class.getSimpleName();
    String URL;
    private ImageView imgBack;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arvrweview);

        // hides the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //forces the screen to landscape mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Intent intent = getIntent();
        // This is null when the caller put no "URL" extra. Either way the value is logged and
        // passed to loadUrl below.
        URL = intent.getStringExtra("URL");
        LogUtils.error(TAG, "Road Saftey  URL := " + URL);
        imgBack = (ImageView)findViewById(R.id.imgBack_arvr);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This routes the icon through the normal Back handling, so it behaves exactly
                // like the system Back key.
                onBackPressed();
            }
        });

        WebView webView = (WebView)findViewById(R.id.webView_arvr);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl(URL);
        webView.getSettings().setSupportZoom(true);
        LocationUpdateService.getActivityContext(this);
    }



    /**
     * This is an inner (non-static) class, so it can reach the activity's progressBar field and
     * use the activity as the context for the SSL dialog.
     */
    public class LoaderWebViewClient extends WebViewClient {
        /**
         * This function changes the visibility of the Progress
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        /**
         * The WebView holds the load until the handler is told what to do. The first listener
         * passed to the dialog calls proceed, which continues despite the certificate problem, and
         * the second calls cancel, which stops the load. Both then dismiss the dialog.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            ShowToastUtility.dialogSSLError(ARVRWeviewActivity.this, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
        }

        /**
         * This only defers to the base class, so load errors get the WebView's default handling.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
