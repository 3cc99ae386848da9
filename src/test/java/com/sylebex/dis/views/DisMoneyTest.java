/*
 * Drives the DIS money screens end to end under Robolectric, checking what each screen shows and
 * what each one sends to the backend hosts. Each test logs in through the OTP exchange and opens
 * the home with `home` or `pkgHome`, then taps a grid label with `open`. `started` takes the
 * intent that screen fired and builds the next activity from it, so extras pass along the chain.
 * Work that runs off the main thread is waited out with `await`. Outgoing requests are checked by
 * asking the recording server for what it received through `received`.
 */
package com.sylebex.dis.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quasavo.merumobile.AppTest;
import com.razorpay.Checkout;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.utility.CalendarUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The DIS money screens (earnings, statement, dues, online transactions, withdrawals, credit
 * limits), each opened from the DIS home as the partner or driver whose DIS login the splash stored.
 */
public class DisMoneyTest extends AppTest {

    /**
     * The two numbers log in with different roles, and only the partner gets the summary tab and
     * the statement.
     */
    private static final String PARTNER = "9876500002", DRIVER = "9876543210";

    @Test
    public void earningsListTripsByDayWithDetailsAndSummaryForPartner() {
        // The partner opens earnings through the home grid, so the screen starts from the real
        // intent with the profile already loaded.
        EarningsActivity earnings = open(home(PARTNER), R.string.label_earnings, EarningsActivity.class);
        TabLayout tabs = earnings.findViewById(R.id.earnings_tab_layout);
        assertEquals(2, tabs.getTabCount());
        RecyclerView days = earnings.findViewById(R.id.recyclerViewLazyDateLoad);
        // The list is laid out at a fixed size, otherwise it creates no view holders and position
        // 0 has no view to click.
        layout(days);
        days.findViewHolderForAdapterPosition(0).itemView.performClick();

        TripWiseDetailActivity trips = started(earnings, TripWiseDetailActivity.class);
        RecyclerView rows = trips.findViewById(R.id.trip_wise_detail_recycler_view);
        // The adapter is set only once the trips have loaded, so waiting for it waits for the
        // data.
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A touch-event tap is used rather than performClick because these rows react to the
        // touches the list receives.
        tap(rows, 1);
        TripDetailsActivity detail = started(trips, TripDetailsActivity.class);
        RecyclerView table = detail.findViewById(R.id.trip_detail_recycler_view);
        await(() -> table.getAdapter() != null);
        assertTrue(text(table).contains("Mumbai Airport T2"));

        ((ViewPager) earnings.findViewById(R.id.earnings_view_pager)).setCurrentItem(1);
        await(() -> text(earnings.findViewById(R.id.llRevenueDetail)).contains("Net Earning"));
        assertTrue(text(earnings.findViewById(R.id.llRevenueDetail)).contains("825.5"));

        // A refused from date leaves the shown one in force: a to date before it is refused too.
        pick(earnings, R.id.ll_select_from_date, 95);
        // A from date 95 days back is refused because it reaches past the 90-day window.
        assertEquals(earnings.getString(R.string.err_msg_transaction_90_days), dialogText());
        pick(earnings, R.id.ll_select_to_date, 3);
        assertEquals(earnings.getString(R.string.wrong_date_input), dialogText());
        // After both refusals the to date still shows today.
        assertEquals(CalendarUtility.getCurrentDate(), ((TextView) earnings.findViewById(R.id.to_date)).getText().toString());
    }

    @Test
    public void earningsSummaryTabIsForPartnersOnly() {
        EarningsActivity earnings = open(home(DRIVER), R.string.label_earnings, EarningsActivity.class);
        // A driver gets one tab and the pager holds one page, so the summary page is not merely
        // hidden.
        assertEquals(1, ((TabLayout) earnings.findViewById(R.id.earnings_tab_layout)).getTabCount());
        assertEquals(1, ((ViewPager) earnings.findViewById(R.id.earnings_view_pager)).getAdapter().getCount());
    }

