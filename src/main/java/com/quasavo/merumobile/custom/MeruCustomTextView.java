/*
 * TextView whose text colour and font are read from layout attributes. Its static helper is also
 * used by the button and edit text, each passing its own styleable array and attribute indexes.
 */
package com.quasavo.merumobile.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.utils.CustomTypeface;

/**
 * TextView with the app font (customTextStyle: regular or medium) and customTextColor.
 */
public class MeruCustomTextView extends AppCompatTextView {

    /**
     * Code-built views keep the default font and colour.
     */
    public MeruCustomTextView(Context context) {
        super(context);
    }

    public MeruCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(this, attrs, R.styleable.MeruCustomTextView,
                R.styleable.MeruCustomTextView_customTextColor, R.styleable.MeruCustomTextView_customTextStyle);
    }

    public MeruCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(this, attrs, R.styleable.MeruCustomTextView,
                R.styleable.MeruCustomTextView_customTextColor, R.styleable.MeruCustomTextView_customTextStyle);
    }

    /**
     * Shared by the three Meru widgets: sets the text colour and the font style (0 regular, 1
     * medium) when the layout gives them.
     */
    static void applyAttributes(TextView view, AttributeSet attrs, int[] styleable, int colorIndex, int styleIndex) {
        // Attributes are resolved against the caller's styleable, without the constructor's
        // defStyleAttr.
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, styleable);
        // A negative index means the caller has no colour attribute (the button passes -1). It is
        // tested before hasValue so an invalid index is never read.
        if (colorIndex >= 0 && array.hasValue(colorIndex)) {
            // Reading a ColorStateList keeps per-state colours from a selector as well as a plain
            // colour.
            view.setTextColor(array.getColorStateList(colorIndex));
        }
        if (array.hasValue(styleIndex)) {
            CustomTypeface typeface = new CustomTypeface(view.getContext());
            // Any value other than 1 gives regular; for example, 0 or 2 both pick roboto_regular.
            Typeface font = array.getInt(styleIndex, 0) == 1 ? typeface.roboto_medium : typeface.roboto_regular;
            view.setTypeface(font);
        }
        // Recycled only after both reads.
        array.recycle();
    }
}
