/*
 * Builds a full-width custom toast from the custom_toast layout, pinned to the top of the screen,
 * and keeps it visible for about five seconds by having a background thread call show() once a
 * second. Each show method inflates the layout, hides the image, styles the text and adds a touch
 * listener that cancels the toast, then hands the toast to showFor. Cancellation works through two
 * fields that every running loop reads: isCanceled and cancelCount. A touch or cancel() stops
 * every loop that started before it.
 */
package com.quasavo.merumobile.custom;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavo.merumobile.CustomSizes;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.utils.CustomTypeface;

public class ShowToast {

	Activity activity;
	/**
	 * Padding in pixels, from CustomSizes for a width of 20; used on all four sides of the layout
	 * and to the left of the text.
	 */
	int margin = 0;
	CustomSizes customSizes;
	/**
	 * Only x is read, as the horizontal gravity offset in showMeruToast2; it stays 0 in the code
	 * shown.
	 */
	int x=0,y=0;
	/**
	 * Set by a touch or by cancel(), and cleared again by each show call; each showFor loop checks
	 * it on every pass.
	 */
	boolean isCanceled=false;
	/**
	 * Raised on every cancel. Each showFor loop captures it at start, so a cancel still stops
	 * older loops after a later show clears isCanceled. Example: loop A starts at 0, cancel makes
	 * it 1, show B clears the flag and starts at 1; A sees 1 != 0 and exits.
	 */
	volatile int cancelCount = 0;
	CustomTypeface customTypeface;
	/**
	 * The latest toast from showToast(String), kept so cancel() can hide it.
	 */
	Toast toast2 = null;
	/**
	 * The latest toast from showMeruToast2, kept so cancel() can hide it.
	 */
	Toast toast = null;
	
	public ShowToast(Activity activity) {
		this.activity = activity;
		customTypeface = new CustomTypeface(activity);
		customSizes = new CustomSizes(activity.getResources()
				.getDisplayMetrics());
		// Computed once, so every toast from this instance uses the same padding.
		margin = customSizes.getRectViewWidthSize(20);
	}

