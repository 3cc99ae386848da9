/*
 * Drives the DIS screens end to end under Robolectric. Each test logs in through the OTP posts,
 * builds the DIS home, taps a tile of its dashboard and builds whatever activity that tap started.
 * It then acts on that screen and checks the JSON bodies the app posted, read back per host and
 * path through requests, as well as what screens, toasts, dialogs, broadcasts and started intents
 * show. Background work is waited out with await, mostly while idling the main looper in 50 ms
 * steps. The fields opened and tracker keep the current test's activity and tracking service so
 * that stopPolling can tear them down afterwards.
 */
package com.sylebex.dis.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.AppTest;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.fragments.CarDocumentsFragment;
import com.sylebex.dis.services.ServiceFloating;
import com.sylebex.dis.services.TrackMyCabService;
import com.sylebex.dis.utility.Extras;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.webaccess.ServiceUrls;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The DIS screens of documents, quality, service requests, demand and supply, cancelled trips and
 * navigation, opened from the DIS home (HomepageActivity) after the DIS login has stored the
 * LoginCredentials, against the stand-in (DisDocsApi).
 */
public class DisDocsJobsTest extends AppTest {

    /**
     * PARTNER logs in for most tests; DRIVER only for the demand and supply test.
     */
    private static final String PARTNER = "9876500002", DRIVER = "9876543210";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The last controller built by open. stopPolling destroys it only when it holds the demand and
     * supply screen.
     */
    private ActivityController<? extends Activity> opened;
    /**
     * Set only by navigation and null in every other test, so stopPolling skips it there.
     */
    private ServiceController<TrackMyCabService> tracker;

    /** The polling timers run on threads of their own: they stop with their screen or service. */
    @After
    public void stopPolling() {
        // Destroying the screen is what stops its timer, and the instanceof check limits this to
        // DemandSupplyActivity.
        if (opened != null && opened.get() instanceof DemandSupplyActivity) opened.destroy();
        if (tracker != null) {
            // A cab status still on its way must not reach the next test's looper and bind there.
            tracker.get().mServiceInterface = null;
            tracker.destroy();
        }
    }

