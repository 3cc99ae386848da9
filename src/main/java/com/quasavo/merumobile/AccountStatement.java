/*
 * Shows a driver's transaction statement for a date range in a WebView, with the driver id and cab
 * number from the intent shown above it. The range starts as yesterday to today. Tapping either
 * date opens a picker seeded from the stored day, month and year fields. A picked date is accepted
 * only if it keeps the from date on or before the to date. Each accepted change rebuilds the
 * statement URL from both date strings and reloads the page.
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavo.merumobile.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountStatement extends Activity {
	private WebView wvAccountStatment;
	private TextView tvToDate;
	private TextView tvFromDate;
	private TextView tvDriverId;
	private TextView tvCabNo;

	private LinearLayout llFromDate;
	private LinearLayout llToDate;

	/**
	 * This one formatter produces both the on-screen dates and the dates in the query string. The
	 * month name follows the device's default locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

	private String driverId;
	private String carNo;

	private String toDate;
	private int toDay;
	private int toMonth;
	private int toYear;

	private String fromDate;
	private int fromDay;
	private int fromMonth;
	private int fromYear;

	/**
	 * The placeholders are filled in the order from date, to date, car number, driver id, and the
	 * dates go in exactly as formatted by dateFormat.
	 */
	private static final String ACCOUNT_STATMENT = "https://statements.example/api/driver/transactions?fromdate=%s&todate=%s&carno=%s&driverid=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before the layout is set. Each one is shown in the header and sent
		// with every statement request.
		driverId = getIntent().getExtras().getString("driverId");
		carNo = getIntent().getExtras().getString("carNo");
		setContentView(R.layout.account_statement);
		wvAccountStatment = (WebView) findViewById(R.id.wvAccountStatment);
		tvToDate = (TextView) findViewById(R.id.tvToDate);
		tvFromDate = (TextView) findViewById(R.id.tvFromDate);
		tvDriverId = (TextView) findViewById(R.id.tvDriverId);
		tvCabNo = (TextView) findViewById(R.id.tvCabNo);
		llFromDate = (LinearLayout) findViewById(R.id.llFromDate);
		llToDate = (LinearLayout) findViewById(R.id.llToDate);

		final Calendar c = Calendar.getInstance();

		tvDriverId.setText("Driver Id :" + driverId);
		tvCabNo.setText("Cab No :" + carNo);

		toDate = dateFormat.format(c.getTime());
		toDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months run from 0 to 11, which is the same numbering the DatePickerDialog
		// callbacks use, so the stored fields and the picked values compare directly.
		toMonth = c.get(Calendar.MONTH);
		toYear = c.get(Calendar.YEAR);

		tvToDate.setText(toDate);

		// DAY_OF_YEAR arithmetic rolls over month and year boundaries, so on the first day of a
		// year the from date becomes the last day of the previous year.
		c.add(Calendar.DAY_OF_YEAR, -1);

		fromDate = dateFormat.format(c.getTime());
		fromDay = c.get(Calendar.DAY_OF_MONTH);
		fromMonth = c.get(Calendar.MONTH);
		fromYear = c.get(Calendar.YEAR);

		tvFromDate.setText(fromDate);

		loadStatment(String.format(ACCOUNT_STATMENT, fromDate , toDate , carNo , driverId ));

		llToDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar c = Calendar.getInstance();
				// These lines seed the picker with the current to date. A zero field falls back to
				// today's value from a fresh Calendar.
				int mYear = toYear == 0 ? c.get(Calendar.YEAR) : toYear;
				int mMonth = (toMonth == 0 ? c.get(Calendar.MONTH)
						: toMonth);
				int mDay = toDay == 0 ? c.get(Calendar.DAY_OF_MONTH)
						: toDay;

				DatePickerDialog datePickerDialog = (new DatePickerDialog(
						AccountStatement.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// The check rejects a to date earlier than the from date and
								// accepts an equal one. For example, with a from date of day 10,
								// month 5, year Y: picking Y/5/9 fails the day clause, Y/4/20
								// fails the month clause, and Y/5/10 or Y/6/1 pass. Any year after
								// Y passes.
								if(year >= fromYear && !(year == fromYear && monthOfYear == fromMonth && dayOfMonth < fromDay) && !(year == fromYear && monthOfYear < fromMonth)) {

									// This reuses the calendar captured from onClick. Only the
									// date fields change, and the formatter shows no time, so the
									// time of day left in it doesn't matter.
									c.set(year, monthOfYear, dayOfMonth);
									long mls = c.getTimeInMillis();
									Date date = new Date(mls);
									toYear = year;
									toDay = dayOfMonth;
									toMonth = monthOfYear;
									toDate = dateFormat.format(date);
									tvToDate.setText(toDate);

									// The reload uses the current fromDate, so only the to end of
									// the range changes.
									loadStatment(String.format(ACCOUNT_STATMENT, fromDate , toDate , carNo , driverId ));
								} else{
									Toast.makeText(AccountStatement.this , "To Date can't be less than from date." , Toast.LENGTH_LONG).show();
								}
							}
						}, mYear, mMonth, mDay));

				datePickerDialog.show();
			}
		});

		llFromDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar c = Calendar.getInstance();
				int mYear = fromYear == 0 ? c.get(Calendar.YEAR) : fromYear;
				int mMonth = (fromMonth == 0 ? c.get(Calendar.MONTH)
						: fromMonth);
				int mDay = fromDay == 0 ? c.get(Calendar.DAY_OF_MONTH)
						: fromDay;

				DatePickerDialog datePickerDialog = (new DatePickerDialog(
						AccountStatement.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// This mirrors the to-date check: a from date later than the
								// stored to date is rejected, and a from date equal to it is
								// allowed.
								if(year <= toYear && !(year == toYear && monthOfYear == toMonth && dayOfMonth > toDay)
										&& !(year == toYear && monthOfYear > toMonth)) {
									c.set(year, monthOfYear, dayOfMonth);
									long mls = c.getTimeInMillis();
									Date date = new Date(mls);
									fromYear = year;
									fromDay = dayOfMonth;
									fromMonth = monthOfYear;
									fromDate = dateFormat.format(date);
									tvFromDate.setText(fromDate);
									loadStatment(String.format(ACCOUNT_STATMENT, fromDate , toDate , carNo , driverId ));
								} else{
									Toast.makeText(AccountStatement.this , "From Date can't be greater than TO date." , Toast.LENGTH_LONG).show();
								}
							}
						}, mYear, mMonth, mDay));

				datePickerDialog.show();
			}
		});

	}

	/**
	 * Each call logs the URL at debug level and replaces whatever page the WebView currently
	 * shows.
	 */
	private void loadStatment(String url){
		LogUtils.debug("loadStatment",""+url);
		wvAccountStatment.loadUrl(url);
	}

}