    @Test
    public void statementShowsCreditsDebitsAndTheirTransactions() {
        StatementReportActivity statement = open(home(PARTNER), R.string.label_statement, StatementReportActivity.class);
        View debits = statement.findViewById(R.id.llDebit);
        // The debit section becomes visible only after the statement loads, so the credit and
        // opening/closing checks after it read loaded values.
        await(() -> debits.getVisibility() == View.VISIBLE);
        assertTrue(text(statement.findViewById(R.id.llCredit)).contains("1620.0"));
        assertTrue(text(statement.findViewById(R.id.llInitialFinal)).contains("-3200.0"));
        // The Commission label inside the debit table is clicked to open its transactions.
        label(debits, "Commission").performClick();

        CashTransactionActivity transactions = started(statement, CashTransactionActivity.class);
        RecyclerView rows = transactions.findViewById(R.id.transaction_recycler_view);
        await(() -> rows.getAdapter() != null);
        assertTrue(text(rows).contains("2120.00") && text(rows).contains("Platform commission"));

        // started() above already consumed the transactions intent, so the next started activity
        // read here is the one fired by Pay Now.
        label(statement.findViewById(R.id.llInitialFinal), statement.getString(R.string.label_pay_now)).performClick();
        Intent pay = shadowOf(statement).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the site name and the partner's contact number as extras, both
        // taken from the loaded profile.
        assertEquals("Andheri East", pay.getStringExtra("selectedSiteName"));
        assertEquals(PARTNER, pay.getStringExtra("personContactNo"));
    }

    @Test
    public void statementRangeReachesBack90DaysAndSpansUnder30() {
        StatementReportActivity statement = open(home(PARTNER), R.string.label_statement, StatementReportActivity.class);
        TextView from = statement.findViewById(R.id.from_date), to = statement.findViewById(R.id.to_date);
        pick(statement, R.id.ll_select_from_date, 95);
        assertEquals(statement.getString(R.string.err_msg_transaction_90_days), dialogText());
        // A refused from date leaves the default, the day before today, in the field.
        assertEquals(CalendarUtility.getDayBeforeDate(), from.getText().toString());
        pick(statement, R.id.ll_select_to_date, 3);
        assertEquals(statement.getString(R.string.wrong_date_input), dialogText());
        assertEquals(CalendarUtility.getDayBeforeDate(), to.getText().toString());

        // Picking a from date 45 days back moves the to date to 16 days back, 29 days later,
        // keeping the range under 30 days.
        pick(statement, R.id.ll_select_from_date, 45);
        assertEquals(daysAgo(45), from.getText().toString());
        assertEquals(daysAgo(16), to.getText().toString());
        pick(statement, R.id.ll_select_to_date, 14);
        // A to date 14 days back would make the span 31 days, so it is refused and the
        // 16-days-back date stays.
        assertEquals(statement.getString(R.string.error_date_greater_thirty), dialogText());
        assertEquals(daysAgo(16), to.getText().toString());

        pick(statement, R.id.ll_select_from_date, 10);
        // From 10 days back, a date 29 days later would fall after yesterday, so the to date ends
        // at the day before instead.
        assertEquals(CalendarUtility.getDayBeforeDate(), to.getText().toString());
    }

    @Test
    public void duesPaidByCardAtRazorpayLowerTheOutstanding() throws Exception {
        // pkgHome stores the PKG flag and car number first, which the payment screen needs for the
        // dues flow.
        PaymentActivity payment = open(pkgHome(), R.string.label_pay_dues, PaymentActivity.class);
        Intent checkout = payByCard(payment);
        // The order id Checkout was given is paid at the Razorpay test server, and its reply is
        // handed back as Checkout's RESULT extra.
        JSONObject paid = new JSONObject(call("https://standin.example/razorpay/pay?order_id="
                + new JSONObject(checkout.getStringExtra("OPTIONS")).getString("order_id"), null));
        shadowOf(payment).receiveResult(checkout, 1, new Intent().putExtra("RESULT", paid.toString()));

        // The wait is for the dialog that has a message view, not the loader shown while the
        // payment is confirmed.
        Dialog result = awaitDialog(android.R.id.message);
        assertTrue(dialogText().startsWith("Payment of Rs. 10000.00 received"));
        ((android.app.AlertDialog) result).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView outstanding = payment.findViewById(R.id.outstandingValue);
        // After a 10000.00 payment the outstanding drops from 12500.50 to 2500.50 once the dues
        // reload.
        await(() -> outstanding.getText().toString().equals("2500.50"));
        // Without isfromlock the screen sends no NEW_DRIVER_REGISTER broadcast.
        assertEquals(0, shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents().stream()
                .filter(i -> "NEW_DRIVER_REGISTER".equals(i.getAction())).count());
    }

