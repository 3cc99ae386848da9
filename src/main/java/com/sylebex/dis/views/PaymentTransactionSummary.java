/*
 * Shows the online UPI transactions for the service provider given in the "selectedSp" extra.
 * initialize logs an analytics event, inflates the layout into the base container, translates the
 * empty-state text and starts the request through CommonBL when the network is available.
 * onTaskStarted shows a loader and onTaskCompleted hides it. The result then either fills the
 * RecyclerView through a UPITransactionSummaryAdapter or shows the empty-state text with a toast
 * message.
 */
package com.sylebex.dis.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.UPITransactionSummaryAdapter;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.UPITransactionSummaryDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

public class PaymentTransactionSummary extends BaseActivity {
    private TextView txtNoTrxnFound;
    private LinearLayout llChild;
    private Toast toast;
    private RecyclerView mTransactionSummaryRecyclerView;
    @Override
    public void initialize() {

        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("upi_trxn_summary_screen_launch", bundle);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.label_online_transactions);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_payment_transaction_summary, null);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llBaseContainer.addView(llChild);
        mTransactionSummaryRecyclerView = (RecyclerView) llChild.findViewById(R.id.upiTrxnSummaryRecyclerView);
        txtNoTrxnFound = (TextView) llChild.findViewById(R.id.noTransactionFound);
        bindTranslationToUI();
        getUPITransactionSummary(getIntent().getStringExtra("selectedSp"));
    }
    @Override
    public void onTaskStarted(final ServiceMethods serviceType) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(final ResponseDO response, final ServiceMethods serviceType) {

        switch (serviceType) {
            case WS_GET_UPI_TRANSACTION_SUMMARY:
                hideNewLoader();
                // Success needs a non-null payload of type UPITransactionSummaryDO and response
                // code 200; any other outcome shows the empty-state text and a toast with the
                // translated response message.
                if (response.data != null && response.responseCode == 200 && response.data instanceof UPITransactionSummaryDO) {
                    UPITransactionSummaryDO upiTransactionSummaryDO = (UPITransactionSummaryDO) response.data;
                    // A null or empty transaction list counts as no data; the toast then shows the
                    // summary's own translated message instead.
                    if(upiTransactionSummaryDO.transactionSummaryData != null && upiTransactionSummaryDO.transactionSummaryData.size() > 0){
                        // A new layout manager and adapter are set on each completion, so a
                        // repeated result replaces the list shown.
                        mTransactionSummaryRecyclerView.setLayoutManager(new LinearLayoutManager(PaymentTransactionSummary.this));
                        UPITransactionSummaryAdapter upiTransactionSummaryAdapter =new UPITransactionSummaryAdapter(PaymentTransactionSummary.this,upiTransactionSummaryDO.transactionSummaryData);
                        mTransactionSummaryRecyclerView.setAdapter(upiTransactionSummaryAdapter);

                    }else{
                        txtNoTrxnFound.setVisibility(View.VISIBLE);
                        toast = Toast.makeText(getApplicationContext(),Translator.getTranslation(upiTransactionSummaryDO.message), Toast.LENGTH_SHORT);
                        // The toast is placed near the top, centered horizontally, 80 pixels down.
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
                        toast.show();
                    }
                } else {
                    txtNoTrxnFound.setVisibility(View.VISIBLE);
                    toast = Toast.makeText(getApplicationContext(),Translator.getTranslation(response.responseMessage), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
                    toast.show();
                }

                break;
            // Other service types are ignored, and the loader is not hidden for them.
            default:
                break;
        }
    }

    /**
     * Starts the request only when a network is available, passing this activity twice along with
     * the provider id; the response comes back through onTaskCompleted. Without a connection an
     * alert dialog is shown, no request is made and the list stays empty.
     */
    public void getUPITransactionSummary(String selectedSp){
        if (Connectivity.isNetworkAvailable(PaymentTransactionSummary.this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getUPITransactionSummary(this,selectedSp,this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),getResources().getString(R.string.label_alert),getResources().getString(R.string.label_ok) , "");
        }
    }
    /**
     * Sets the empty-state text through Translator; onTaskCompleted makes it visible when the
     * result fails or is empty.
     */
    private void bindTranslationToUI() {
        txtNoTrxnFound.setText(Translator.getTranslation(getResources().getString(R.string.err_no_data)));
    }

}
