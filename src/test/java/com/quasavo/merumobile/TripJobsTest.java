/*
 * Each test drives one kind of job through the home's swipes, taps and dialogs, and checks both
 * the screen and the trip frames the dispatch side received. Trip frames are pipe-separated
 * strings carried in the data field of a JSON body, and assertions match pieces such as the job,
 * car and driver, end position or fare. Fares are checked against worked totals: a tariff minimum
 * plus a per-km rate, or an outstation package with tax, toll and an advance.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The home's trip work: jobs that the dispatch server (stand-in TripsApi) pushes while the home is
 * in front, from the award to the trip end and its payment.
 */
public class TripJobsTest extends AppTest {

    private static final String MM = "mobile-gw.example";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set again before each test by openHome; the page and view helpers read from it.
     */
    private BaseActivity home;

    /** Driver 5001 logged in with car MH01AB1234 (a car whose ride-share page keeps its arrival: iscmp 1), the home in front. */
    @Before
    public void openHome() throws Exception {
        home = loginToHome();
        // Fixed coordinates, so the trip end frame carries 19.0596 and 72.8295 as its N and E
        // values.
        BaseActivity.currentLat = "19.0596";
        BaseActivity.currentLon = "72.8295";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The page of a ride on the home's pager. */
    private View page(String jobId) {
        ViewPager pager = home.findViewById(R.id.pager);
        // Pages are matched by the booking id they show, so the pager's child order does not
        // matter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.jobid).equals("Booking ID: " + jobId)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + jobId);
    }

    /** The trip frame the stand-in received for the job (TripStart or TripEnd). */
    private static String trip(String path, String jobId) {
        // Waits until some request to the path carries the job id between pipes, then returns the
        // data field of the first recorded request to that path.
        await(() -> requests(MM, path).toString().contains("|" + jobId + "|"));
        return JsonParser.parseString(requests(MM, path).get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject().get("data").getAsString();
    }

    private static View row(RecyclerView list, int position) {
        // Only bound rows have a view holder; an unbound position gives null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void etsEmployeesShownOrNoShowThenRideToTheirDrops() throws Exception {
        award("J9001");
        // The pickup sheet lists the job's two employees before the driver confirms.
        Dialog pickups = awaitDialogWith(R.id.bottom_sheet_bt_submit_btn);
        assertEquals(2, ((RecyclerView) pickups.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        pickups.findViewById(R.id.bottom_sheet_bt_submit_btn).performClick();

        // No start before every employee is marked.
        swipe(home.findViewById(R.id.tripstartlayout), R.id.ets_job_oncall_sb_trip_start);
        // A start swipe with an employee still unmarked only shows the mark-all toast.
        assertEquals(home.getString(R.string.ets_mark_all), ShadowToast.getTextOfLatestToast());

        // Asha is shown; Vikram, 30 minutes past his pickup with 10 allowed, is a no-show.
        row(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.cell_ets_emp_list_show_button).performClick();
        frame();
        row(home.findViewById(R.id.recyclerView), 1).findViewById(R.id.cell_ets_emp_list_no_show_button).performClick();
        // A no-show asks for confirmation in its own dialog; only entering it marks the second
        // row.
        awaitDialogWith(R.id.dialog_ets_no_show_btn_enter_button).findViewById(R.id.dialog_ets_no_show_btn_enter_button).performClick();
        frame();
        swipe(home.findViewById(R.id.tripstartlayout), R.id.ets_job_oncall_sb_trip_start);
        String start = trip("TripStart", "J9001");
        // The frame is checked by its car-and-driver piece and its closing job piece, not field by
        // field.
        assertTrue(start, start.contains("|MH01AB1234,5001|") && start.endsWith("|J9001|C102]"));

        // On board: Asha alone, to her drop.
        RecyclerView drops = home.findViewById(R.id.recyclerView);
        // Only the shown employee is carried, so the drop list has a single row.
        assertEquals(1, drops.getAdapter().getItemCount());
        assertEquals("BKC, Mumbai", text(row(drops, 0), R.id.cell_ets_accept_screen_tv_address));
        swipe(home.findViewById(R.id.tripstartlayout), R.id.swipe_btn_jar_trip_end);
        assertTrue(trip("TripEnd", "J9001").contains("|J9001|N|19.0596|E|72.8295|"));
        // No child views left in the trip layout means no job view remains on the home.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.tripstartlayout)).getChildCount());
        assertEquals("1", SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.STR_METER_STATUS));
    }

    @Test
    public void sharedRideGoesFromArrivalToTripEndWithTheCustomersOtps() throws Exception {
        award("J9005");
        award("J9002");
        // Two awards give two pager pages, one per ride.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // Each page's swipes act on its own ride; an arrived page offers the start.
        swipe(page("J9005"), R.id.swipe_btn_jar_arrived);
        // Arriving J9005 swaps its arrived swipe for the start swipe, while J9002's page keeps its
        // own arrived swipe.
        assertEquals(View.VISIBLE, page("J9005").findViewById(R.id.swipe_btn_jar_trip_start).getVisibility());
        assertEquals(View.GONE, page("J9005").findViewById(R.id.swipe_btn_jar_arrived).getVisibility());
        assertEquals(View.VISIBLE, page("J9002").findViewById(R.id.swipe_btn_jar_arrived).getVisibility());

        // The start asks for the customer's start OTP: a wrong one sends no trip start.
        swipe(page("J9002"), R.id.swipe_btn_jar_arrived);
        swipe(page("J9002"), R.id.swipe_btn_jar_trip_start);
        Dialog otp = awaitDialogWith(R.id.otp);
        // 0000 is rejected: the error line shows and no TripStart is recorded.
        type(otp, R.id.otp, "0000");
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvOTPError).getVisibility());
        assertEquals(0, requests(MM, "TripStart").size());
        type(otp, R.id.otp, "4821");
        // The right start OTP sends the frame, which ends with the job and an empty last field.
        assertTrue(trip("TripStart", "J9002").endsWith("|J9002|]"));

        swipe(page("J9002"), R.id.swipe_btn_jar_trip_end);
        // The end asks for another OTP, the customer's end code.
        type(awaitDialogWith(R.id.otp), R.id.otp, "1735");
        // The end frame closes with the fare 420.0, which the bill then shows as its net fare.
        assertTrue(trip("TripEnd", "J9002").endsWith("|420.0]"));
        Dialog billing = awaitDialogWith(R.id.totalFareValue);
        assertEquals("420.0", text(billing, R.id.txtNetFareValue));
        billing.findViewById(R.id.billing_info_tv_txtpayby_cash).performClick();

        // After the cash payment, btnArrived on J9002's page removes that page; looking up J9005
        // afterwards fails the test if the other ride's page went too.
        page("J9002").findViewById(R.id.btnArrived).performClick();
        frame();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        page("J9005");
    }

    @Test
    public void cancelledJobClosesOnlyOnceTheServerConfirmsIt() throws Exception {
        award("J9004");
        // The job view shows the customer's name from the award.
        assertEquals("Nisha Patel", text(home.findViewById(R.id.tripstartlayout), R.id.m2m_job_oncall_tv_customer_name));
        // Reached is marked first, so the cancels below hit a running job.
        home.findViewById(R.id.m2m_job_oncall_bt_reached_enable_button).performClick();
        frame();

        // A cancel the server does not confirm leaves the job running.
        JsonObject early = new JsonObject();
        early.addProperty("type", "6");
        early.addProperty("JobCancelID", "7004");
        early.addProperty("JobID", "J9004");
        push(early);
        // Waiting for the detail request shows the first push was handled before the confirmed
        // cancel is pushed.
        await(() -> requests(MM, "CancelDetail").size() == 1);

        // The second push is whatever dispatch returns for the cancel of J9004.
        push(dispatch("cancel?job=J9004"));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Exactly one alert is shown, so the first, unconfirmed cancel raised none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals("The customer cancelled booking J9004.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Both the job's views and its stored booking key are cleared once the cancel is
        // confirmed.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.tripstartlayout)).getChildCount());
        assertEquals("", SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.KEY_M2M_BOOKING));
    }

    @Test
    public void meteredTripEndShowsTheTariffFareAndItsPaymentStaysUnpaid() throws Exception {
        // Waits until the fare tables hold model 11, the tariff the expected fare below is worked
        // from.
        await(() -> new FareDBHelper(app).getAllModelIDs().contains(11));
        award("J9003");
        swipe(page("J9003"), R.id.swipe_btn_jar_arrived);
        swipe(page("J9003"), R.id.swipe_btn_jar_trip_start);
        trip("TripStart", "J9003");

        // LocationUpdateService's fixes, a second apart and 0.0005 degrees north each: 50 steps of 0.1112 km.
        DBAdapter meter = new DBAdapter(app).open();
        long t = System.currentTimeMillis();
        // 101 fixes, i from 0 to 100, climb 0.05 degrees of latitude in all, about 5.56 km, the
        // distance the end frame carries.
        for (int i = 0; i <= 100; i++) {
            meter.insertLocationGps(String.valueOf(19.0596 + i * 0.0005), "72.8295", "10", String.valueOf(t + i * 1000), "5");
        }
        meter.close();
        swipe(page("J9003"), R.id.swipe_btn_jar_trip_end);
        // The road-snapping work is run by hand for the job with is_trip_end 1; the end frame is
        // awaited only after it.
        Robolectric.buildService(SnapToRoadAPIService.class).create().get()
                .onHandleWork(new Intent().putExtra("job_id", "J9003").putExtra("is_trip_end", 1));

        // 2 km at the minimum fare, 3.56 km at the per-km rate, by day (05-23) or night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // By day 100 + 3.56 × 20 = 171.2, rounded to 171, so the frame ends |5.56|171.0]; by night
        // 125 + 89 = 214.
        double fare = hour >= 5 && hour < 23 ? 100 + 3.56 * 20 : 125 + 3.56 * 25;
        assertTrue(trip("TripEnd", "J9003").endsWith("|5.56|" + (double) Math.round(fare) + "]"));
        Dialog billing = awaitDialogWith(R.id.totalFareValue);
        // Nothing is taken from the wallet, so the net fare equals the rounded fare.
        assertEquals("0.0", text(billing, R.id.walletPayValue));
        assertEquals(String.valueOf((double) Math.round(fare)), text(billing, R.id.txtNetFareValue));

        billing.findViewById(R.id.billing_info_tv_txtpayby_digital).performClick();
        // With no payment made, the digital check reports it as not yet received.
        await(() -> text(billing, R.id.digital_payment_paymentText).equals("Payment not received yet."));
        billing.findViewById(R.id.billing_info_tv_txtpayby_qrcode).performClick();
        Dialog qr = awaitDialogWith(R.id.btn_otpqr);
        // The QR text carries the amount as am= the rounded fare, for example am=171& by day.
        assertTrue(text(qr, R.id.scan_qr_title).contains("am=" + Math.round(fare) + "&"));
        qr.findViewById(R.id.btn_otpqr).performClick();
        await(() -> text(qr, R.id.digital_payment_paymentText).equals("Payment not received yet."));
        // With nothing paid, the bill stays open.
        assertTrue(billing.isShowing());
    }

    @Test
    public void outstationTripIsBilledByItsPackageAndItsCardPaymentConfirmed() throws Exception {
        award("J9006");
        home.findViewById(R.id.outstation_job_oncall_bt_reached_enable_button).performClick();
        frame();
        // The outstation start first asks for the start odometer, 10000, and then for the
        // customer's OTP.
        swipe(home.findViewById(R.id.tripstartlayout), R.id.outstation_job_oncall_sb_trip_start);
        Dialog odometer = awaitDialogWith(R.id.dialog_ts_odometer_btn_submit);
        type(odometer, R.id.dialog_ts_odometer_et_odometer_edittxt, "10000");
        odometer.findViewById(R.id.dialog_ts_odometer_btn_submit).performClick();
        type(awaitDialogWith(R.id.otp), R.id.otp, "6060");
        trip("TripStart", "J9006");

        swipe(home.findViewById(R.id.tripstartlayout), R.id.swipe_btn_jar_trip_end);
        Dialog end = awaitDialogWith(R.id.dialog_trip_end_btn_submit);
        // 10180 on the end odometer gives the 180 km the end frame carries.
        type(end, R.id.dialog_trip_end_et_odometer_edittxt, "10180");
        type(end, R.id.dialog_trip_end_et_toll_edittxt, "150");
        end.findViewById(R.id.dialog_trip_end_btn_submit).performClick();
        type(awaitDialogWith(R.id.otp), R.id.otp, "7070");
        // 150 km at 12, 30 km over at 12, 60 convenience, 5% tax, 150 toll; 500 paid in advance.
        assertTrue(trip("TripEnd", "J9006").endsWith("|180.0|2481.0]"));
        Dialog billing = awaitDialogWith(R.id.totalFareValue);
        assertEquals("1981.0", text(billing, R.id.txtNetFareValue));

        billing.findViewById(R.id.billing_info_tv_txtpayby_digital).performClick();
        // The first digital check finds no payment yet.
        await(() -> text(billing, R.id.digital_payment_paymentText).equals("Payment not received yet."));
        dispatch("pay?job=J9006");
        // After dispatch for the job's payment, a second digital tap leads to one
        // ConfirmOutstationPayment request.
        billing.findViewById(R.id.billing_info_tv_txtpayby_digital).performClick();
        await(() -> requests(MM, "ConfirmOutstationPayment").size() == 1);
        JsonObject confirmed = JsonParser.parseString(requests(MM, "ConfirmOutstationPayment").get(0).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
        assertEquals("CARD", confirmed.get("PaymentMode").getAsString());
        assertEquals("1981.0", confirmed.get("AmountPaid").getAsString());
        // The confirmed payment clears the stored outstation booking.
        assertEquals("", SharedPrefUtils.getStringValue("SplashService", SharedPrefUtils.KEY_JAO_BOOKING));
    }
}