    @Test
    public void paymentUnpaidAtRazorpayStaysUnpaidWhateverCheckoutReports() throws Exception {
        HomepageActivity home = pkgHome();
        PaymentActivity payment = open(home, R.string.label_pay_dues, PaymentActivity.class);
        Intent checkout = payByCard(payment);
        String order = new JSONObject(checkout.getStringExtra("OPTIONS")).getString("order_id");
        // The result names an order that was never paid at the server, so the app's check must
        // refuse it whatever Checkout claims.
        shadowOf(payment).receiveResult(checkout, 1, new Intent().putExtra("RESULT",
                new JSONObject().put("razorpay_payment_id", "pay_forged").put("razorpay_order_id", order).toString()));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No payment was received"));

        checkout = payByCard(payment);
        // The second attempt is cancelled at Checkout with an error body, as Checkout reports a
        // cancellation.
        shadowOf(payment).receiveResult(checkout, Checkout.PAYMENT_CANCELED, new Intent().putExtra("RESULT",
                "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment cancelled\",\"metadata\":{}}}"));
        // Waits until two requests have reached the SuccessCallBack path, one for each result
        // delivered above.
        await(() -> received("mobile.example", "SuccessCallBack").length() == 2);
        idle();
        // Neither result led to the success AlertDialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.AlertDialog));
        // Reopening the screen reloads the dues, which still read 12500.50 because nothing was
        // paid.
        TextView outstanding = open(home, R.string.label_pay_dues, PaymentActivity.class).findViewById(R.id.outstandingValue);
        await(() -> outstanding.getText().toString().equals("12500.50"));
    }

    @Test
    public void paymentAmountsAreLimitedByMethod() throws Exception {
        PaymentActivity payment = open(pkgHome(), R.string.label_pay_dues, PaymentActivity.class);
        EditText amount = payment.findViewById(R.id.payableOutstandingAmount);
        // The amount field is prefilled with the payable amount once the dues load.
        await(() -> amount.getText().toString().equals("10000.00"));
        amount.setText("50000.50");
        payment.findViewById(R.id.rl_credit).performClick();
        // Each method checks the amount against its own bounds before any order is created and
        // shows its own message.
        assertEquals(payment.getString(R.string.err_input_correct_outstanding_50000), ShadowToast.getTextOfLatestToast());
        amount.setText("0.50");
        payment.findViewById(R.id.rl_netbanking).performClick();
        assertEquals(payment.getString(R.string.err_input_correct_outstanding_0), ShadowToast.getTextOfLatestToast());
        amount.setText("10001");
        payment.findViewById(R.id.ll_upi).performClick();
        assertEquals(payment.getString(R.string.err_input_correct_outstanding_10000), ShadowToast.getTextOfLatestToast());
        // None of the refused amounts reached Razorpay's order endpoint.
        assertEquals(0, received("api.razorpay.com", "/v1/orders").length());

        payment.findViewById(R.id.btnWallet).performClick();
        await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // The wallet accepts 10001, and the order body carries it in paise: 10001 × 100 = 1000100.
        assertEquals(1000100, new JSONObject(received("api.razorpay.com", "/v1/orders").getJSONObject(0).getString("body")).getInt("amount"));
    }

