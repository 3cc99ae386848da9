/*
 * Lets the user pick a course language and then opens the matching video. onCreate reads the post
 * ID, CTA text, title and last chosen language from the intent extras. "START" shows the language
 * grid, while "RESUME" shows the last language with an edit icon that switches back to the grid.
 * selectLanguage fetches the options and fills a two-column grid through LanguageSelectionAdapter.
 * getLanguageID and getLanguageName store the current pick in LangID and LangName, which the
 * confirm dialog reads. On success, languagePost replaces this screen with VideoPlayActivity,
 * passing the file path, post ID and language ID.
 */
package com.quasavo.merumobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.LanguageSelectionAdapter;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.LanguageDO;
import com.quasavo.merumobile.dataobject.LanguagePostDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;

public class LanguageSelectionActivity extends AppCompatActivity {

    RecyclerView languageRecyclerview;
    /**
     * LangID and LangName hold the current pick. The *Value fields receive the server reply, and
     * the lastLanguage* fields come from the intent for the resume path.
     */
    String postId, LangName, LangID, LanguageIDValue, postIdValue, cta_text, filePathValue, lastLanguageName, post_title, lastLanguageID;
    Toolbar toolbar_custom;
    ImageView toolbar_custom_back, editImageView;
    TextView toolbar_custom_title, selectLanguage, languageNameTextview, localNameTextview, setLanguage, PostTitle;
    Button continueButton, startLessonBtn;
    /**
     * Passed to the adapter. It is true only when the screen opened in RESUME mode.
     */
    boolean lanEdit = false;
    ProgressDialog progressDialog;
    RelativeLayout postLanguageSelectionRL, languageSelectionRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        languageRecyclerview = findViewById(R.id.languageRecyclerview);
        toolbar_custom = findViewById(R.id.toolbar_custom);
        toolbar_custom_back = findViewById(R.id.toolbar_custom_back);
        toolbar_custom_title = findViewById(R.id.toolbar_custom_title);
        selectLanguage = findViewById(R.id.selectLanguage);
        continueButton = findViewById(R.id.continueButton);
        languageNameTextview = findViewById(R.id.languageNameTextview);
        localNameTextview = findViewById(R.id.localNameTextview);
        postLanguageSelectionRL = findViewById(R.id.postLanguageSelectionRL);
        languageSelectionRL = findViewById(R.id.languageSelectionRL);
        setLanguage = findViewById(R.id.setLanguage);
        PostTitle = findViewById(R.id.PostTitle);
        editImageView = findViewById(R.id.editImageView);
        startLessonBtn = findViewById(R.id.startLessonBtn);

        // All extras are read together. Without extras, every one of these fields stays null.
        if (getIntent().getExtras() != null) {
            postId = getIntent().getExtras().getString("POST_ID");
            cta_text = getIntent().getExtras().getString("CTA_TEXT");
            post_title = getIntent().getExtras().getString("TITLE");
            lastLanguageID = getIntent().getExtras().getString("LAST_LANGUAGE_ID");
            lastLanguageName = getIntent().getExtras().getString("LAST_LANGUAGE_NAME");
        }

        // Only "START" and "RESUME" change the layout, compared case-insensitively. Any other text
        // leaves both panels as the layout defines them, with lanEdit false.
        if (cta_text.equalsIgnoreCase("START")) {
            languageSelectionRL.setVisibility(View.VISIBLE);
            postLanguageSelectionRL.setVisibility(View.GONE);
            lanEdit = false;
        } else if (cta_text.equalsIgnoreCase("RESUME")) {
            languageSelectionRL.setVisibility(View.GONE);
            postLanguageSelectionRL.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the <b> tag as bold. For example, lastLanguageName "Hindi"
            // shows "This course is selected in Hindi" with "Hindi" in bold.
            String string = "This course is selected in <b>" + lastLanguageName + " </b>";
            setLanguage.setText(Html.fromHtml(string));
            lanEdit = true;
        }