	/**
	 * Shows the text of a string resource on a dark background. The toast lives only in a final
	 * local, so the touch listener cancels exactly this toast; cancel() stops its loop through the
	 * flag and counter but does not call cancel on it.
	 */
	public void showToast(int resId) {
		// Reset so the re-show loop in showFor runs for this toast; loops stopped by cancel() stay
		// stopped.
		isCanceled=false;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View customToast = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast));

		final Toast toast = new Toast(activity);
		final TextView toastText = (TextView) customToast
				.findViewById(R.id.custom_toast_message);
		LinearLayout customToastLayout = (LinearLayout) customToast
				.findViewById(R.id.custom_toast_layout);
		ImageView customToastImage = (ImageView) customToast
				.findViewById(R.id.custom_toast_image);
		
		customToastLayout.setMinimumHeight(customSizes
				.getRectViewHeightSize(120));
		ViewGroup.LayoutParams params = customToastLayout.getLayoutParams();
		// Stretches the layout to the screen width in pixels by changing its layout params in
		// place.
		params.width = activity.getResources().getDisplayMetrics().widthPixels;
		customToastLayout.setPadding(margin, margin, margin, margin);
		toastText.setPadding(margin, 0, 0, 0);
		customToastImage.setVisibility(View.GONE);
		customToastLayout.setBackgroundColor(Color.parseColor("#2a2a2a"));
		// A touch on the text stops every running loop and hides this toast. It returns false, so
		// the event is not consumed.
		toastText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCanceled=true;
				cancelCount++;
				toast.cancel();
				return false;
			}
		});

		toastText.setTypeface(customTypeface.roboto_medium);
		toastText.setTextSize(customSizes.getFontSize(30));
		// Long messages are cut to two lines and end with an ellipsis.
		toastText.setMaxLines(2);
		toastText.setEllipsize(TextUtils.TruncateAt.END);
		toastText.setText(activity.getResources().getString(resId));
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(customToast);
		showFor(toast, 5000);
	}

	/**
	 * Same as the resource version, but the toast is stored in toast2. The listener reads toast2
	 * when the touch happens, so it cancels whichever toast2 is newest.
	 */
	public void showToast(String msg) {
		isCanceled=false;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View customToast = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast));

		toast2 = new Toast(activity);
		final TextView toastText = (TextView) customToast
				.findViewById(R.id.custom_toast_message);
		LinearLayout customToastLayout = (LinearLayout) customToast
				.findViewById(R.id.custom_toast_layout);
		ImageView customToastImage = (ImageView) customToast
				.findViewById(R.id.custom_toast_image);
		
		customToastLayout.setMinimumHeight(customSizes
				.getRectViewHeightSize(120));
		ViewGroup.LayoutParams params = customToastLayout.getLayoutParams();
		params.width = activity.getResources().getDisplayMetrics().widthPixels;
		customToastLayout.setPadding(margin, margin, margin, margin);
		toastText.setPadding(margin, 0, 0, 0);
		customToastImage.setVisibility(View.GONE);
		customToastLayout.setBackgroundColor(Color.parseColor("#2a2a2a"));
		toastText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCanceled=true;
				cancelCount++;
				toast2.cancel();
				return false;
			}
		});

		toastText.setTypeface(customTypeface.roboto_medium);
		toastText.setTextSize(customSizes.getFontSize(30));
		toastText.setMaxLines(2);
		toastText.setEllipsize(TextUtils.TruncateAt.END);
		toastText.setText(msg);
		toast2.setGravity(Gravity.TOP, 0, 0);
		toast2.setView(customToast);
		showFor(toast2, 5000);
	}
	
	
	/**
	 * A green variant with white text and no line limit, shown at the top with a caller-given
	 * vertical offset; the toast is stored in the field toast.
	 */
	public void showMeruToast2(String msg, int y) {
		isCanceled=false;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View customToast = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast));

		toast = new Toast(activity);
		final TextView toastText = (TextView) customToast
				.findViewById(R.id.custom_toast_message);
		LinearLayout customToastLayout = (LinearLayout) customToast
				.findViewById(R.id.custom_toast_layout);
		ImageView customToastImage = (ImageView) customToast
				.findViewById(R.id.custom_toast_image);
		
		customToastLayout.setMinimumHeight(customSizes
				.getRectViewHeightSize(120));
		ViewGroup.LayoutParams params = customToastLayout.getLayoutParams();
		params.width = activity.getResources().getDisplayMetrics().widthPixels;
		customToastLayout.setPadding(margin, margin, margin, margin);
		toastText.setPadding(margin, 0, 0, 0);
		toastText.setTextColor(Color.WHITE);
		customToastImage.setVisibility(View.GONE);
		customToastLayout.setBackgroundColor(Color.parseColor("#01A975"));
		toastText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCanceled=true;
				cancelCount++;
				toast.cancel();
				return false;
			}
		});

		toastText.setTypeface(customTypeface.roboto_medium);
		toastText.setTextSize(customSizes.getFontSize(30));
		toastText.setEllipsize(TextUtils.TruncateAt.END);
		toastText.setText(msg);
		// Here y is the parameter, which hides the field of the same name.
		toast.setGravity(Gravity.TOP, x, y);
		toast.setView(customToast);
		showFor(toast, 5000);
	}

	/**
	 * Stops all running showFor loops at their next check and hides the toasts held in the fields.
	 */
	public void cancel() {
		isCanceled=true;
		cancelCount++;
		if(toast!=null){
			toast.cancel();
		}
		if(toast2!=null){
			toast2.cancel();
		}
	}

	/**
	 * Repeats a LENGTH_SHORT toast on a new thread, once a second, until the time is used up or a
	 * cancel happens. Example with 5000: passes start at roughly 0, 1000, …, 5000 elapsed, since
	 * the check is <=, so show() runs about six times.
	 */
	public void showFor(final Toast aToast, final long durationInMilliseconds) {
		aToast.setDuration(Toast.LENGTH_SHORT);
		// Counter value at start; any later cancel makes it differ and ends this loop.
		final int startCount = cancelCount;
		// Set the Toast duration to 0 - we will terminate manually
		Thread thread = new Thread() {
			// The thread will simply show the toast for the indicated amount of
			// time
			long timeElapsed = 0;

			@Override
			public void run() {
				try {
					// If we haven't run out of time AND if we haven't been
					// canceled -> show the toast
					while (timeElapsed <= durationInMilliseconds && !isCanceled
							&& cancelCount == startCount) {
						long startTime = System.currentTimeMillis();
						aToast.show();

						// 1 second sleep
						sleep(1000); 

						// Deduct the elapsed time since start
						timeElapsed += (System.currentTimeMillis() - startTime);
					}
				} catch (InterruptedException e) {
					// An interrupt ends the loop; the last shown toast then fades out after its
					// own short duration.
					e.printStackTrace();
				}
			}
		};

		// Start the show/terminate loop
		thread.start();
	}
}