    @Test
    public void paymentFromTheLockTellsTheMainApp() throws Exception {
        // The main app's lock screen opens the same screen, with isfromlock.
        HomepageActivity home = pkgHome();
        tap(home, R.string.label_pay_dues);
        // The intent the home fired is reused with isfromlock added, so the screen starts as the
        // lock screen would start it.
        Intent fromLock = shadowOf(home).getNextStartedActivity().putExtra("isfromlock", true);
        // The activity is built directly from that changed intent rather than through started().
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, fromLock).setup().get();
        Intent checkout = payByCard(payment);
        JSONObject paid = new JSONObject(call("https://standin.example/razorpay/pay?order_id="
                + new JSONObject(checkout.getStringExtra("OPTIONS")).getString("order_id"), null));
        shadowOf(payment).receiveResult(checkout, 1, new Intent().putExtra("RESULT", paid.toString()));
        await(() -> dialogText().startsWith("Payment of Rs. 10000.00 received"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive action finish and send its broadcast before the
        // broadcasts are read.
        idle();

        Intent told = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents().stream()
                .filter(i -> "NEW_DRIVER_REGISTER".equals(i.getAction())).findFirst().get();
        // The broadcast is addressed to the main app's package and carries isfromlock back.
        assertEquals("com.quasavo.merumobile", told.getPackage());
        assertTrue(told.getBooleanExtra("isfromlock", false));
    }

    @Test
    public void upiPayNowStartsAMerchantTransaction() throws Exception {
        PaymentActivity payment = open(pkgHome(), R.string.label_pay_dues, PaymentActivity.class);
        // Both permissions are granted so the UPI flow does not stop at a permission request.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        payment.findViewById(R.id.btnPayNow).performClick();
        await(() -> received("dis.example", "PostUPIInitPaymentRequest").length() == 1);
        JSONObject sent = new JSONObject(received("dis.example", "PostUPIInitPaymentRequest").getJSONObject(0).getString("body"));
        assertEquals("10000.00", sent.getString("amount"));
        // The site sent is the car number that pkgHome stored under carnum.
        assertEquals("MH01AB1234", sent.getString("site"));
        idle();
        // After the queued main-thread work has run, no error toast has appeared.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineTransactionsListThePartnersUpiPayments() {
        PaymentTransactionSummary history = open(home(PARTNER), R.string.label_online_transactions, PaymentTransactionSummary.class);
        RecyclerView rows = history.findViewById(R.id.upiTrxnSummaryRecyclerView);
        await(() -> rows.getAdapter() != null);
        String shown = text(rows);
        assertTrue(shown.contains("UPI2001") && shown.contains("1500.00") && shown.contains("Declined by the payer's bank"));
        assertFalse(history.findViewById(R.id.noTransactionFound).isShown());
    }

    @Test
    public void upiResultReportedOfflineIsRetriedByTheAlarm() throws Exception {
        PaymentActivity payment = open(pkgHome(), R.string.label_pay_dues, PaymentActivity.class);
        ConnectivityManager network = (ConnectivityManager) payment.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the UPI result cannot be posted at once.
        shadowOf(network).setActiveNetworkInfo(null);
        // The UPI app's answer is delivered directly to onActivityResult with request code 1, as a
        // successful transaction.
        shadowOf(payment).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("orderNo", "UPI2001")
                .putExtra("status", "S").putExtra("txnAmount", "1500.00").putExtra("statusDesc", "Success"));
        AlarmManager alarms = (AlarmManager) payment.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).peekNextScheduledAlarm();
        // Instead of posting, the screen schedules a repeating alarm at its own retry interval.
        assertEquals(PaymentActivity.UPI_UPDATE_SUMMARY_INTERVAL, retry.getIntervalMs());

