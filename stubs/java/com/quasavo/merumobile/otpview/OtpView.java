/*
 * Stand-in for OtpView of the android-otpview-pinview library that the app vendored in this
 * package (the file was missing). A plain digit field limited to the item count, without the
 * per-item boxes.
 */
package com.quasavo.merumobile.otpview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quasavo.merumobile.R;

/**
 * OTP entry field: takes at most itemCount digits (4 unless the layout sets it).
 */
public class OtpView extends AppCompatEditText {

	private static final int DEFAULT_COUNT = 4;

	private final int otpViewItemCount;

	public OtpView(Context context) {
		this(context, null);
	}

	public OtpView(Context context, AttributeSet attrs) {
		this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
	}

	public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OtpView, defStyleAttr, 0);
		otpViewItemCount = a.getInt(R.styleable.OtpView_itemCount, DEFAULT_COUNT);
		a.recycle();
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(otpViewItemCount) });
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setMaxLines(1);
	}
}
