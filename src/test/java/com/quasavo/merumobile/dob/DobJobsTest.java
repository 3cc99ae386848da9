/*
 * Walks owner onboarding from an OTP login: owner, vehicle and driver forms, the upload, and the
 * document status, including resubmitting rejected documents. It also covers own-cab driver attach
 * and the partner's car menu, with attach, mapping and rejected car documents. Every screen is
 * built from the intent the previous screen started. started() waits for a matching start and then
 * clears the record, so each step sees only what opened after it. Results go back with
 * receiveResult, so the caller must receive them in the order the app would. Documents are filled
 * by capture through DocumentsActivity, and request bodies are parsed by sent.
 */
package com.quasavo.merumobile.dob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.AppTest;
import com.quasavo.merumobile.AttachNewCarActivity;
import com.quasavo.merumobile.CarDriverAttachMappingMenuActivity;
import com.quasavo.merumobile.PendingDocumentsPostLoginActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.DBHelper;
import com.quasavo.merumobile.utils.CallUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Owner onboarding (J3), its document status (J4), own cab (J5) and the owner's car menu (J6). */
public class DobJobsTest extends AppTest {

    @Test
    public void newOwnerOnboardsFromLogin() throws Exception {
        // This number's login opens WelcomeActivity; started() never matches if another screen
        // opens.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, loginAs("9876500003", WelcomeActivity.class)).setup().get();
        welcome.findViewById(R.id.btnContinue).performClick();
        // llAfter becomes visible once Continue's background work finishes.
        await(() -> welcome.findViewById(R.id.llAfter).getVisibility() == View.VISIBLE);

        // Owner: name, type and the mandatory Aadhaar card; the login's number is already there.
        welcome.findViewById(R.id.card_view_OwnerDetails).performClick();
        ShadowActivity.IntentForResult ownerStart = started(welcome, OwnerDetailsActivity.class.getName());
        OwnerDetailsActivity owner = Robolectric.buildActivity(OwnerDetailsActivity.class, ownerStart.intent).setup().get();
        ((EditText) owner.findViewById(R.id.etOwnerName)).setText("neha singh");
        owner.findViewById(R.id.radioButtonOwner).performClick();
        LinearLayout ownerDocs = owner.findViewById(R.id.documents_layout);
        // Choosing the owner type loads three document rows asynchronously.
        await(() -> ownerDocs.getChildCount() == 3);
        // Adds one photographed page to the first of those documents.
        capture(owner, ownerDocs.getChildAt(0).findViewById(R.id.add_doc));
        owner.findViewById(R.id.btnContinue).performClick();
        await(owner::isFinishing);
        // The owner screen's result is delivered by hand as RESULT_OK with an empty intent.
        shadowOf(welcome).receiveResult(ownerStart.intent, Activity.RESULT_OK, new Intent());

        welcome.findViewById(R.id.card_view_VehicleDriver).performClick();
        ShadowActivity.IntentForResult vehicleStart = started(welcome, VehicleDetailsActivity.class.getName());
        VehicleDetailsActivity vehicle = Robolectric.buildActivity(VehicleDetailsActivity.class, vehicleStart.intent).setup().get();
        // The owner mobile entered on the car is the login's own number.
        fillCar(vehicle, "Neha Singh", "9876500003", "MH04XY4321", "Mum");
        vehicle.findViewById(R.id.btnContinue).performClick();
        // Vehicle's Continue starts the driver screen for a result from the vehicle screen, so
        // started() is asked about vehicle, not welcome.
        ShadowActivity.IntentForResult driverStart = started(vehicle, DriverDetailsActivity.class.getName());
        DriverDetailsActivity driver = Robolectric.buildActivity(DriverDetailsActivity.class, driverStart.intent).setup().get();
        View cell = ((ViewGroup) driver.findViewById(R.id.drivers_list)).getChildAt(0);
        ((EditText) cell.findViewById(R.id.etDriverName)).setText("Arjun Rao");
        ((EditText) cell.findViewById(R.id.etDriverMobile)).setText("9876500031");
        ((CheckBox) ((ViewGroup) cell.findViewById(R.id.assign_cars_table)).getChildAt(0)).setChecked(true);
        ((CheckBox) cell.findViewById(R.id.checkBox_TnC)).setChecked(true);
        LinearLayout driverDocs = cell.findViewById(R.id.documents_layout);
        // The driver card loads two document rows.
        await(() -> driverDocs.getChildCount() == 2);
        capture(driver, driverDocs.getChildAt(0).findViewById(R.id.add_doc));
        driver.findViewById(R.id.btnContinue).performClick();
        await(driver::isFinishing);
        shadowOf(vehicle).receiveResult(driverStart.intent, Activity.RESULT_OK, new Intent());
        // The vehicle screen finishes once it gets the driver result; only then does welcome
        // receive the vehicle result.
        assertTrue(vehicle.isFinishing());
        shadowOf(welcome).receiveResult(vehicleStart.intent, Activity.RESULT_OK, new Intent());

        // Submit with consent: everything goes up, then the status shows the documents in process.
        welcome.findViewById(R.id.btnSubmit).performClick();
        ((CheckBox) welcome.findViewById(R.id.checkBoxLegalConsent)).setChecked(true);
        // The consent box is ticked after Submit has shown it.
        welcome.findViewById(R.id.btnLegalConsent).performClick();
        Intent upload = started(welcome, UploadDataActivity.class.getName()).intent;
        UploadDataActivity uploading = Robolectric.buildActivity(UploadDataActivity.class, upload).setup().get();
        // Continue appears when uploading ends. Three capture calls, for the owner, the car and
        // the driver, give three document posts, followed by one submit.
        await(() -> uploading.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        assertEquals(3, requests("sales-portal.example", "/PostDOBDocuments").size());
        assertEquals(1, requests("sales-portal.example", "/v3/PostDOBSubmitData").size());
        uploading.findViewById(R.id.btnContinue).performClick();
        DocumentStatusActivity status = Robolectric.buildActivity(DocumentStatusActivity.class,
                started(uploading, DocumentStatusActivity.class.getName()).intent).setup().get();
        // The expected text is read from the string resource, so the check follows whatever it
        // says.
        String inProcess = status.getString(R.string.docs_in_process);
        await(() -> inProcess.equals(((TextView) status.findViewById(R.id.tvOwnerStatus)).getText().toString()));
        assertEquals(inProcess, ((TextView) status.findViewById(R.id.tvVehicleDriverStatus)).getText().toString());
    }

    @Test
    public void onboardingFillsTheDatabaseThatTheFirstVersionLeft() throws Exception {
        // setUpDevice supplies the context. The sales database file is made by hand with
        // user_version 1 and no tables, so the app later opens a database it did not create.
        File sales = setUpDevice().getDatabasePath(DBHelper.DATABASE_NAME);
        sales.getParentFile().mkdirs();
        SQLiteDatabase firstVersion = SQLiteDatabase.openOrCreateDatabase(sales, null);
        firstVersion.setVersion(1);
        firstVersion.close();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, loginAs("9876500003", WelcomeActivity.class)).setup().get();
        welcome.findViewById(R.id.btnContinue).performClick();
        await(() -> welcome.findViewById(R.id.llAfter).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.card_view_OwnerDetails).performClick();
        OwnerDetailsActivity owner = Robolectric.buildActivity(OwnerDetailsActivity.class, started(welcome, OwnerDetailsActivity.class.getName()).intent).setup().get();
        owner.findViewById(R.id.radioButtonOwner).performClick();
        LinearLayout ownerDocs = owner.findViewById(R.id.documents_layout);
        // The test passes if the owner's three document rows still load from that database.
        await(() -> ownerDocs.getChildCount() == 3);
    }

