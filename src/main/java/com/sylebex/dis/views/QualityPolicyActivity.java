/*
 * Shows a quality policy web page inside the shared base screen, with an up arrow that goes back
 * and a progress bar while pages load. initialize logs a launch event when analytics is available,
 * disables the drawer, inflates the child layout into llBaseContainer, then sets up a WebView
 * whose client shows progressBar when a page starts and hides it when the page finishes. The page
 * loads with JavaScript on and a cache-first mode. Certificate errors open a dialog, and the
 * user's choice decides whether loading goes on. No service call is started here, so both task
 * callbacks are empty.
 */
package com.sylebex.dis.views;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.webaccess.ServiceMethods;
import com.sylebex.dis.webaccess.ServiceUrls;

public class QualityPolicyActivity extends BaseActivity {

	private RelativeLayout llChild;
	private ProgressBar progressBar;

	@SuppressLint("WrongConstant")
	@Override
	public void initialize() {

		// The analytics block is skipped when the base class holds no analytics instance, so the
		// screen still opens. The three person fields are read from the LoginCredentials
		// preferences.
		if (mFirebaseAnalytics != null) {
			//Add Analytics to track quality policy screen
			Bundle bundle = new Bundle();
			bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
			bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
			bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
			bundle.putString("build_type", "release");
			mFirebaseAnalytics.logEvent("quality_policy_screen_launch", bundle);
		}

		// With the drawer disabled, the toolbar navigation icon acts as an up arrow, and the
		// listener below sends its taps to onBackPressed.
		disableNavigationDrawer();
		setToolbarTitle(R.string.label_meru_quality_policy);
        if (null != getSupportActionBar()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The layout is inflated with no parent, so its LayoutParams must be set by hand before it
		// is added. FILL_PARENT makes it fill the base container.
		llChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_quality_policy, null);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		llChild.setLayoutParams(param);
		llBaseContainer.addView(llChild);

		// progressBar must be assigned before loadUrl runs, because the LoaderWebViewClient
		// callbacks read this field.
		progressBar = (ProgressBar) llChild.findViewById(R.id.progress);

        // The WebView is looked up through the activity's whole view tree, which only finds it
        // after llChild has been added to llBaseContainer above.
        WebView wv = (WebView) findViewById(R.id.webView);
        wv.setWebViewClient(new LoaderWebViewClient());
        wv.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached. A previously seen policy page can therefore show in
        // an older form.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.loadUrl(ServiceUrls.MERU_QUALITY_POLICY_URL);
    }

    @Override
    public void onBackPressed() {
        // The activity is marked to finish before the drawer check, so either branch below ends
        // with this screen closing.
        finish();
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onTaskStarted(ServiceMethods code) {

    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods code) {

    }

    /**
     * Ties progress bar visibility to the page load cycle. Each page start, including redirects,
     * shows the bar, and each finish hides it again.
     */
    public class LoaderWebViewClient extends WebViewClient {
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

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The handler is kept until the user taps a button. proceed lets loading continue past
            // the certificate error, cancel stops it, and both paths dismiss the dialog.
            DisplayDialog.dialogSSLError(QualityPolicyActivity.this,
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
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Errors get only the default WebView handling. Hiding the progress bar still depends
            // on onPageFinished being called.
            super.onReceivedError(view, request, error);
        }
    }
}
