/*
 * EditText whose text colour and font come from layout attributes. Both attribute-taking
 * constructors apply them through MeruCustomTextView.applyAttributes.
 */
package com.quasavo.merumobile.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quasavo.merumobile.R;

/**
 * EditText with the app font (customEditTextStyle) and customEditTextColor.
 */
public class MeruCustomEditText extends AppCompatEditText {

    /**
     * With no attributes, the field keeps its default font and colour.
     */
    public MeruCustomEditText(Context context) {
        super(context);
    }

    public MeruCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        MeruCustomTextView.applyAttributes(this, attrs, R.styleable.MeruCustomEditText,
                R.styleable.MeruCustomEditText_customEditTextColor, R.styleable.MeruCustomEditText_customEditTextStyle);
    }

    /**
     * defStyleAttr only reaches the superclass; the helper reads attrs without it.
     */
    public MeruCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MeruCustomTextView.applyAttributes(this, attrs, R.styleable.MeruCustomEditText,
                R.styleable.MeruCustomEditText_customEditTextColor, R.styleable.MeruCustomEditText_customEditTextStyle);
    }
}