    @Test
    public void ownerSendsARejectedDocumentAgain() throws Exception {
        // This number's login opens the document status screen directly.
        DocumentStatusActivity status = Robolectric.buildActivity(DocumentStatusActivity.class, loginAs("9876500004", DocumentStatusActivity.class)).setup().get();
        TextView ownerStatus = status.findViewById(R.id.tvOwnerStatus);
        String rejected = status.getString(R.string.docs_rejected);
        await(() -> rejected.equals(ownerStatus.getText().toString()));
        // Owner and vehicle-driver statuses both read as rejected.
        assertEquals(rejected, ((TextView) status.findViewById(R.id.tvVehicleDriverStatus)).getText().toString());
        // The offers carousel shows the banners the offers server sends, their images fetched from it.
        RecyclerView offers = status.findViewById(R.id.recyclerViewOffers);
        // Waits until the first banner has a drawable, meaning its image was fetched.
        await(() -> offers.getChildCount() > 0 && ((ImageView) offers.getChildAt(0).findViewById(R.id.ivOffer)).getDrawable() != null);
        assertEquals(2, offers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, status.findViewById(R.id.llBanner).getVisibility());
        // Each recorded request also has a "path"; the first image fetched is OF-1.png.
        assertEquals("/AppDisplayOffersWebAPI/OfferImages/OF-1.png", requests("mobileapp.example", "/OfferImages/").get(0).getAsJsonObject().get("path").getAsString());

        status.findViewById(R.id.card_view_OwnerDetails).performClick();
        ShadowActivity.IntentForResult pendingStart = started(status, PendingDocumentsActivity.class.getName());
        PendingDocumentsActivity pending = Robolectric.buildActivity(PendingDocumentsActivity.class, pendingStart.intent).setup().get();
        LinearLayout docs = pending.findViewById(R.id.documents_layout);
        // Only the rejected document is listed, so there is a single row.
        assertEquals(1, docs.getChildCount());
        assertEquals("Aadhar Card", ((TextView) docs.getChildAt(0).findViewById(R.id.tvDoc)).getText().toString());
        capture(pending, docs.getChildAt(0).findViewById(R.id.add_doc));
        pending.findViewById(R.id.btnSubmit).performClick();
        await(pending::isFinishing);
        // The pending screen's own result code and intent are passed back to the status screen.
        shadowOf(status).receiveResult(pendingStart.intent, shadowOf(pending).getResultCode(), shadowOf(pending).getResultIntent());
        String inProcess = status.getString(R.string.docs_in_process);
        // After resubmitting, the owner status returns to in process.
        await(() -> inProcess.equals(ownerStatus.getText().toString()));
    }

