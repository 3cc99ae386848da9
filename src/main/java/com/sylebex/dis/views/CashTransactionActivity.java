/*
 * Shows statement detail rows filtered by the sp id, car number, date range and content type taken
 * from the launching intent. initialize reads those extras, builds the layout inside the base
 * container, translates the headings and then calls getTransactionDetails, which sends the request
 * through CommonBL. The reply arrives in onTaskCompleted, which either fills a new
 * CashTransactionAdapter or shows the no-data text.
 */
package com.sylebex.dis.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.CashTransactionAdapter;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.StatementDetailsDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

public class CashTransactionActivity extends BaseActivity {
    private LinearLayout llChild, llCashTransactionHeader,llCashTransaction;
    private TextView ammountLabel,dateLabel,noData;
    private RecyclerView mTransactionRecyclerView;
    private CashTransactionAdapter cashTransactionAdapter;
    private StatementDetailsDO statementDetailsDO;
    /**
     * All five values come from intent extras in initialize; getTransactionDetails takes the dates
     * and content type as arguments but reads spId and selectedCarNo from these fields.
     */
    private String spId = null, selectedCarNo = null, fromDate,toDate,contentType;

    @Override
    public void initialize() {

        if (mFirebaseAnalytics != null) {
            Bundle bundleData = new Bundle();
            bundleData.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundleData.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundleData.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundleData.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("statement_detail_screen_launch", bundleData);
        }
        disableNavigationDrawer();
        // Only a stored pkg value equal to "PKG", in any letter case, selects the package title.
        if (SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")) {
            setToolbarTitle(R.string.pkg_cash_transaction_activity_label);
        } else {
            setToolbarTitle(R.string.cash_transaction_activity_label);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        spId = getIntent().getStringExtra("selectedSp");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        fromDate = getIntent().getStringExtra("fromDate");
        toDate = getIntent().getStringExtra("toDate");
        contentType = getIntent().getStringExtra("contentType");
        spId = getIntent().getStringExtra("selectedSp");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        fromDate = getIntent().getStringExtra("fromDate");
        toDate = getIntent().getStringExtra("toDate");
        contentType = getIntent().getStringExtra("contentType");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This replaces the title set above with the intent's "transaction clicked" extra.
        toolbar.setTitle(getIntent().getStringExtra("transaction clicked"));

        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_cash_transaction, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        llCashTransaction = (LinearLayout) llChild.findViewById(R.id.ll_cashTransaction);
        llCashTransactionHeader = (LinearLayout) llChild.findViewById(R.id.cashTransactionHeader);
        dateLabel = (TextView) llChild.findViewById(R.id.cashTransactionDateLabel);
        ammountLabel = (TextView) llChild.findViewById(R.id.cashTransactionAmmountLabel);
        noData = llChild.findViewById(R.id.noData);

        // Header padding and font sizes are scaled through customSizes rather than being fixed in
        // the layout.
        llCashTransactionHeader.setPadding(customSizes.getWidthSize(30),customSizes.getWidthSize(20),customSizes.getWidthSize(30),customSizes.getWidthSize(20));
        dateLabel.setTextSize(customSizes.getFontSize(30));
        ammountLabel.setTextSize(customSizes.getFontSize(30));

        mTransactionRecyclerView = findViewById(R.id.transaction_recycler_view);
        mTransactionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Translations are bound before the request, so the headings and the no-data text are set
        // before any result arrives.
        bindTranslationToUI();
        getTransactionDetails(fromDate, toDate, contentType);
    }

    private void bindTranslationToUI(){
        ammountLabel.setText(Translator.getTranslation(getResources().getString(R.string.heading_amount)));
        dateLabel.setText(Translator.getTranslation(getResources().getString(R.string.heading_date)));
        noData.setText(Translator.getTranslation(getResources().getString(R.string.err_no_data)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTaskStarted(ServiceMethods serviceMethods) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceMethods) {
        // The loader is hidden only inside the WS_GET_STATEMENT_DETAILS case.
        switch (serviceMethods) {
            case WS_GET_STATEMENT_DETAILS:
                hideNewLoader();
                // Data of any other type shows the translated response message as a toast.
                if (responseDO.data instanceof StatementDetailsDO) {
                    statementDetailsDO = (StatementDetailsDO) responseDO.data;
                    // Null or empty rows hide both the header and the list and show the no-data
                    // text.
                    if(statementDetailsDO.statementDetailsData != null && statementDetailsDO.statementDetailsData.size() > 0){
                        llCashTransactionHeader.setVisibility(View.VISIBLE);
                        statementDetailsDO = (StatementDetailsDO) responseDO.data;
                        // A new adapter is built for each response instead of refreshing an
                        // existing one.
                        cashTransactionAdapter = new CashTransactionAdapter(this,statementDetailsDO.statementDetailsData);
                        mTransactionRecyclerView.setAdapter(cashTransactionAdapter);
                        noData.setVisibility(View.GONE);
                    }else{
                        llCashTransactionHeader.setVisibility(View.GONE);
                        mTransactionRecyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, Translator.getTranslation(responseDO.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a network connection a connectivity alert is shown and no request is made, so the
     * screen stays empty.
     */
    public void getTransactionDetails(String fromDate, String toDate, String contentType) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getStatementDetails(this, spId, selectedCarNo, fromDate, toDate, contentType, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok), "");
        }
    }
}
