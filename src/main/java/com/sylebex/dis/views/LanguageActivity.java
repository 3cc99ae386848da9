/*
 * Lets the user pick an app language from a list built out of three parallel string arrays, then
 * restarts into the home page with that choice saved. initialize hides the toolbar, inflates the
 * screen and fills LanguageDO items from the array resources. It then attaches LanguageAdapter and
 * a touch listener that relabels the continue button and heading as rows are tapped. The continue
 * button reads the chosen code from the adapter and stores it along with the first-selection flag.
 * It then opens HomepageActivity as a fresh task carrying the incoming Redirect extra. The task
 * callbacks are empty, so any service reply is ignored here.
 */
package com.sylebex.dis.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.LanguageAdapter;
import com.sylebex.dis.dataobjects.LanguageDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity {

    private RecyclerView mLanguageRecyclerView;
    private ArrayList<LanguageDO> mLanguageData;
    private LanguageAdapter languageAdapter;
    private RelativeLayout llChild;
    private Button btnContinue;
    private TextView txtLabelSelectLanguage;


    @Override
    public void initialize() {

        //DISABLE NAVIGATION DRAWER
        disableNavigationDrawer();
        // With no navigation icon and a hidden toolbar, this screen offers no back arrow.
        toolbar.setNavigationIcon(null);
        toolbar.setVisibility(View.GONE);

        //FIREBASE ANALYTICS
        if(mFirebaseAnalytics != null) {
            Bundle analyticsEventBundle = new Bundle();
            analyticsEventBundle.putString("person_id",SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            analyticsEventBundle.putString("person_role",SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            analyticsEventBundle.putString("person_name",SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            analyticsEventBundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("language_selection_screen_launch", analyticsEventBundle);
        }
        // Inflated without a parent, so full-size layout params are set before it is added to the
        // base container.
        llChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_language, null);
        llChild.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        llBaseContainer.addView(llChild);


        // The three arrays are read by the same index, so language_codes and
        // continue_label_translation need at least as many entries as language_options or the loop
        // throws ArrayIndexOutOfBoundsException.
        String[] language = getResources().getStringArray(R.array.language_options);
        String[] languageCode = getResources().getStringArray(R.array.language_codes);
        String[] continueLabel = getResources().getStringArray(R.array.continue_label_translation);
        getResources().getResourceEntryName(R.string.select_language_default_translation);

        mLanguageData = new ArrayList<LanguageDO>();

        /**SET DATA IN LANGUAGE LIST*/
        for (int i = 0; i < language.length; i++) {
            LanguageDO data = new LanguageDO();
            data.languageName = language[i];
            data.languageCode = languageCode[i];
            data.continueLabelTranslation = continueLabel[i];
            // Every row starts with its radio button off.
            data.radioBtnStatus = false;

            mLanguageData.add(data);
        }

        /**INITIALIZE VIEWS*/
        mLanguageRecyclerView = (RecyclerView) llChild.findViewById(R.id.languageRecyclerView);
        txtLabelSelectLanguage = (TextView) llChild.findViewById(R.id.txtViewSelectLanguage);

        /**SET LINEAR LAYOUT FOR RECYLERVIEW*/
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLanguageRecyclerView.setLayoutManager(mLayoutManager);
        mLanguageRecyclerView.setItemAnimator(new DefaultItemAnimator());

        /**SET ADAPTER TO LIST*/
        languageAdapter = new LanguageAdapter(LanguageActivity.this, mLanguageData);
        // Only the first two rows change labels: row 0 switches the button and heading to the
        // continue_hindi and select_language_hindi_translation strings, and row 1 switches them
        // back to the default ones. Any other row leaves them as they are. btnContinue is looked
        // up later in this method, which works because taps can only arrive after initialize
        // returns.
        mLanguageRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(LanguageActivity.this, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    //start continue label according to selected language
                    case 0:
                        btnContinue.setText(getResources().getString(R.string.continue_hindi));
                        txtLabelSelectLanguage.setText(R.string.select_language_hindi_translation);
                        break;
                    case 1:
                        btnContinue.setText(getResources().getString(R.string.label_continue));
                        txtLabelSelectLanguage.setText(R.string.select_language_default_translation);
                        break;
                    //end continue label according to selected language
                }
            }
        }));
        mLanguageRecyclerView.setAdapter(languageAdapter);

        /**INITIALISE VIEWS*/
        btnContinue = (Button) llChild.findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A null code from the adapter means no choice yet, and the only effect is the
              // lang_select_err toast.
              if (languageAdapter.getSeletedLanguageCode() != null){
                  setLangCodeInSharedPreference(languageAdapter.getSeletedLanguageCode());
                  // The code and the flag are saved before Translator.getInstance runs and before
                  // the home page starts.
                  setFirstTimeLangSelectionStatus(true);
                  Translator.getInstance();
                  Intent intent = new Intent(LanguageActivity.this, HomepageActivity.class);
                  // The Redirect extra is forwarded unchanged, or as null if it was never sent.
                  intent.putExtra("Redirect",getIntent().getStringExtra("Redirect"));
                  // NEW_TASK together with CLEAR_TASK drops this activity and everything beneath
                  // it, so pressing back on the home page does not return here.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  startActivity(intent);
              }else {
                  Toast.makeText(LanguageActivity.this, getResources().getString(R.string.lang_select_err), Toast.LENGTH_SHORT).show();
              }
            }
        });

    }

    /**
     * Sends the auth request only when a network is available, with this activity as the listener;
     * offline, it shows the connectivity alert dialog instead.
     */
    private void generateAuth(String userName, String password, String tenantID, String langCode, String token) {
        if (Connectivity.isNetworkAvailable(this)) {
            new CommonBL().generateAuth(this, userName, password, tenantID, langCode, token, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods method) {
    }

    /**
     * Empty, so the result of any request made from this screen, including the auth reply, is
     * ignored.
     */
    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods method) {
    }
}