        // The network is restored before the alarm fires, so the retry can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        shadowOf(alarms).fireAlarm(retry);
        // The stored upiCredentials are cleared once the pending result has been posted.
        await(() -> payment.getSharedPreferences("upiCredentials", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(1, received("dis.example", "PostUPIInitPaymentResponse").length());
        // After that one successful post, no alarm is left scheduled.
        assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void withdrawalRequestedWithinTheMaximum() throws Exception {
        WithdrawalRequestActivity withdrawal = open(home(PARTNER), R.string.label_withdrawal_request, WithdrawalRequestActivity.class);
        TextView maximum = withdrawal.findViewById(R.id.mtvMaxWidrawalValue);
        // The maximum is loaded from the server, so it is awaited before any request is made.
        await(() -> maximum.getText().toString().equals("1600.00"));
        assertEquals("3200.00", ((TextView) withdrawal.findViewById(R.id.mtvTextValue)).getText().toString());
        withdraw(withdrawal, "500");
        Dialog done = awaitDialog(R.id.tvText);
        // The dialog first shows the label_withdraw_dialog text while the request runs, then the
        // server's answer replaces it.
        await(() -> !((TextView) done.findViewById(R.id.tvText)).getText().toString().equals(withdrawal.getString(R.string.label_withdraw_dialog)));
        assertEquals("Your withdrawal request of Rs. 500.00 has been received.", ((TextView) done.findViewById(R.id.tvText)).getText().toString());
        done.findViewById(R.id.btnConfirm).performClick();
        // Confirming reloads the maximum, which drops by the 500 just withdrawn: 1600.00 − 500 =
        // 1100.00.
        await(() -> maximum.getText().toString().equals("1100.00"));
    }

    @Test
    public void withdrawalAboveTheMaximumOrNothingIsRefused() throws Exception {
        WithdrawalRequestActivity withdrawal = open(home(PARTNER), R.string.label_withdrawal_request, WithdrawalRequestActivity.class);
        TextView maximum = withdrawal.findViewById(R.id.mtvMaxWidrawalValue);
        await(() -> maximum.getText().toString().equals("1600.00"));
        withdraw(withdrawal, "1601");
        // 1601 is one rupee over the 1600.00 maximum, so it is refused locally.
        assertEquals(withdrawal.getString(R.string.label_greater_then), ShadowToast.getTextOfLatestToast());
        // Whole rupees: the keyboard's decimal point is not taken, so "250.50" is read as 25050.
        withdrawal.findViewById(R.id.button1).performClick();
        EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.EtAmount);
        // Typing through key events passes each key through the field's input rules, unlike the
        // setText that withdraw uses.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("250.50".toCharArray())) {
            amount.dispatchKeyEvent(key);
        }
        assertEquals("25050", amount.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // 25050 is far above 1600, so it is refused like 1601.
        assertEquals(withdrawal.getString(R.string.label_greater_then), ShadowToast.getTextOfLatestToast());
        withdraw(withdrawal, "0");
        assertEquals(withdrawal.getString(R.string.label_cannt_be_zero), ShadowToast.getTextOfLatestToast());
        withdraw(withdrawal, "1600");
        // Exactly the maximum is accepted and one withdrawal request is sent.
        await(() -> received("dis.example", "DriverWithdrawalRequest").length() == 1);
    }

    @Test
    public void creditLimitSetWithTheSeekBarWithinTheCarsBounds() throws Exception {
        FlexibleCreditLimitActivity limits = open(home(PARTNER), R.string.label_set_credit_limit, FlexibleCreditLimitActivity.class);
        RecyclerView rows = limits.findViewById(R.id.credit_data_recycler_view);
        await(() -> rows.getAdapter() != null);
        layout(rows);
        // findViewById on the list returns the first row's views, the only car checked here.
        TextView shown = rows.findViewById(R.id.txt_credit_limit);
        assertEquals("12000", shown.getText().toString());
        View seekBar = rows.findViewById(R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        // Pressing and releasing at the seek bar's right edge sets it to its top value, shown as
        // 25000.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() - 1, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seekBar.getWidth() - 1, 5, 0));
        assertEquals("25000", shown.getText().toString());

        // btnSetCreditLimit is read as a field of the activity.
        limits.btnSetCreditLimit.performClick();
        Dialog done = awaitDialog(android.R.id.message);
        assertEquals("The credit limit has been updated.", dialogText());
        ((androidx.appcompat.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second request for the limits shows the screen reloaded after the dialog was
        // confirmed.
        await(() -> received("dis.example", "DISGetCreditBalanceLimit").length() == 2);
        await(() -> {
            // The list is laid out again inside the wait because the reload rebinds its rows.
            layout(rows);
            return ((TextView) rows.findViewById(R.id.txt_credit_limit)).getText().toString().equals("25000");
        });
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Logs in to DIS as the splash does (its auth exchange stores LoginCredentials) and opens the home. */
    private HomepageActivity home(String mobile) {
        // The OTP is read from the SMS the server records, then exchanged for the login fields the
        // DIS screens read.
        try {
            call("https://dis.example:7443/PostDISGenerateOTP", new JSONObject().put("MobileNo", mobile));
            String otp = new JSONObject(call("https://standin.example/sms?to=" + mobile, null)).getString("otp");
            JSONObject login = new JSONObject(call("https://dis.example:7443/PostDISVerfiyOTP",
                    new JSONObject().put("MobileNo", mobile).put("OTP", otp)));
            // commit() writes the preferences before the home is built, so the home's first reads
            // find the login.
            ApplicationProvider.getApplicationContext().getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE).edit()
                    .putString("AuthToken", login.getString("auth")).putString("loginPersonId", login.getString("personid"))
                    .putString("role", login.getString("role")).putString("loginPersonName", login.getString("name"))
                    .putString("loginPersonMobileNo", mobile).commit();
        } catch (Exception e) {
            // Any failure in the login exchange fails the test at this point.
            throw new AssertionError(e);
        }
        // setup() runs the home through create, start and resume, which starts loading its
        // profile.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        // The mentor line shows once the profile, which the screens are opened with, has loaded.
        await(() -> home.findViewById(R.id.labelMentor).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The home of the partner whose cab is a PKG car: the main app has stored it as the DIS modules read it. */
    private HomepageActivity pkgHome() {
        // The values go in before home() runs, so every screen opened from that home reads the PKG
        // car.
        ApplicationProvider.getApplicationContext().getSharedPreferences("SplashService", Context.MODE_PRIVATE).edit()
                .putString("pkg", "PKG").putString("carnum", "MH01AB1234").commit();
        return home(PARTNER);
    }

    /** Pays the prefilled amount by card: Razorpay's order, the app's order, then Checkout's screen. */
    private static Intent payByCard(PaymentActivity payment) {
        TextView amount = payment.findViewById(R.id.payableOutstandingAmount);
        // Waits for the prefilled amount, since clicking before the dues load would submit an
        // empty amount.
        await(() -> amount.getText().length() > 0);
        payment.findViewById(R.id.rl_credit).performClick();
        // Order creation runs in the background, so the Checkout intent appears only after it
        // finishes.
        await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(payment).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        return checkout;
    }

    private static void withdraw(WithdrawalRequestActivity withdrawal, String amount) {
        // button1 opens the amount dialog. setText fills the field directly, so it skips the
        // key-by-key input the test above uses.
        withdrawal.findViewById(R.id.button1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EtAmount)).setText(amount);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    /** Opens the date picker behind the view and picks the day so many days back. */
    private static void pick(Activity screen, int picker, int daysBack) {
        // Delegates to the view-based pick, starting from the screen's decor view so any picker on
        // the screen is reachable.
        pick(screen.getWindow().getDecorView(), picker, daysBack);
    }

    private static String daysAgo(int days) {
        // Formats the date the way the screens show their dates, so results compare as strings.
        return CalendarUtility.getDayBeforeDate(CalendarUtility.getCurrentDate(), days);
    }

    /** The row label under a table that reads the given text. */
    private static View label(View table, String label) {
        ArrayList<View> found = new ArrayList<>();
        table.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches is returned.
        return found.get(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so UI work posted by callbacks has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog once it shows the view (not the loader of a request). */
    private static Dialog awaitDialog(int view) {
        // Requiring the view skips a loading dialog, which is also the latest dialog while a
        // request runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog. */
    private static String dialogText() {
        // Waits for a message dialog, then returns its text.
        return ((TextView) awaitDialog(android.R.id.message).findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the home's grid item with the given label and returns the screen it started. */
    private static <T extends Activity> T open(HomepageActivity home, int label, Class<T> screen) {
        tap(home, label);
        return started(home, screen);
    }

    private static void tap(HomepageActivity home, int label) {
        GridView grid = home.findViewById(R.id.gvDashboard);
        // Every item whose label matches is clicked. If none matches, no activity starts and
        // started() finds no intent.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridItemDO) grid.getAdapter().getItem(i)).label.equals(home.getString(label))) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Takes the oldest unread started intent, so repeated calls read the screens in the order
        // they were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The activity is built from that exact intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void layout(View v) {
        // Robolectric does not lay out views unasked, so a fixed 1080×1920 size is forced and rows
        // in that area get bound.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap on a row, as RecyclerTouchListener reads it. */
    private static void tap(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The point sits 5 px inside the row's corner, so the touch lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** All text shown under a view. */
    private static String text(View v) {
        // A RecyclerView is laid out first so its rows exist as children to read.
        if (v instanceof RecyclerView) {
            layout(v);
        }
        if (v instanceof TextView) {
            // Each TextView contributes its text plus a newline, and a view that is neither a
            // TextView nor a group adds nothing.
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A POST of the JSON body, or a GET without one; the answer's text. */
    private static String call(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Output is turned on only when there is a body, which makes the request a POST. Otherwise
        // it stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes the whole response one token, and an empty body returns "".
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The requests the stand-in received on host whose path contains path. */
    private static JSONArray received(String host, String path) {
        try {
            // The recorder returns a JSON array of the requests it got for that host whose path
            // contains the given text. Its length counts them, and each entry's body field holds
            // what was sent.
            return new JSONArray(call("https://standin.example/requests?host=" + host + "&path=" + path, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
