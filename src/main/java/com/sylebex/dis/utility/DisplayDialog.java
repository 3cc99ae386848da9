/*
 * Builds alert dialogs and snackbars for an activity, passing titles, messages and button labels
 * through Translator.getTranslation before display. The instance methods share the activity and a
 * CustomSizes built from its display metrics, which sets both button text sizes once each dialog
 * is shown. The first showDialog only informs, while the second reports a positive click back
 * through ButtonActionListener with the caller's action and object. The two static methods show
 * fixed, untranslated English dialogs for any context.
 */
package com.sylebex.dis.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Display dialog
 *
 */

public class DisplayDialog {

    /**
     * Callback for the listener form of showDialog; action and obj are the values passed to that
     * call, handed back unchanged.
     */
    public interface ButtonActionListener {
        void onPositiveButtonClick(int action, Object obj);
        void onNegativeButtonClick(int action, Object obj);
    }
    private CustomSizes customSizes;
    private Activity activity;

    public DisplayDialog(Activity activity) {
        this.activity = activity;
        customSizes = new CustomSizes(activity.getResources().getDisplayMetrics());
    }

    public void showDialog(final String message, final String title, final String positiveButtonLabel, final String negativeButtonLabel) {

        // Posting to the UI thread lets this form be called from any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(Translator.getTranslation(title));
                    builder.setMessage(Translator.getTranslation(message));
                    // A null listener means the button only dismisses the dialog.
                    builder.setPositiveButton(Translator.getTranslation(positiveButtonLabel), null);

                    // With an empty or null negative label the dialog shows just the positive
                    // button.
                    if (!TextUtils.isEmpty(negativeButtonLabel))
                        builder.setNegativeButton(Translator.getTranslation(negativeButtonLabel), null);

                    final AlertDialog alert = builder.create();
                    // Button sizes are set in onShow because getButton has no buttons to return
                    // before the dialog is shown.
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(customSizes.getFontSize(38.0F));
                            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(customSizes.getFontSize(38.0F));
                        }
                    });
                    // Showing a dialog on a finishing activity would fail with a bad window token,
                    // so it is skipped.
                    if (!activity.isFinishing())
                        alert.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Unlike the first form this runs on the calling thread, which must be the UI thread. Only the
     * positive button reaches the listener; the negative button, when shown, just dismisses.
     */
    public void showDialog(final String message, final String title, final String positiveButtonLabel,
                           final String negativeButtonLabel, final int action, final Object obj, final ButtonActionListener buttonActionListener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(Translator.getTranslation(title));
        builder.setMessage(Translator.getTranslation(message));
        // Not cancelable, so back or an outside touch cannot close it without a button press.
        builder.setCancelable(false);

        if (!TextUtils.isEmpty(negativeButtonLabel))
            builder.setNegativeButton(Translator.getTranslation(negativeButtonLabel), null);

        builder.setPositiveButton(Translator.getTranslation(positiveButtonLabel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                buttonActionListener.onPositiveButtonClick(action, obj);
            }
        });
        final AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(customSizes.getFontSize(38.0F));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(customSizes.getFontSize(38.0F));
            }
        });

        if (!activity.isFinishing())
            alert.show();
    }

    /*Toast*/
    public void showToast(CoordinatorLayout relativeLayout, String toastMessage) {
        Snackbar snackbar = Snackbar.make(relativeLayout, Translator.getTranslation(toastMessage), Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // The cast holds because the snackbar is placed in the given CoordinatorLayout;
        // wrap_content height lets long translated text take more lines.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        snackbar.show();
    }

    /*Display display box for ssl error*/
    public static void dialogSSLError(Context context,DialogInterface.OnClickListener onPositiveButtonClickListener,DialogInterface.OnClickListener onNegativeButtonClickListener) {
        // Uses the platform AlertDialog with fixed English text, and the two listeners decide what
        // continue and cancel do.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Do you want to continue anyway?");
        builder.setTitle("SSL Certificate Error");

        builder.setPositiveButton("continue", onPositiveButtonClickListener);
        builder.setNegativeButton("cancel", onNegativeButtonClickListener);

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
    /*Display display box for Alarm of upcoming trips for particular car*/
    public static void dialogAlarmUpcomingTrips(Context context,DialogInterface.OnClickListener onPositiveButtonClickListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("You have upcoming trip(s)");
        builder.setTitle("Alert");
        // With a single OK button and no cancel, the user can close it only through OK.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", onPositiveButtonClickListener);

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
