/*
 * Shows short UI feedback: Toastshow places a toast at the top of the screen, and dialogSSLError
 * builds and shows a two-button alert whose buttons run the caller's listeners.
 */
package com.quasavo.merumobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class ShowToastUtility {
	private Toast toast;
	public ShowToastUtility() {
	}
	public static void Toastshow(Context applicationContext  , String msg, int duration){
		Toast toast;
		toast = Toast.makeText(applicationContext, msg, duration);
		// TOP gravity with zero offsets shows the toast at the top of the screen, horizontally
		// centred.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	/**
	 * Both listeners come from the caller; the dialog only presents the choice.
	 */
	public static void dialogSSLError(Context mContext, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("Do you want to continue anyway?");
		builder.setTitle("SSL Certificate Error");
		builder.setPositiveButton("continue", onPositive);
		builder.setNegativeButton("cancel", onNegative);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
