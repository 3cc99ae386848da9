/*
 * Shows a person's documents grouped into tabs, one tab per entity key in the map the documents
 * service returns. initialize reads the ids from the launching intent and requests documents for
 * spId. onTaskCompleted passes the result to bindData, which filters and sorts the map, keeps it
 * in allDocs, and builds the tabs and the pager adapter. When an upload screen returns with
 * UPLOAD_STATUS_FLAG, onActivityResult edits the matching entry in allDocs in place and rebuilds
 * every tab from that map. The adapter reads allDocs each time it creates a page, so pages always
 * reflect the map's current contents.
 */
package com.sylebex.dis.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.DocumentDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.fragments.CarDocumentsFragment;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DocumentationReportActivity extends BaseActivity {
    public static final int UPLOAD_STATUS_FLAG = 1238;
    /**
     * These ids come from intent extras in initialize and are forwarded unchanged to each page as
     * fragment arguments.
     */
    private String spId = null, selectedCarNo = null, selectedDriverId = null, selectedDriverName = null;
    private TabLayout documentationReportTabLayout;
    private ViewPager documentationReportViewPager;
    /**
     * Set only by bindData and edited by onActivityResult. LinkedHashMap insertion order fixes the
     * tab order and the page order.
     */
    private LinkedHashMap<String, ArrayList<DocumentDO.DocsDetailsDO>> allDocs;
    private ArrayList<PersonProfileDO.CarDO> mCarPopupData;
    private  ArrayList<PersonProfileDO.ProfileDO> mDriverPopupData;
    private LinearLayout llChild;
    /**
     * One flag per tab position, 0 to 4. Each starts true and is cleared when its event is logged,
     * so each position logs its analytics event at most once per activity instance.
     */
    private boolean firstTabFlag = true, secondTabFlag = true, thirdTabFlag = true, fourthTabFlag = true, fifthTabFlag = true;
    private boolean isFromLock = false;

    @Override
    public void initialize() {

        // The launch event is logged only when an analytics instance exists. It carries the login
        // person id, role and name from shared preferences.
        if (mFirebaseAnalytics != null) {//GA Event
            Bundle bundle1 = new Bundle();//GA Event
            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle1.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("documentation_screen_launch", bundle1);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.documentation_report_activity_label);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extras are read before getDocs runs, because the request is made for spId.
        spId = getIntent().getStringExtra("selectedSp");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        selectedDriverId = getIntent().getStringExtra("selectedPersonId");
        selectedDriverName = getIntent().getStringExtra("selectedPersonName");
        isFromLock = getIntent().getBooleanExtra("isfromlock",false);
        getDocs();

        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_documentation_report, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        // The popup lists come from the intent unchanged and reach only the "driver", "car" and
        // "device" pages, through fields on the fragment.
        mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");
        mDriverPopupData = (ArrayList<PersonProfileDO.ProfileDO>) getIntent().getSerializableExtra("driverData");

        documentationReportTabLayout = (TabLayout) findViewById(R.id.documentation_tab_layout);

        documentationReportTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        documentationReportViewPager = (ViewPager) findViewById(R.id.documentation_view_pager);
        // Keeps up to 10 pages on each side alive. With five or fewer entity keys, no document
        // page is torn down when the user switches tabs.
        documentationReportViewPager.setOffscreenPageLimit(10);
        // The pager updates the selected tab on swipe, and the listener below moves the pager on a
        // tap, so the two stay in step both ways.
        documentationReportViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(documentationReportTabLayout));


        documentationReportTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                documentationReportViewPager.setCurrentItem(tab.getPosition());

                // Each case logs "Document_" plus the tab tag, which bindData sets to the raw map
                // key. Selecting the "driver" tab the first time logs "Document_driver". Positions
                // above 4 match no case and log nothing.
                switch (tab.getPosition()) {
                    case 0:
                        if (firstTabFlag) {
                            firstTabFlag = false;
                            Bundle bundle1 = new Bundle();//GA Event
                            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
                            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
                            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
                            bundle1.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("Document_" + tab.getTag(), bundle1);
                        }
                        break;
                    case 1:
                        if (secondTabFlag) {
                            secondTabFlag = false;
                            Bundle bundle1 = new Bundle();//GA Event
                            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
                            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
                            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
                            bundle1.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("Document_" + tab.getTag(), bundle1);
                        }
                        break;
                    case 2:
                        if (thirdTabFlag) {
                            thirdTabFlag = false;
                            Bundle bundle1 = new Bundle();//GA Event
                            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
                            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
                            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
                            bundle1.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("Document_" + tab.getTag(), bundle1);
                        }
                        break;
                    case 3:
                        if (fourthTabFlag) {
                            fourthTabFlag = false;
                            Bundle bundle1 = new Bundle();//GA Event
                            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
                            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
                            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
                            bundle1.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("Document_" + tab.getTag(), bundle1);
                        }
                        break;
                    case 4:
                        if (fifthTabFlag) {
                            fifthTabFlag = false;
                            Bundle bundle1 = new Bundle();//GA Event
                            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
                            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
                            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
                            bundle1.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("Document_" + tab.getTag(), bundle1);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.error("DocumentReposrtActivity","INTO ON ACTIVITY RESULT");
        // Only the upload result code with a non-null intent is handled. requestCode is not
        // checked, so any screen returning this code triggers the update.
        if(resultCode == UPLOAD_STATUS_FLAG && data!=null){
            String docType = data.getStringExtra("docType");
            String entity = data.getStringExtra("entity");
            String selectedOption = data.getStringExtra("selectedOption");
            String accountno = data.getStringExtra("accountno");
            String accountname = data.getStringExtra("accountname");
            String ifsccode = data.getStringExtra("ifsccode");
            // A missing or empty map skips the edit, but the tabs are still cleared and bindData
            // is still called with it.
            if(allDocs!=null && allDocs.size() > 0){
                ArrayList<DocumentDO.DocsDetailsDO> oldList = allDocs.get(entity);
                // Every old entry is copied into newList, edited or not, so the entity keeps its
                // full list. If entity is not a key, oldList is null and an empty list is stored
                // under it. LinkedHashMap puts a new key last, so its tab appears at the end.
                ArrayList<DocumentDO.DocsDetailsDO> newList = new ArrayList<>();
                if(oldList != null && oldList.size() > 0){
                    for (DocumentDO.DocsDetailsDO temp : oldList) {
                        // An entry matches only when both its document name and its owner equal
                        // the returned values, ignoring case. Entries are edited in place, so the
                        // objects held by the old fragments change too.
                        if(temp.documentName.equalsIgnoreCase(docType) && temp.owner.equalsIgnoreCase(selectedOption)){
                            // The cheque branch fills the bank fields from the result and sets
                            // uploadStatusFlag to 0. Every other matched document only gets type 3
                            // and flag 1. For owner "SP", documentNo becomes "SP_CANCELLEDCHEQUE".
                            if(docType.equalsIgnoreCase("Cancelled Ckeck")){
                                temp.validityEndDate="31-dec-4712";
                                temp.documentNo=temp.owner+"_CANCELLEDCHEQUE";
                                temp.documentExpiryStatus=false;
                                // Type 3 moves the entry when bindData re-sorts. In a list typed
                                // 1, 1, 2, an edited first entry now sorts after the 2.
                                temp.DocumentType=3;
                                temp.ifscCode=ifsccode;
                                temp.accountNumber=accountno;
                                temp.beneficieryName=accountname;
                                temp.uploadStatusFlag = 0;
                            }else{
                                temp.DocumentType=3;
                                temp.uploadStatusFlag = 1;
                            }
                        }
                        newList.add(temp);
                    }
                }
                allDocs.put(entity,newList);
            }
            // bindData appends one tab per key, so the old tabs and page views must be cleared
            // first or each key would get a second tab.
            documentationReportTabLayout.removeAllTabs();

            documentationReportViewPager.removeAllViews();

            bindData(allDocs);
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods apiId) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods apiID) {
        // Only the documents call is handled. A response that is missing or of the wrong type
        // shows "Failed". A DocumentDO whose statuscode is not 200 hides the loader and binds
        // nothing, and no message is shown.
        switch (apiID) {
            case WS_GET_DOCUMENTS:
                hideNewLoader();
                if ((response.data != null) && (response.data instanceof DocumentDO)) {
                    DocumentDO mDocs = (DocumentDO) response.data;
                    if (mDocs.statuscode == 200) {
                        bindData(mDocs.docs);
                    }
                } else {
                    displayDialog.showToast(toastLayout, "Failed");
                }
                break;
        }
    }

    private void bindData(final LinkedHashMap<String, ArrayList<DocumentDO.DocsDetailsDO>> docs) {
        // The role is read once, on the calling thread, before the UI work is posted.
        final String personRole = SharedPrefUtils.getStringValue("LoginCredentials", "role");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (docs != null) {

                    // Users with role "D", ignoring case, never get the "SP" tab. The key is
                    // removed before the map is saved to allDocs, so later upload results for "SP"
                    // find nothing to update.
                    if (personRole.equalsIgnoreCase("D")) {
                        docs.remove("SP");
                    }

                    allDocs = docs;

                    Set<String> doctypes = docs.keySet();

                    for (String key : doctypes) {

                        // Each list is sorted in ascending DocumentType order. Collections.sort is
                        // stable, so entries with the same type keep their server order.
                        Collections.sort(docs.get(key), new Comparator<DocumentDO.DocsDetailsDO>() {
                            @Override
                            public int compare(DocumentDO.DocsDetailsDO lhs, DocumentDO.DocsDetailsDO rhs) {
                                if (lhs.DocumentType < rhs.DocumentType) {
                                    return -1;
                                } else if (lhs.DocumentType > rhs.DocumentType) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });


                        TabLayout.Tab tab = documentationReportTabLayout.newTab();
                        tab.setTag(key);
                        // Only the label changes for "SP". The tag keeps the raw key for the
                        // analytics event names.
                        if (key.equalsIgnoreCase("SP")) {
                            tab.setText(Translator.getTranslation("SP/Owner"));
                        } else {
                            tab.setText(Translator.getTranslation(key));
                        }
                        documentationReportTabLayout.addTab(tab);
                    }
                    // The adapter gets the same keySet the tabs were built from, so the position
                    // of each page matches the position of its tab.
                    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), doctypes);
                    documentationReportViewPager.setAdapter(adapter);

                }

            }
        });

    }

    private void getDocs() {
        // With no connection, only a dialog is shown and no request is made, so the screen stays
        // without tabs until it is opened again.
        if (Connectivity.isNetworkAvailable(this)) {
            new CommonBL().getDocuments(this,spId,this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok), "");
        }

    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling. The broadcast is sent only for screens
        // opened with the "isfromlock" extra set.
        super.onBackPressed();
        finish();
        if (isFromLock) {
            Intent refreshdriver = new Intent("NEW_DRIVER_REGISTER");
            refreshdriver.putExtra("isfromlock", true);
            // setPackage limits delivery of the broadcast to that one application package.
            refreshdriver.setPackage("com.quasavo.merumobile");
            sendBroadcast(refreshdriver);
        }

    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * This is a copy of the keys taken when the adapter is built, so position i is the i-th
         * key in the map's insertion order.
         */
        ArrayList<String> allDoctypes;

        ViewPagerAdapter(FragmentManager fmcd, Set<String> doctypes) {
            super(fmcd);

            allDoctypes = new ArrayList<>(doctypes);


        }

        @Override
        public Fragment getItem(int position) {
            // Each call makes a new fragment. The document list and popup data go onto its fields
            // directly, and only the ids go into its argument bundle.
            Fragment fragment = new CarDocumentsFragment();
            Bundle arguments = new Bundle();

            ((CarDocumentsFragment) fragment).mDocumentationReportData = allDocs.get(allDoctypes.get(position));

            // Keys are matched ignoring case. A "driver" page also gets the person name. "car" and
            // "device" pages get the car list. Any other key, such as "SP", gets only spId, which
            // is stored under both "selectedSp" and "selectedCarNo".
            if (allDoctypes.get(position).equalsIgnoreCase("driver")) {
                ((CarDocumentsFragment) fragment).mDriverPopupData = mDriverPopupData;
                arguments.putSerializable("selectedSp", spId);
                arguments.putSerializable("selectedCarNo", selectedCarNo);
                arguments.putSerializable("selectedPersonName", selectedDriverName);
                arguments.putSerializable("selectedPersonId", selectedDriverId);
            } else if (allDoctypes.get(position).equalsIgnoreCase("car")) {
                ((CarDocumentsFragment) fragment).mCarPopupData = mCarPopupData;
                arguments.putSerializable("selectedSp", spId);
                arguments.putSerializable("selectedCarNo", selectedCarNo);
                arguments.putSerializable("selectedPersonId", selectedDriverId);
            } else if (allDoctypes.get(position).equalsIgnoreCase("device")) {
                ((CarDocumentsFragment) fragment).mCarPopupData = mCarPopupData;
                arguments.putSerializable("selectedSp", spId);
                arguments.putSerializable("selectedCarNo", selectedCarNo);
                arguments.putSerializable("selectedPersonId", selectedDriverId);
            } else {
                arguments.putSerializable("selectedSp", spId);
                arguments.putSerializable("selectedCarNo", spId);
            }
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per key in the map at the time the adapter was built.
            return allDoctypes.size();
        }

    }
}