        PostTitle.setText(post_title);

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSelectionRL.setVisibility(View.VISIBLE);
                postLanguageSelectionRL.setVisibility(View.GONE);
            }
        });
        selectLanguage.setText("Your selected language for course");
        // Options are fetched only when the post ID is non-empty; otherwise the grid stays empty.
        if (postId != null && !postId.equalsIgnoreCase("")) {
            selectLanguage(postId);
        }
        toolbar_custom_title.setText("Select Language");
        toolbar_custom_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });


        startLessonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume path posts the previously chosen language again. An empty ID means
                // there was no earlier choice, so the tap does nothing.
                if (lastLanguageID.equalsIgnoreCase(""))
                    return;
                languagePost(lastLanguageID);
            }
        });

    }

    /**
     * Works as a setter: it records the ID for the confirm dialog and returns it unchanged.
     */
    public String getLanguageID(String languageID) {
        this.LangID = languageID;
        return languageID;
    }

    public String getLanguageName(String langguageName) {
        this.LangName = langguageName;
        return langguageName;
    }

    /**
     * Opened by Continue. It inflates language_option into a dialog that outside touches cannot
     * close, with a transparent window background. Start Again posts LangID, the last pick the
     * adapter recorded, and Go Back only cancels the dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.language_option, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        if (!alertDialog.isShowing() && !isFinishing())
            alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView goBackButton = (TextView) view.findViewById(R.id.goBack);
        TextView startAgainButton = (TextView) view.findViewById(R.id.startAgain);

        startAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lanId = getLanguageID(LangID);
                languagePost(lanId);
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Runs only with a network connection. It posts the post ID, the chosen language ID and the
     * logged-in mobile number read from shared preferences.
     */
    private void languagePost(String lanId) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL(LanguageSelectionActivity.this);
            commonBL.postLanguageSelection(postId, lanId, SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"), new ResponseListner() {
                @Override
                public void response(ResponseDO response) {
                    if (response != null) {
                        if (response.data != null && response.responseCode == 200) {
                            LanguagePostDO languagePostDO = (LanguagePostDO) response.data;
                            // The loop overwrites the fields on each pass, so only the last entry
                            // survives. For example, with two entries, the second entry's path and
                            // IDs are passed on.
                            for (int i = 0; i < languagePostDO.languageDataDOArrayList.size(); i++) {
                                filePathValue = languagePostDO.languageDataDOArrayList.get(i).file_path;
                                LanguageIDValue = languagePostDO.languageDataDOArrayList.get(i).language_id;
                                postIdValue = languagePostDO.languageDataDOArrayList.get(i).posts_id;
                            }
                            // finish() runs before startActivity, so this screen is removed from
                            // the back stack while the video screen opens.
                            finish();
                            Intent intent = new Intent(LanguageSelectionActivity.this, VideoPlayActivity.class);
                            intent.putExtra("FILE_PATH", filePathValue);
                            intent.putExtra("POST_ID", postIdValue);
                            intent.putExtra("LANGUAGE_ID", LanguageIDValue);
                            intent.putExtra("CTA_TEXT", cta_text);
                            startActivity(intent);
                        } else {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getBaseContext());
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Alert!");
                            alertDialog.setMessage("Video not found!!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                    }
                }
            });

        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the languages for the post. On a 200 response with data, it builds a new adapter
     * each call and lays the items out two per row. A null response or any other code leaves the
     * grid unchanged, with no message.
     */
    public void selectLanguage(String postId) {
        if (Connectivity.isNetworkAvailable(this)) {
            LogUtils.error("PostID:::", postId);
            LogUtils.error("Mob No:::", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"));
            CommonBL commonBL = new CommonBL(LanguageSelectionActivity.this);
            commonBL.postLanguageOptions(postId, SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"), new ResponseListner() {
                @Override
                public void response(ResponseDO response) {

                    if (response != null && response.data != null && response.responseCode == 200) {
                        LanguageDO languageDO = (LanguageDO) response.data;
                        LanguageSelectionAdapter languageSelectionAdapter = new LanguageSelectionAdapter(LanguageSelectionActivity.this, languageDO.languageDataDOArrayList,
                                languageNameTextview, localNameTextview, lastLanguageID, lastLanguageName, lanEdit);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(LanguageSelectionActivity.this, 2);
                        languageRecyclerview.setLayoutManager(gridLayoutManager);
                        languageRecyclerview.setAdapter(languageSelectionAdapter);
                        languageRecyclerview.setClickable(false);
                        languageSelectionAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the indeterminate progress dialog on the first call and shows it again on later
     * calls. runOnUiThread lets network callbacks call this from any thread.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(LanguageSelectionActivity.this, "", "Please wait...", true);
                } else {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Dismisses the dialog only when it is showing, so repeated calls, or calls before showLoader,
     * have no effect.
     */
    public void hideLoader() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
