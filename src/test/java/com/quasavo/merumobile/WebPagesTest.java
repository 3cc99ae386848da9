/*
 * Tests two WebView screens reached from the home drawer. For the account statement, it checks the
 * URL loaded for the default one-day range and after a date is picked. It also checks that a
 * to-date before the from-date, or the reverse, is refused with a toast and leaves the URL
 * unchanged. For the attach-car form, it feeds URLs to the WebViewClient: ordinary pages load in
 * place, while a closewindow URL shows its msg in an alert whose OK button finishes the activity.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WebPagesTest extends AppTest {

    /**
     * daysAgo fills the two dates in dd-MMM-yyyy form; car number and driver id are those of the
     * logged-in account.
     */
    private static final String STATEMENT = "https://statements.example/api/driver/transactions?fromdate=%s&todate=%s&carno=MH01AB1234&driverid=5001";

    /**
     * Formats the date the given number of days before today in the default locale; a negative
     * count gives a future date, e.g. -1 is tomorrow.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
    }

    /** Picks the date days ago in the picker the row opens. */
    private static void pick(AccountStatement statement, int row, int days) {
        statement.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values pass through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback and any reload run before the caller checks the URL or
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AccountStatement openStatement() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Statement");
        return Robolectric.buildActivity(AccountStatement.class, nextStarted()).setup().get();
    }

    @Test
    public void statementShowsTheDriversTransactionsOfTheChosenDays() throws Exception {
        AccountStatement statement = openStatement();
        WebView page = statement.findViewById(R.id.wvAccountStatment);
        // The screen opens on yesterday through today.
        assertEquals(String.format(STATEMENT, daysAgo(1), daysAgo(0)), shadowOf(page).getLastLoadedUrl());
        pick(statement, R.id.llFromDate, 7);
        assertEquals(String.format(STATEMENT, daysAgo(7), daysAgo(0)), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void statementDaysCannotCross() throws Exception {
        AccountStatement statement = openStatement();
        WebView page = statement.findViewById(R.id.wvAccountStatment);
        // A to-date two days ago falls before the default from-date of yesterday, so it is
        // refused; a from-date of tomorrow lies after today's to-date and is refused too.
        pick(statement, R.id.llToDate, 2);
        assertEquals("To Date can't be less than from date.", ShadowToast.getTextOfLatestToast());
        pick(statement, R.id.llFromDate, -1);
        assertEquals("From Date can't be greater than TO date.", ShadowToast.getTextOfLatestToast());
        // Neither refused pick reloaded the page.
        assertEquals(String.format(STATEMENT, daysAgo(1), daysAgo(0)), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void attachCarFormClosesWhenThePageSaysSo() throws Exception {
        BaseActivity home = loginToHome();
        tapDrawerItem(home, "Attach Car");
        IntrestFeedBackForm form = Robolectric.buildActivity(IntrestFeedBackForm.class, nextStarted()).setup().get();
        WebView page = form.findViewById(R.id.wvFeedback);
        assertEquals("https://partners.example/attach-your-car/?mobile=true", shadowOf(page).getLastLoadedUrl());

        // The form's own pages load in place; its last one asks to close with a message.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://partners.example/attach-your-car/step2?mobile=true");
        assertEquals("https://partners.example/attach-your-car/step2?mobile=true", shadowOf(page).getLastLoadedUrl());
        // The closewindow URL carries its message percent-encoded, and the alert must show it
        // decoded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://partners.example/attach-your-car/done?closewindow=true&msg=We%20will%20call%20you%20soon");
        // The alert is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("We will call you soon"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK on the alert must finish the form.
        assertTrue(form.isFinishing());
    }
}