    @Test
    public void ownCabOwnerAttachesADriver() throws Exception {
        SearchOwnedCabActivity search = Robolectric.buildActivity(SearchOwnedCabActivity.class, loginAs("9876500002", SearchOwnedCabActivity.class)).setup().get();
        // Waits until the loading dialog shown on open has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        search.findViewById(R.id.ivCallCC).performClick();
        // The call button dials CUSTOMER_CARE_NO through ACTION_CALL with a tel: URI.
        assertEquals("tel:" + CallUtils.CUSTOMER_CARE_NO, started(search, Intent.ACTION_CALL).intent.getDataString());

        EditText cab = search.findViewById(R.id.etSearchVehicle);
        // Entered in lower case; the car is listed in upper case later.
        cab.setText("mh01ab1234");
        // A lone ACTION_UP at x = cab.getRight(), y = 1 lands on the field's right end. The attach
        // button is enabled only once the search has returned.
        cab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cab.getRight(), 1, 0));
        await(() -> search.findViewById(R.id.btnAttachDriver).isEnabled());
        search.findViewById(R.id.btnAttachDriver).performClick();
        AttachDriversToOwnCabActivity attach = Robolectric.buildActivity(AttachDriversToOwnCabActivity.class,
                started(search, AttachDriversToOwnCabActivity.class.getName()).intent).setup().get();
        View cell = ((ViewGroup) attach.findViewById(R.id.drivers_list)).getChildAt(0);
        ((EditText) cell.findViewById(R.id.etDriverName)).setText("Vikas Patil");
        ((EditText) cell.findViewById(R.id.etDriverMobile)).setText("9876500021");
        // Typing the mobile number causes exactly one validation request.
        await(() -> requests("sales-portal.example", "PostDOBValidateMobilenoVehicleno").size() == 1);
        ViewGroup cars = cell.findViewById(R.id.assign_cars_table);
        // The table has two children, and the car's box is the first view of the second one.
        await(() -> cars.getChildCount() == 2);
        CheckBox car = (CheckBox) ((ViewGroup) cars.getChildAt(1)).getChildAt(0);
        assertEquals("MH01AB1234", car.getText().toString());
        car.performClick();
        ((CheckBox) cell.findViewById(R.id.checkBox_TnC)).setChecked(true);
        LinearLayout docs = cell.findViewById(R.id.documents_layout);
        await(() -> docs.getChildCount() == 2);
        capture(attach, docs.getChildAt(0).findViewById(R.id.add_doc));
        attach.findViewById(R.id.btnContinue).performClick();
        // llUploadDoc shows once the submit has gone out.
        await(() -> attach.findViewById(R.id.llUploadDoc).getVisibility() == View.VISIBLE);
        // The body is an array of drivers; the first has the entered number and one allotted car.
        JsonObject driver = sent("/v3/driver").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("9876500021", driver.get("mobile_number").getAsString());
        assertEquals(1, driver.getAsJsonArray("allotedcars").size());
    }

    @Test
    public void ownerAttachesANewCarWithItsDriver() throws Exception {
        CarDriverAttachMappingMenuActivity menu = ownerMenu();
        menu.findViewById(R.id.btnAttachCar).performClick();
        AttachNewCarActivity attach = Robolectric.buildActivity(AttachNewCarActivity.class,
                started(menu, AttachNewCarActivity.class.getName()).intent).setup().get();
        // The attach screen opens with one empty car card.
        await(() -> ((ViewGroup) attach.findViewById(R.id.cars_list)).getChildCount() == 1);
        fillCar(attach, "Ganesh Fleet Services", "9876500009", "MH05EF9090", "Pun");
        ViewGroup drivers = ((ViewGroup) attach.findViewById(R.id.cars_list)).getChildAt(0).findViewById(R.id.driver_list_table);
        // The box in the first row of that card's driver table.
        CheckBox suresh = ((ViewGroup) drivers.getChildAt(0)).getChildAt(0).findViewById(R.id.checkBox);
        suresh.performClick();
        attach.findViewById(R.id.btnContinue).performClick();
        // Waits for a showing dialog that has a tvHeader, so loaders without one are passed over.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvHeader) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Vehicle data sent for verification.", ((TextView) sent.findViewById(R.id.tvHeader)).getText().toString());
        JsonObject car = sent("/v3/Attach/Vehicle").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("MH05EF9090", car.get("vehicle_no").getAsString());
        // The allotted driver is sent by its guid, 5010.
        assertEquals("5010", car.getAsJsonArray("alloteddrivers").get(0).getAsJsonObject().get("driver_guid").getAsString());
        sent.findViewById(R.id.btnYes).performClick();
        // Yes returns to the car menu; started() waits until it does.
        started(attach, CarDriverAttachMappingMenuActivity.class.getName());
    }

    @Test
    public void attachCarStaysOnTheMenuWithoutMasterData() throws Exception {
        CarDriverAttachMappingMenuActivity menu = ownerMenu();
        standIn("expire?mobile=9876500009");
        menu.findViewById(R.id.btnAttachCar).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loader shown by the tap closes without the app moving on.
        await(() -> !loader.isShowing());
        // No screen was started and the menu stays open.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void ownerTakesADriverOffACar() throws Exception {
        CarDriverAttachMappingMenuActivity menu = ownerMenu();
        CheckBox suresh = driverOfFirstCar(menu);
        assertEquals("Suresh Gowda", suresh.getText().toString());
        assertTrue(suresh.isChecked());
        // setChecked, rather than performClick, is enough to fire the box's change listener, which
        // opens the confirm dialog.
        suresh.setChecked(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        await(() -> !dialog.isShowing());
        // The PostCarDriverMap body holds a cardriver array; its first change has isaddmapping
        // false, meaning a removal.
        JsonObject change = sent("PostCarDriverMap").getAsJsonObject().getAsJsonArray("cardriver").get(0).getAsJsonObject();
        assertFalse(change.get("isaddmapping").getAsBoolean());
        // Opening the mapping again shows the driver unticked.
        assertFalse(driverOfFirstCar(menu).isChecked());
    }

    /** The car menu of partner Ganesh Fleet Services, from the launcher: his login with one of his cars, then the home's drawer. */
    private static CarDriverAttachMappingMenuActivity ownerMenu() throws IOException {
        // Logs in with the partner's mobile and one of his car numbers, then opens the mapping
        // item from the home's drawer.
        tapDrawerItem(loginToHome("9876500009", "KA03MN4321"), "Car Driver Mapping");
        // The activity the drawer opened, cast to the menu.
        return (CarDriverAttachMappingMenuActivity) next();
    }

    @Test
    public void partnerSendsARejectedCarDocumentAgain() throws Exception {
        CarDriverAttachMappingMenuActivity menu = ownerMenu();
        menu.findViewById(R.id.btnRejectedDocument).performClick();
        PendingDocumentsPostLoginActivity pending = Robolectric.buildActivity(PendingDocumentsPostLoginActivity.class,
                started(menu, PendingDocumentsPostLoginActivity.class.getName()).intent).setup().get();
        LinearLayout docs = pending.findViewById(R.id.documents_layout);
        // Only one rejected document is listed, labelled with its vehicle number.
        assertEquals(1, docs.getChildCount());
        assertEquals("KA05GH1122", ((TextView) docs.getChildAt(0).findViewById(R.id.tvLabelText)).getText().toString());
        assertEquals("Registration Certificate", ((TextView) docs.getChildAt(0).findViewById(R.id.tvDoc)).getText().toString());
        capture(pending, docs.getChildAt(0).findViewById(R.id.add_doc));
        pending.findViewById(R.id.btnSubmit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvHeader) != null);
        assertEquals("Vehicle data sent for verification.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHeader)).getText().toString());
        // One document post is sent, then the vehicle resubmit to /v3/Vehicle with that number.
        assertEquals(1, requests("sales-portal.example", "/PostDOBDocuments").size());
        assertEquals("KA05GH1122", sent("/v3/Vehicle").getAsJsonArray().get(0).getAsJsonObject().get("vehicle_no").getAsString());
    }

    /** Opens the mapping, picks the owner's first car from the search and returns its first driver's tick box. */
    private static CheckBox driverOfFirstCar(CarDriverAttachMappingMenuActivity menu) {
        // Keeps the current dialog so the wait below needs a new one, and only an AlertDialog
        // counts.
        Dialog before = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btnMapCarDriver).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView search = dialog.findViewById(R.id.autoCompleteCarDriverSearch);
        // No dropdown is shown in a headless test, so the click listener is given a ListView
        // holding the field's adapter as its parent, with position 0. The parent it receives
        // therefore holds the same items as the field.
        ListView dropDown = new ListView(menu);
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The first child of car_driver_list_table is the box of the car's first driver.
        return (CheckBox) ((ViewGroup) dialog.findViewById(R.id.car_driver_list_table)).getChildAt(0);
    }

    @Test
    public void registeredNumbersAreRefused() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, loginAs("9876500003", WelcomeActivity.class)).setup().get();
        welcome.findViewById(R.id.btnContinue).performClick();
        await(() -> welcome.findViewById(R.id.llAfter).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.card_view_OwnerDetails).performClick();
        OwnerDetailsActivity owner = Robolectric.buildActivity(OwnerDetailsActivity.class,
                started(welcome, OwnerDetailsActivity.class.getName()).intent).setup().get();
        EditText mobile = owner.findViewById(R.id.etOwnerMobile);
        mobile.setText("9876543210");
        // An already registered number is cleared from the field, and a dialog is left showing.
        await(() -> mobile.getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        welcome.findViewById(R.id.card_view_VehicleDriver).performClick();
        VehicleDetailsActivity vehicle = Robolectric.buildActivity(VehicleDetailsActivity.class,
                started(welcome, VehicleDetailsActivity.class.getName()).intent).setup().get();
        EditText number = ((ViewGroup) vehicle.findViewById(R.id.cars_list)).getChildAt(0).findViewById(R.id.etVehicleNumber);
        // An already registered car number makes a new dialog appear after the earlier alert. Its
        // positive button is then pressed.
        number.setText("MH01AB1234");
        Dialog ownerAlert = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != ownerAlert);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handlers posted by the click before the field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", number.getText().toString());
    }

    /**
     * Fills the first car card of the vehicle form: type, owner, number (checked with the server),
     * a city picked from the place search, the first service and a page of the first document.
     */
    private void fillCar(Activity screen, String ownerName, String ownerMobile, String number, String cityInput) throws Exception {
        // Works only on the first card in cars_list.
        View car = ((ViewGroup) screen.findViewById(R.id.cars_list)).getChildAt(0);
        LinearLayout types = car.findViewById(R.id.list_vehicle_type);
        car.findViewById(R.id.tvVehicleType).performClick();
        // Tapping the type field expands a list of two types; the first is picked.
        await(() -> types.getChildCount() == 2);
        types.getChildAt(0).performClick();
        ((EditText) car.findViewById(R.id.etOwnerName)).setText(ownerName);
        ((EditText) car.findViewById(R.id.etOwnerMobile)).setText(ownerMobile);
        ((EditText) car.findViewById(R.id.etVehicleNumber)).setText(number);
        // Vehicle number validation runs against the server; the wait ends when a recorded
        // validation request contains the number.
        await(() -> requests("sales-portal.example", "PostDOBValidateMobilenoVehicleno").toString().contains(number));
        LinearLayout places = car.findViewById(R.id.list_locations);
        EditText city = car.findViewById(R.id.etCityState);
        // The city text drives a place lookup, whose rows appear in list_locations.
        city.setText(cityInput);
        await(() -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        // Choosing the first place rewrites the field to the typed text followed by ",
        // Maharashtra".
        await(() -> city.getText().toString().startsWith(cityInput) && city.getText().toString().endsWith(", Maharashtra"));
        ViewGroup services = car.findViewById(R.id.service_type_table);
        await(() -> services.getChildCount() > 0);
        ((ViewGroup) services.getChildAt(0)).getChildAt(0).findViewById(R.id.checkBox).performClick();
        LinearLayout docs = car.findViewById(R.id.documents_layout);
        await(() -> docs.getChildCount() == 2);
        // The car card has two document rows; the first gets one page.
        capture(screen, docs.getChildAt(0).findViewById(R.id.add_doc));
    }

    /** From the launcher through the login (OTP) as the given user; the screen its user type opens. */
    private static Intent loginAs(String mobile, Class<? extends Activity> opens) throws IOException {
        // Prepares the device first, then passes true to login() and waits for the given screen to
        // start.
        setUpDevice();
        return started(login(mobile, true), opens.getName()).intent;
    }

    /**
     * Adds one page to a document: the button opens DocumentsActivity, whose camera intent is
     * answered with a small JPEG written where its output Uri points; Done hands the page back.
     */
    private void capture(Activity caller, View button) throws Exception {
        button.performClick();
        ShadowActivity.IntentForResult start = started(caller, DocumentsActivity.class.getName());
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, start.intent).setup().get();
        documents.findViewById(R.id.btnCamera).performClick();
        // The camera intent is only recorded; nothing handles it, so the test writes the photo
        // itself.
        Intent camera = started(documents, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // The provider's "external" root is the external storage (res/xml/provider_paths.xml).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's first path segment must be "external" for the file mapping below to
        // hold.
        assertEquals("external", output.getPathSegments().get(0));
        // Maps the Uri onto storage. For a Uri path "/external/a/b.jpg", the file is a/b.jpg under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // An all-black 120 by 80 RGB JPEG written with the JVM's ImageIO is enough as a page.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // RESULT_OK with null data: the page is read from the file the Uri named.
        shadowOf(documents).receiveResult(camera, Activity.RESULT_OK, null);
        LinearLayout pages = documents.findViewById(R.id.llPages);
        // One page row appears for the single capture.
        await(() -> pages.getChildCount() == 1);
        documents.findViewById(R.id.btnDone).performClick();
        // DocumentsActivity's result is handed back to the caller that opened it.
        shadowOf(caller).receiveResult(start.intent, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());
    }

    /**
     * The screen (class name, or action) the app opened last, once it has; the record of started
     * screens is then cleared, so the next call sees only what opens after.
     */
    private static ShadowActivity.IntentForResult started(Activity from, String what) {
        // Polls with peek, which removes nothing, until the newest start matches. A different
        // screen started last keeps it waiting.
        await(() -> {
            ShadowActivity.IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
            // Matches either the action or the component class name; implicit intents such as
            // ACTION_CALL have no component, so that side is guarded.
            return last != null && (what.equals(last.intent.getAction())
                    || last.intent.getComponent() != null && what.equals(last.intent.getComponent().getClassName()));
        });
        ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
        // Clears the older starts so that a later call cannot match a screen opened before this
        // one.
        shadowOf(from).clearNextStartedActivities();
        return last;
    }

    /** The JSON body of the first request the sales stand-in received on a path. */
    private static JsonElement sent(String path) {
        // Takes the first request recorded on the path for the sales host and parses its "body"
        // string as JSON.
        return JsonParser.parseString(requests("sales-portal.example", path).get(0).getAsJsonObject().get("body").getAsString());
    }
}
