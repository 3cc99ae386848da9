/*
 * Button whose font and optional background come from layout attributes. The two attribute-taking
 * constructors route them through the shared MeruCustomTextView helper and then read the
 * background.
 */
package com.quasavo.merumobile.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.quasavo.merumobile.R;

/**
 * Button with the app font (customButtonStyle) and a customButtonBackground drawable or colour.
 */
public class MeruCustomButton extends AppCompatButton {

    /**
     * Built from code, this button gets no custom font or background.
     */
    public MeruCustomButton(Context context) {
        super(context);
    }

    public MeruCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MeruCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // A colour index of -1 makes the helper skip text colour, so only the font style is
        // applied.
        MeruCustomTextView.applyAttributes(this, attrs, R.styleable.MeruCustomButton, -1,
                R.styleable.MeruCustomButton_customButtonStyle);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MeruCustomButton);
        if (array.hasValue(R.styleable.MeruCustomButton_customButtonBackground)) {
            // The background is replaced only when the attribute is given; otherwise the theme's
            // default stays.
            setBackground(array.getDrawable(R.styleable.MeruCustomButton_customButtonBackground));
        }
        // Recycled after the last read, since the array can't be used afterwards.
        array.recycle();
    }
}
