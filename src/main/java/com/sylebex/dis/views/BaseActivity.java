/*
 * Base screen for the app's activities: onCreate inflates a shared layout holding a toolbar, a
 * navigation drawer and a content container, computes sizes from the display, and only then calls
 * the subclass's initialize(). Subclasses fill the drawer list with the navigation-item builders
 * and set toolbar text with setHeader or setToolbarTitle. They also get shared helpers for the
 * keyboard, a blocking loader dialog, image loading and caching an OTP response object in the
 * cache directory. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * finishes the screen when an "unauthorized" action arrives.
 */
package com.sylebex.dis.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.MeruDisApplication;
import com.sylebex.dis.R;
import com.sylebex.dis.adapter.NavigationDrawerAdapter;
import com.sylebex.dis.dataobjects.KeyValue;
import com.sylebex.dis.dataobjects.NavigationDrawerListItems;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.httpimage.FileSystemPersistence;
import com.sylebex.dis.httpimage.HttpImageManager;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.CustomSizes;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.FilesStorage;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements TaskStatus {
    Toolbar toolbar;
    NavigationView navigationView;
    public TextView personNameDrawer;
    public ImageView personImageDrawer;
    public LinearLayout llBaseContainer;
    RecyclerView drawerRecyclerView;
    ImageButton drawerCancelButton;
    DrawerLayout drawer;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two must stay
     * paired.
     */
    DISBrodCastReceiver brodCastReceiver;
    TextView version_no;
    /**
     * Both navigation-item builders append to this one list, which is created empty in onCreate.
     */
    ArrayList<NavigationDrawerListItems> mDrawerListItems;
    // Navigation DrawerItems
    public String[] navigationMenuTitles;
    public TypedArray navigationMenuIcons;
    NavigationDrawerAdapter drawerAdapter;
    CoordinatorLayout toastLayout;
    SharedPrefUtils sharedPrefUtils;
    private HttpImageManager mHttpImageManager;
    public LayoutInflater layoutInflater;
    private Dialog loader;
    DisplayDialog displayDialog;
    public CustomSizes customSizes;
    /**
     * These size fields stay 0 until onCreate computes them from the display metrics, just before
     * initialize() runs.
     */
    public int padding = 0;
    public int halfPadding = 0;
    public int padding21 = 0;
    public int buttonPadding = 0;
    public float buttonTextSize = 0;
    public float smallTextSize = 0;
    public float textSize = 0;
    public float bottomButtonTextSize = 0;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The only action is "unauthorized", which is the one DISBrodCastReceiver reacts to.
     */
    public static IntentFilter finishActivityIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unauthorized");
        return intentFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new screen overwrites this app-wide static, so it holds the most recently created
        // activity.
        MeruDisApplication.context = this;
        if (!(this instanceof SplashActivity)) {
            Translator.getInstance();
        }

        brodCastReceiver = new DISBrodCastReceiver();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // On Android O and later the receiver is registered as not exported; older releases use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(brodCastReceiver, finishActivityIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(brodCastReceiver, finishActivityIntentFilter());
        }
        // Translator.getInstance() is called again when the stored language code is "hi", even for
        // the splash screen.
        if (SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi")) {
            Translator.getInstance();
        }

        // initializeBaseView and the toolbar lookup below read views from this layout, so
        // setContentView must come first.
        setContentView(R.layout.base_activtiy);
        sharedPrefUtils = new SharedPrefUtils();
        displayDialog = new DisplayDialog(this);
        layoutInflater = getLayoutInflater();
        toastLayout = (CoordinatorLayout) findViewById(R.id.toastLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must run before the recycler view and drawer lines below, because it assigns
        // drawerRecyclerView and drawer.
        initializeBaseView();

        mDrawerListItems = new ArrayList<NavigationDrawerListItems>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        drawerRecyclerView.setLayoutManager(layoutManager);
        drawerRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The sizes are computed here because setHeader, setToolbarTitle and the loader read
        // customSizes, and subclasses may read them in initialize().
        customSizes = new CustomSizes(getResources().getDisplayMetrics());

        smallTextSize = customSizes.getFontSize(26);
        textSize = customSizes.getFontSize(30);
        bottomButtonTextSize = customSizes.getFontSize(32);
        buttonTextSize = customSizes.getFontSize(36);
        padding = customSizes.getWidthSize(36);
        halfPadding = customSizes.getWidthSize(18);
        buttonPadding = customSizes.getWidthSize(22);
        padding21 = customSizes.getWidthSize(21);


        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();

        // This runs last, so subclasses see the views, the drawer toggle and the size fields
        // already set.
        initialize();


    }

    /**
     * The manager is created lazily on first use and then reused for this activity, with a memory
     * cache and a file cache in the image cache directory.
     */
    public HttpImageManager getHttpImageManager() {
        if (mHttpImageManager == null) {
            mHttpImageManager = new HttpImageManager(HttpImageManager
                    .createDefaultMemoryCache(), new FileSystemPersistence(FilesStorage.getImageCacheDirectory()));
        }
        return mHttpImageManager;
    }


    public void disableNavigationDrawer() {
        // This checks the view's enabled flag, not its lock mode, and then locks the drawer
        // closed.
        if (drawer.isEnabled()) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void setLangCodeInSharedPreference(String langCode) {
        KeyValue pairValue = new KeyValue();
        // The boolean below is stored as its string form.
        pairValue.dataType = SharedPrefUtils.DATA_TYPE_STRING;
        pairValue.valueString = langCode;
        pairValue.keyString = "languageCode";
        SharedPrefUtils.setValue("LanguagePreference", pairValue);
    }

    /**
     * The boolean is stored as its string form, tagged with the bool data type, under the same
     * preference group as the language code.
     */
    public void setFirstTimeLangSelectionStatus(boolean status) {
        KeyValue pairValue = new KeyValue();
        pairValue.dataType = SharedPrefUtils.DATA_TYPE_BOOL;
        pairValue.valueString = String.valueOf(status);
        pairValue.keyString = "firstTimeLangSelectionStatus";
        SharedPrefUtils.setValue("LanguagePreference", pairValue);
    }

    public boolean getFirstTimeLangSelectionStatus() {
        return SharedPrefUtils.getBooleanValue("LanguagePreference", "firstTimeLangSelectionStatus");
    }

    /**
     * isDrawerVisible is also true while the drawer is partly open, so a drawer that is still
     * sliding gets closed too.
     */
    public void closeDrawer() {
        if (drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * The soft input mode changes only when the view actually takes focus.
     */
    public void requestFocus(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This also takes focus but asks for the keyboard to be hidden rather than shown.
     */
    public void goneFocus(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * This is a default hook that subclasses may override; the base always allows map scrolling.
     */
    public boolean isMapScrollAllowed() {
        return true;
    }

    /**
     * Unlocks only when the drawer is currently locked.
     */
    public void enableNavigationDrawer() {
        if (drawer.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Only the item at index 2 gets the profile image URL; the others carry just a title and icon.
     * Items are appended to the shared list, so a second call adds duplicates. The TypedArray is
     * recycled, so the caller must not read it afterwards. If an entry has no resource, its icon
     * id falls back to -1.
     */
    public ArrayList<NavigationDrawerListItems> getNavigationItemsSP(String[] navigationMenuTitles, TypedArray navigationMenuIcons, String profileImageUrl) {
        for (int i = 0; i < navigationMenuTitles.length; i++) {
            if (i == 2) {
                mDrawerListItems.add(new NavigationDrawerListItems(navigationMenuTitles[i],
                        navigationMenuIcons.getResourceId(i, -1), profileImageUrl));
            } else {
                mDrawerListItems.add(new NavigationDrawerListItems(navigationMenuTitles[i],
                        navigationMenuIcons.getResourceId(i, -1)));
            }
        }

        navigationMenuIcons.recycle();
        return mDrawerListItems;
    }


    /**
     * This is the same as getNavigationItemsSP but gives no item a profile image, and it also
     * recycles the icons array.
     */
    public ArrayList<NavigationDrawerListItems> getNavigationItemsDriver(String[] navigationMenuTitles, TypedArray navigationMenuIcons) {
        for (int i = 0; i < navigationMenuTitles.length; i++) {
            mDrawerListItems.add(new NavigationDrawerListItems(navigationMenuTitles[i],
                    navigationMenuIcons.getResourceId(i, -1)));
        }

        navigationMenuIcons.recycle();
        return mDrawerListItems;
    }


    public void initializeBaseView() {
        llBaseContainer = (LinearLayout) findViewById(R.id.llBaseContainer);
        drawerRecyclerView = findViewById(R.id.drawer_recycler_view);
        version_no = findViewById(R.id.version_no);
        drawer = findViewById(R.id.drawer_layout);
        drawerCancelButton = findViewById(R.id.drawer_cancel_btn);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        personImageDrawer = findViewById(R.id.person_img_drawer);
        personNameDrawer = findViewById(R.id.person_name_drawer);
        // The translated label is joined to a fixed version suffix.
        String versionLabel = Translator.getTranslation(getResources().getString(R.string.label_app_version));
        String versionNo = " 1.1.5";
        version_no.setText(versionLabel + versionNo);

        // The profile image is made a square a quarter of the screen wide. For example, a
        // 1080-pixel-wide display gives 1080 / 4 = 270, so the image is 270 by 270.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int fourth = width / 4;
        personImageDrawer.getLayoutParams().height = fourth;
        personImageDrawer.getLayoutParams().width = fourth;
        personImageDrawer.requestLayout();

        drawerCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes a fully open drawer; a click while it is closed
                // does nothing.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

    }


    /**
     * A null or empty URL leaves the view untouched. Otherwise the view is tagged with the parsed
     * Uri and shows the profile placeholder, and that placeholder is replaced right away only if
     * loadImage returns a bitmap at once.
     */
    public void bindDashboardDrawerImage(String profileImageUrl, ImageView dashboardImageView) {
        if (!TextUtils.isEmpty(profileImageUrl)) {
            Uri uri = Uri.parse(profileImageUrl);
            dashboardImageView.setTag(uri);
            dashboardImageView.setImageResource(R.drawable.profile);
            if (uri != null) {
                Bitmap bmp = getHttpImageManager().loadImage(new HttpImageManager.LoadRequest(uri, dashboardImageView, profileImageUrl), false);
                if (bmp != null) {
                    dashboardImageView.setImageBitmap(bmp);
                }
            } else {
                dashboardImageView.setImageResource(R.drawable.profile);
            }
        }
    }

    /**
     * This does nothing when no view has focus, because the window token comes from the focused
     * view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view takes focus before the keyboard is requested for it.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Callers may be on any thread; the dialog work is posted to the UI thread.
     */
    public void showNewLoader() {
        runOnUiThread(new RunNewLoader());
    }

    public void hideNewLoader() {
        // This also runs on the UI thread, and dismiss errors are printed rather than thrown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loader != null && loader.isShowing()) {
                        loader.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This is a default hook; the base has no map and returns null.
     */
    public GoogleMap getMap() {
        return null;
    }

    /**
     * Subclasses set up their screen here; onCreate calls it once, after the base setup.
     */
    public abstract void initialize();

    /**
     * Each call adds another centred TextView to the toolbar and does not remove earlier ones, so
     * calling it twice shows two titles. It must be called after onCreate has set customSizes.
     */
    public void setHeader(int id) {
        TextView textView = new TextView(this);
        textView.setText(Translator.getTranslation(getResources().getString(id)));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.create("sans-serif", 0));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(customSizes.getFontSize(48));
        textView.setPadding(0, customSizes.getWidthSize(5), 0, customSizes.getWidthSize(5));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        toolbar.addView(textView);
    }

    /**
     * This matches setHeader except that the text is not centred.
     */
    public void setToolbarTitle(int id) {
        TextView textView = new TextView(this);
        textView.setText(Translator.getTranslation(getResources().getString(id)));
        textView.setTypeface(Typeface.create("sans-serif", 0));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(customSizes.getFontSize(48));
        textView.setPadding(0, customSizes.getWidthSize(5), 0, customSizes.getWidthSize(5));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        toolbar.addView(textView);
    }

    /**
     * Any old file is deleted first, then the object is written with Java serialization. The
     * object must be Serializable; every failure is only printed, so callers are not told whether
     * the write worked.
     */
    public void serializeVerifiedOTPResponse(VerifyOTPResponseDO verifyOTPResponse) {

        try {
            File cacheDir = getApplicationContext().getCacheDir();
            final File file = new File(cacheDir.getAbsolutePath() + "/otpResponse.txt");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(cacheDir.getAbsolutePath() + "/otpResponse.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream);
            oos.writeObject(verifyOTPResponse);
            oos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This returns null when the cache directory or file is missing, or when reading or casting
     * fails. Otherwise it returns the object written by serializeVerifiedOTPResponse.
     */
    public VerifyOTPResponseDO deserializeOTPResponse() {
        VerifyOTPResponseDO verifyOTPResponse = null;
        try {
            File cacheDir = getApplicationContext().getCacheDir();
            if (cacheDir.exists()) {
                File file = new File(cacheDir.getAbsolutePath() + "/otpResponse.txt");
                if (file.exists()) {
                    FileInputStream fileInputStream = new FileInputStream(cacheDir.getAbsolutePath() + "/otpResponse.txt");
                    BufferedInputStream bis = new BufferedInputStream(fileInputStream);
                    ObjectInputStream objectInputStream = new ObjectInputStream(bis);
                    verifyOTPResponse = (VerifyOTPResponseDO) objectInputStream.readObject();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return verifyOTPResponse;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must match the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(brodCastReceiver);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; otherwise the screen finishes.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
            super.onBackPressed();
        }

    }

    /**
     * Every live BaseActivity has its own registered instance, so one "unauthorized" broadcast
     * finishes all of them, each showing a toast.
     */
    public class DISBrodCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is non-null here because the filter only admits the "unauthorized" action.
            if (intent.getAction().equalsIgnoreCase("unauthorized")) {
                Toast.makeText(context, context.getResources().getString(R.string.err_unauthorised_user), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * The dialog is created once and reused, but a fresh content view is inflated on every run. A
     * loader that is already showing is dismissed and shown again, so repeated calls leave one
     * dialog on screen.
     */
    class RunNewLoader implements Runnable {
        @Override
        public void run() {
            try {
                if (loader == null) {
                    loader = new Dialog(BaseActivity.this, R.style.Theme_Dialog_Translucent);
                    loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                LinearLayout containerView = (LinearLayout) layoutInflater.inflate(R.layout.new_loader, null);
                loader.setContentView(containerView);
                // setCancelable(false) stops the back button from dismissing the loader; only
                // hideNewLoader closes it.
                loader.setCancelable(false);

                // render the loader content with a software layer
                containerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                loader.show();
                // The message text is set after show(), on the view just inflated.
                TextView textView = containerView.findViewById(R.id.message);
                textView.setText(Translator.getTranslation(getResources().getString(R.string.label_please_wait)));
                textView.setTextSize(customSizes.getFontSize(32));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