    @Test
    public void documentUploadFromTheHub() throws Exception {
        // The documentation tile opens the report screen. tab returns the Car fragment only once
        // its rows are laid out.
        Activity docs = open(hub(PARTNER), R.string.label_documentation);
        CarDocumentsFragment car = tab(docs, "Car");
        row(car, "Permit").performClick();
        car.getView().findViewById(R.id.btn_upload_new_document).performClick();
        // The upload screen was started for a result, so it is built by hand from the recorded
        // intent. The same intent is later used to feed its result back to docs.
        ShadowActivity.IntentForResult ask = shadowOf(docs).getNextStartedActivityForResult();
        Activity upload = Robolectric.buildActivity(DocumentUploadActivity.class, ask.intent).setup().get();
        upload.findViewById(R.id.select_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery pick is answered with a file URI pointing to a small JPEG written into the
        // cache directory.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        upload.findViewById(R.id.upload_photo).performClick();

        // The posted entity, owner and documentname, joined by spaces, must name the Car tab, the
        // stored cab number and the chosen document.
        assertEquals("Car MH01AB1234 Permit", text(sent("dis.example", "/PostDISDocuments", 0), "entity", "owner", "documentname"));
        // The upload screen finishes only after its post is answered, so its result code and
        // intent are read after isFinishing turns true.
        await(upload::isFinishing);
        shadowOf(docs).receiveResult(ask.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // tab is looked up again instead of reusing car, because it picks whichever added,
        // non-removing fragment holds the Car data at that moment.
        car = tab(docs, "Car");
        // After the result, Permit's hint reads the upload-status label.
        assertEquals(docs.getString(R.string.label_upload_status), ((TextView) row(car, "Permit").findViewById(R.id.hintExpirePending)).getText().toString());
    }

    /** A document awaiting verification (uploadStatusFlag 1) can't be uploaded again; one at 0 can. */
    @Test
    public void onlyDocumentsNotAwaitingVerificationOpenTheUpload() throws Exception {
        Activity docs = open(hub(PARTNER), R.string.label_documentation);
        CarDocumentsFragment car = tab(docs, "Car");
        View upload = car.getView().findViewById(R.id.btn_upload_new_document);
        // Insurance is selected first. The toast, together with no activity having started, shows
        // the button refused it.
        row(car, "Insurance").performClick();
        upload.performClick();
        assertEquals("Document already uploaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(docs).getNextStartedActivity());
        // The same button starts the upload screen once Permit is selected, so the check depends
        // on the selected row.
        row(car, "Permit").performClick();
        upload.performClick();
        assertEquals(DocumentUploadActivity.class.getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
    }

    /** The cancelled cheque goes through the bank details, whose account reaches the server and the partner's tab. */
    @Test
    public void cancelledChequeCarriesTheBankAccount() throws Exception {
        Activity docs = open(hub(PARTNER), R.string.label_documentation);
        CarDocumentsFragment sp = tab(docs, "SP");
        // With Cancelled Cheque selected, the upload button opens the bank details screen, and the
        // upload screen only comes after it.
        row(sp, "Cancelled Cheque").performClick();
        sp.getView().findViewById(R.id.btn_upload_new_document).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(docs).getNextStartedActivityForResult();
        Activity bank = Robolectric.buildActivity(BankAccountDetailsActivity.class, ask.intent).setup().get();
        ((EditText) bank.findViewById(R.id.activity_cancelcheque_et_name)).setText("Sunita Travels");
        ((EditText) bank.findViewById(R.id.activity_cancelcheque_et_ac_number)).setText("50100012345678");
        ((EditText) bank.findViewById(R.id.activity_cancelcheque_et_re_enter_acnumber)).setText("50100012345678");
        ((EditText) bank.findViewById(R.id.activity_cancelcheque_et_ifsc_code)).setText("hdfc0001234");
        // The IFSC was typed in lower case, but the post below expects HDFC0001234, so the code
        // upper-cases it before it is posted. Both account fields hold the same number.
        bank.findViewById(R.id.activity_cancelcheque_b_nextbtn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(bank).getNextStartedActivityForResult();
        Activity upload = Robolectric.buildActivity(DocumentUploadActivity.class, next.intent).setup().get();
        // Granting the camera permission lets the take-photo tap start the camera intent that the
        // next line reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        upload.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        // The camera result carries no data, so the screen must read the shot from
        // document_upload.jpg in the cache directory. The JPEG is moved there before the result is
        // delivered.
        File shot = new File(app.getCacheDir(), "document_upload.jpg");
        assertTrue(photo().renameTo(shot));
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        upload.findViewById(R.id.upload_photo).performClick();

        // entity, owner, accountno and ifsccode of the post, joined by spaces.
        assertEquals("SP 5002 50100012345678 HDFC0001234", text(sent("dis.example", "/PostDISDocuments", 0), "entity", "owner", "accountno", "ifsccode"));
        // Results travel back in two hops. The upload result goes to the bank details screen,
        // which then finishes, and its own result goes to the documentation screen.
        await(upload::isFinishing);
        shadowOf(bank).receiveResult(next.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertTrue(bank.isFinishing());
        shadowOf(docs).receiveResult(ask.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // The SP tab is fetched afresh, and its Cancelled Cheque row must show the owner id joined
        // to CANCELLEDCHEQUE.
        assertTrue(texts(row(tab(docs, "SP"), "Cancelled Cheque")).contains("5002_CANCELLEDCHEQUE"));
    }

    /** Opened from the lock, leaving the documents tells the main app to look at its lock again; otherwise not. */
    @Test
    public void leavingDocumentsOpenedFromTheLockTellsTheApp() throws Exception {
        disLogin(PARTNER);
        // Opens the report twice, without and then with the lock extra, and backs out each time.
        for (boolean fromLock : new boolean[]{false, true}) {
            Intent start = new Intent(app, DocumentationReportActivity.class).putExtra(Extras.EXTRA_SP_ID, "5002").putExtra(Extras.EXTRA_IS_FROM_LOCK, fromLock);
            Robolectric.buildActivity(DocumentationReportActivity.class, start).setup().get().onBackPressed();
        }
        List<Intent> told = new ArrayList<>();
        // Only NEW_DRIVER_REGISTER broadcasts are counted.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("NEW_DRIVER_REGISTER".equals(i.getAction())) told.add(i);
        }
        // Exactly one such broadcast is expected, from the lock run. It is addressed to the main
        // app's package and carries isfromlock set to true.
        assertEquals(1, told.size());
        assertEquals("com.quasavo.merumobile", told.get(0).getPackage());
        assertTrue(told.get(0).getBooleanExtra("isfromlock", false));
    }

    @Test
    public void qualityReportShowsTheWeeksComplaintsAndRatings() throws Exception {
        Activity quality = open(hub(PARTNER), R.string.label_quality);
        View complaints = quality.findViewById(R.id.complaint_penalty_recycler_view);
        // CMP-3301 showing while CMP-2950 stays absent shows that the complaints list is limited
        // in time.
        awaitText(complaints, "CMP-3301");
        assertFalse(texts(complaints).contains("CMP-2950"));
        // The spid and car of the complaints request, joined by spaces.
        assertEquals("5002 MH01AB1234", text(sent("dis.example", "/PostDISGetComplaints", 0), "spid", "car"));
        ((TabLayout) quality.findViewById(R.id.earnings_tab_layout)).getTabAt(1).select();
        // Selecting the second tab loads the ratings list.
        awaitText(quality.findViewById(R.id.rating_recycler_view), "3.9");

        // On both tabs a refused from date leaves the shown one in force: a to date before it is refused too.
        for (Fragment tab : ((FragmentActivity) quality).getSupportFragmentManager().getFragments()) {
            TextView to = tab.getView().findViewById(R.id.to_date);
            String shown = to.getText().toString();
            pick(tab.getView(), R.id.ll_select_from_date, 95);
            pick(tab.getView(), R.id.ll_select_to_date, 10);
            // The latest dialog's message view is read. A missing view yields null, so a missing
            // alert fails the equality check instead of throwing.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(tab.getString(R.string.wrong_date_input), message == null ? null : message.getText().toString());
            // The to date keeps the text it showed before the refused picks.
            assertEquals(shown, to.getText().toString());
        }
    }

    @Test
    public void qualityPolicyShowsThePolicyDocument() throws Exception {
        Activity policy = open(hub(PARTNER), R.string.label_meru_quality_policy);
        // The web view must have loaded the quality policy URL constant last.
        assertEquals(ServiceUrls.MERU_QUALITY_POLICY_URL, shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void breakRequestFromTheServiceRequests() throws Exception {
        // Grid position 0 opens the break request form.
        Activity breakRequest = serviceRequest(0, BreakRequestActivity.class);
        String today = pickDates(breakRequest);
        ((RadioGroup) breakRequest.findViewById(R.id.radio_group)).check(1);
        ((EditText) breakRequest.findViewById(R.id.edit_text_other_reason)).setText("clutch plate");
        breakRequest.findViewById(R.id.btnSubmitDetails).performClick();

        // The fields in order are: request type, reason number, the car in Attribute1, the typed
        // details and both dates. The dates must equal the to-date text pickDates returned, so the
        // form posts dates as it shows them.
        assertEquals("1 12 MH01AB1234 clutch plate " + today + " " + today, text(sent("dis.example", "/PostDISRequestDB", 0),
                "serviceRequestType", "requestReasonNo", "Attribute1", "requestDetails", "fromDate", "toDate"));
        // The form finishes after the reply; only then is the toast checked for the approval text.
        await(breakRequest::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("awaits approval"));
    }

    /** An unlock request only goes to the server: the device stays locked here until the lock check says otherwise. */
    @Test
    public void unlockStaysARequest() throws Exception {
        // isnewinstalled is preset to 1 so the test can show that the request leaves it untouched.
        app.getSharedPreferences("SplashService", 0).edit().putInt("isnewinstalled", 1).commit();
        Activity unlock = serviceRequest(1, UnlockMDTActivity.class);
        // The car popup's rows react to touch events, hence tap rather than performClick.
        unlock.findViewById(R.id.select_car_spinner).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.carPopupRecyclerView), 0);
        pickDates(unlock);
        ((RadioGroup) unlock.findViewById(R.id.radio_group)).check(0);
        unlock.findViewById(R.id.btnSubmitDetails).performClick();

        // Only the type, reason and car are checked for this request.
        assertEquals("2 21 MH01AB1234", text(sent("dis.example", "/PostDISRequestDB", 0), "serviceRequestType", "requestReasonNo", "Attribute1"));
        await(unlock::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("awaits approval"));
        // The flag stays as set and no NEW_DRIVER_REGISTER broadcast goes out, so nothing is
        // unlocked on the device.
        assertEquals(1, app.getSharedPreferences("SplashService", 0).getInt("isnewinstalled", 0));
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("NEW_DRIVER_REGISTER".equals(i.getAction()));
        }
    }

    @Test
    public void serviceCategoriesOfTheCab() throws Exception {
        Activity categories = serviceRequest(2, ServiceCategoryActivity.class);
        RecyclerView list = categories.findViewById(R.id.service_cat_recycler_view);
        // Waits for Rental to show, then checks that the list was fetched on an Allservices path
        // ending in the stored car.
        awaitText(list, "Rental");
        assertEquals("/CabServices/Allservices/MH01AB1234", requests("mobile.example", "/Allservices/").get(0).getAsJsonObject().get("path").getAsString());
        ((CheckBox) list.getChildAt(2).findViewById(R.id.item_sppiner_cb_checkbox)).setChecked(true);
        // The posted service field is a comma-joined list of the checked categories, expected as
        // 1,3 after the third row is checked.
        categories.findViewById(R.id.btnSubmitDetails).performClick();
        assertEquals("1,3 MH01AB1234", text(sent("mobile.example", "/PostSecondaryBusinessService", 0), "service", "cabno"));
        // The toast follows the reply, so the test waits for it instead of reading it at once.
        await(() -> "Services updated for MH01AB1234.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Cars of brand 11 or 12 may choose their brand; the choice is kept for the cab. */
    @Test
    public void cabCategoryOfABrandCar() throws Exception {
        Activity requests = open(hub(PARTNER), R.string.label_service_requests);
        GridView grid = requests.findViewById(R.id.serviceRequestGrid);
        await(() -> grid.getAdapter() != null);
        // The grid holds four items, and position 3 opens the cab category dialog rather than a
        // screen.
        assertEquals(4, grid.getAdapter().getCount());
        // The brands are fetched beside the service types; the dialog shows them once they are in.
        await(() -> {
            // The reset makes getLatestDialog return this click's dialog, not one from an earlier
            // try.
            ShadowDialog.reset();
            grid.performItemClick(null, 3, 3);
            if (((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout_cab_category)).getChildCount() > 0) return true;
            // An empty dialog is dismissed before retrying, so the tries don't pile up open
            // dialogs.
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        Dialog brands = ShadowDialog.getLatestDialog();
        ViewGroup rows = brands.findViewById(R.id.dialog_layout_cab_category);
        // The first brand row comes up checked, and the second row is checked as well.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.item_sppiner_cb_checkbox)).isChecked());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.item_sppiner_cb_checkbox)).setChecked(true);
        brands.findViewById(R.id.dialog_cabcat_btn_submit).performClick();

        // Index 1 waits past an earlier BrandInfo request. The id is the second brand and cabno is
        // the stored car.
        assertEquals("12 MH01AB1234", text(sent("mobile.example", "/BrandInfo", 1), "id", "cabno"));
        // The choice is kept in a SplashService map keyed by cab number; the test waits until that
        // map exists.
        await(() -> SharedPrefUtils.getHashMapObject("SplashService", "serviceCategorybrandid") != null);
        assertEquals("12", SharedPrefUtils.getHashMapObject("SplashService", "serviceCategorybrandid").get("MH01AB1234"));
    }

    /** Without Play services the map never arrives: the data is fetched at once and kept for the map, with no alert. */
    @Test
    public void demandAndSupplyAreFetchedForTheDriversCab() throws Exception {
        Activity demand = open(hub(DRIVER), R.string.demand_supply_activity_label);
        // The demand request carries the stored car number.
        assertEquals("MH01AB1234", text(sent("mobile.example", "/GetDemandDetails", 0), "CabRegistrationNumber"));
        // Waits for the latest dialog to close. It must not be an AlertDialog, and the screen
        // stays open.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(demand.isFinishing());
    }

    @Test
    public void cancelledTripsOfThePartnersCars() throws Exception {
        Activity trips = open(hub(PARTNER), R.string.label_cancelled_trip);
        RecyclerView list = trips.findViewById(R.id.recycler_cancelled_trip);
        awaitText(list, "J90011");
        // cabs is a JSON array, so text renders it as JSON text.
        assertEquals("[\"MH01AB1234\"]", text(sent("mobile.example", "/CancelledJobDetails", 0), "cabs"));
        // Two trips are listed, with J90011 in the first row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("J90011", ((TextView) list.getChildAt(0).findViewById(R.id.txt_job_id)).getText().toString());
        // Tapping a row starts trip details tagged with the screen that started it.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(trips).getNextStartedActivity();
        assertEquals("CancelledTripsActivity", details.getStringExtra("intent_from"));
        // The details screen built from that intent shows the same job id.
        awaitText(Robolectric.buildActivity(TripDetailsActivity.class, details).setup().get().findViewById(R.id.trip_detail_recycler_view), "J90011");
    }

    /** Navigate polls the cab; once it sets off to the pickup (status 2) the driver gets Maps and the overlay back to the home. */
    @Test
    public void navigationTracksTheCabAndShowsTheWayBack() throws Exception {
        // Status 2 is configured for device PD1001 before the screen opens.
        standIn("cabstatus?device=PD1001&status=2");
        Activity nav = navigation();
        nav.findViewById(R.id.btnNavigate).performClick();
        // Navigate starts polling, and the first TrackMyCab request must query by DeviceId PD1001.
        await(() -> requests("mobile.example", "/TrackMyCab").size() > 0);
        assertTrue(requests("mobile.example", "/TrackMyCab").get(0).getAsJsonObject().get("query").getAsString().startsWith("DeviceId=PD1001&"));
        // Waits for the navigation intent, a URI carrying the pickup's latitude and longitude.
        await(() -> shadowOf(nav).peekNextStartedActivity() != null);
        assertEquals("google.navigation:q=19.0896,72.8656", shadowOf(nav).getNextStartedActivity().getDataString());
        // started drains every service start and keeps the last overlay start.
        Intent overlay = started(nav, ServiceFloating.class);
        assertNotNull(overlay);

        // The overlay service is built from its start intent and given one start command, after
        // which its views are read from the window manager.
        ServiceController<ServiceFloating> floating = Robolectric.buildService(ServiceFloating.class, overlay).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
        // The last view added to the window is the one tapped as the way back.
        View back = windows.getViews().get(windows.getViews().size() - 1);
        back.performClick();
        // The tap starts the DIS home with FLAG_ACTIVITY_CLEAR_TASK set, and the overlay stops
        // itself.
        Intent home = shadowOf(floating.get()).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
    }

    /** A status other than 0 or 2 ends the trip: tracking stops, and Maps and the overlay don't come. */
    @Test
    public void trackingStopsWhenTheTripEnds() throws Exception {
        standIn("cabstatus?device=PD1001&status=3");
        Activity nav = navigation();
        nav.findViewById(R.id.btnNavigate).performClick();
        // Waits for the trip-ended toast.
        await(() -> app.getString(R.string.msg_trip_ended).equals(ShadowToast.getTextOfLatestToast()));
        // Neither the overlay nor any activity starts, and the tracking service is stopped.
        assertNull(started(nav, ServiceFloating.class));
        assertNull(shadowOf(nav).getNextStartedActivity());
        assertEquals(TrackMyCabService.class.getName(), shadowOf(nav).getNextStoppedService().getComponent().getClassName());
    }

    /** The navigation screen as the hub's cab locator opens it for the booking of the chosen cab, with the tracking service ready to bind. */
    private Activity navigation() throws Exception {
        // The tracking service is created here and kept in tracker so that stopPolling can clear
        // its interface and destroy it.
        tracker = Robolectric.buildService(TrackMyCabService.class).create();
        // Binding to TrackMyCabService returns this instance's binder, so the screen talks to the
        // service built here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, TrackMyCabService.class), tracker.get().onBind(null));
        // A maps activity component is registered so that an intent for it resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        HomepageActivity hub = hub(PARTNER);
        click(hub, R.string.label_locate_my_cab);
        // The cab locator lists the cabs in an AlertDialog once they are fetched.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView cabs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the first cab, passing a row view built by the adapter.
        cabs.performItemClick(cabs.getAdapter().getView(0, null, cabs), 0, 0);
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        // NavigationActivity is built from the intent the hub started, and its pickup address is
        // checked before it is returned.
        Activity nav = Robolectric.buildActivity(NavigationActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("Terminal 2, Sahar Road, Andheri East", ((TextView) nav.findViewById(R.id.txtPickupAddr)).getText().toString());
        return nav;
    }

    /** The last start of that service by the screen, or null. */
    private static Intent started(Activity screen, Class<?> service) {
        Intent found = null;
        // getNextStartedService consumes each start, so later checks see none of these. found ends
        // as the last match.
        for (Intent i; (i = shadowOf(screen).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) found = i;
        }
        return found;
    }

    /** The service request screen of the hub, and the screen its grid item at that position opens. */
    private Activity serviceRequest(int item, Class<? extends Activity> screen) throws Exception {
        Activity requests = open(hub(PARTNER), R.string.label_service_requests);
        GridView grid = requests.findViewById(R.id.serviceRequestGrid);
        await(() -> grid.getAdapter() != null);
        // item serves as both the position and the id of the click.
        grid.performItemClick(null, item, item);
        Intent next = shadowOf(requests).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks today as the from and to date of the form; returns the date as shown. */
    private static String pickDates(Activity form) {
        // Both pickers are set to today's date.
        Calendar now = Calendar.getInstance();
        for (int id : new int[]{R.id.ll_select_from_date, R.id.ll_select_to_date}) {
            form.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            // The positive button confirms the date. Idling the main looper lets the form take it
            // before the next picker opens.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the to-date text is returned, and since both dates are the same day it stands for
        // both.
        return ((TextView) form.findViewById(R.id.to_date)).getText().toString();
    }

    /** Logs in at the DIS OTP service and stores LoginCredentials as the DIS auth exchange does. */
    private void disLogin(String mobile) throws Exception {
        // The OTP that sms reads for this mobile is sent on to the verify call.
        post("https://dis.example:7443/PostDISGenerateOTP", "{\"MobileNo\":\"" + mobile + "\"}");
        JsonObject login = JsonParser.parseString(post("https://dis.example:7443/PostDISVerfiyOTP",
                "{\"MobileNo\":\"" + mobile + "\",\"OTP\":\"" + sms(mobile) + "\"}")).getAsJsonObject();
        // LoginCredentials gets the token, person id, role and name from the verify reply, plus
        // the mobile itself.
        app.getSharedPreferences("LoginCredentials", 0).edit().putString("AuthToken", text(login, "auth"))
                .putString("loginPersonId", text(login, "personid")).putString("role", text(login, "role"))
                .putString("loginPersonName", text(login, "name")).putString("loginPersonMobileNo", mobile).commit();
        // Every request check in this class expects this car number from SplashService.
        app.getSharedPreferences("SplashService", 0).edit().putString("carnum", "MH01AB1234").commit();
    }

    /** The DIS home of that person once its profile is in. */
    private HomepageActivity hub(String mobile) throws Exception {
        disLogin(mobile);
        HomepageActivity hub = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // Returns only after the home has posted its document-count request; the body is
        // discarded.
        sent("dis.example", "/PostDISGetDocumentCount", 0);
        return hub;
    }

    /** Taps the hub's grid item of that label and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private Activity open(HomepageActivity hub, int label) throws Exception {
        click(hub, label);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertNotNull(next);
        // The class is taken from the started intent's component, so any tile's screen can be
        // built. The controller is kept in opened for stopPolling.
        opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        return opened.get();
    }

    /**
     * Clicks every tile whose label matches the string resource. With no match nothing is clicked,
     * and in open the following assertNotNull fails.
     */
    private static void click(HomepageActivity hub, int label) {
        GridView grid = hub.findViewById(R.id.gvDashboard);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridItemDO) grid.getAdapter().getItem(i)).label.equals(hub.getString(label))) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    /** Selects the documents tab of that entity once the documents are in; its fragment once its rows are laid out. */
    private static CarDocumentsFragment tab(Activity docs, String entity) {
        TabLayout tabs = docs.findViewById(R.id.documentation_tab_layout);
        // Tabs appear only once the documents are in, so selection waits for at least one.
        await(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their tag, not their text.
            if (entity.equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        }
        for (Fragment f : ((FragmentActivity) docs).getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to CarDocumentsFragment, so the manager must hold only those.
            CarDocumentsFragment c = (CarDocumentsFragment) f;
            // The fragment is chosen by the entity of its first report row, skipping fragments
            // that aren't added or are being removed.
            if (c.isAdded() && !c.isRemoving() && c.mDocumentationReportData.get(0).entity.equals(entity)) {
                RecyclerView rows = c.getView().findViewById(R.id.car_documents_recycler_view);
                await(() -> {
                    // Idles the main looper in 50 ms steps until the list has at least one row.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    return rows.getChildCount() > 0;
                });
                return c;
            }
        }
        // Reached when no live fragment holds that entity.
        throw new AssertionError("no tab " + entity);
    }

    /** The row of the document shown under that name, scrolled into view. */
    private static View row(Fragment tab, String name) {
        RecyclerView rows = tab.getView().findViewById(R.id.car_documents_recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Off-screen positions have no view holder, so each position is scrolled to and laid
            // out before its holder is read.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Matched on the whole name text; the first match wins.
            if (((TextView) row.findViewById(R.id.document_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row at that position of a list that takes taps through RecyclerTouchListener. */
    private static void tap(RecyclerView list, int position) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() > position;
        });
        View row = list.getChildAt(position);
        // The touch lands on the row's centre, in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down followed by an up 50 ms later at the same point reaches the list's touch listener
        // as a tap, which performClick would not.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until a text is shown under that view. */
    private static void awaitText(View root, String text) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(root).contains(text);
        });
    }

    /** The texts of the shown TextViews under a view, one a line. */
    private static String texts(View v) {
        // A shown TextView contributes its text and a newline. A hidden one contributes nothing,
        // and a ViewGroup recurses into its children. Callers match with contains, so a match can
        // be part of a line.
        if (v instanceof TextView && v.isShown()) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** A small JPEG, as a camera or gallery leaves it. */
    private File photo() throws Exception {
        File f = new File(app.getCacheDir(), "picked.jpg");
        // A 64 by 48 RGB image written out as a JPEG through ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The body of the n-th request the stand-in received for host and path, once it is in. */
    private static JsonObject sent(String host, String path, int n) {
        // Waits until request n, counted from 0, has arrived, then parses its body, which is kept
        // as a string.
        await(() -> requests(host, path).size() > n);
        return JsonParser.parseString(requests(host, path).get(n).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    }

    private static String text(JsonObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        // Values are joined by single spaces. Arrays are kept as JSON text and other values as
        // strings. A missing key makes o.get return null, so the call throws.
        for (String k : keys) out.append(out.length() > 0 ? " " : "").append(o.get(k).isJsonArray() ? o.get(k).toString() : o.get(k).getAsString());
        return out.toString();
    }

    /** POSTs a JSON body and returns the answer. */
    private static String post(String url, String body) throws Exception {
        // The body is written as UTF-8 and the whole answer is read. An error status makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}


