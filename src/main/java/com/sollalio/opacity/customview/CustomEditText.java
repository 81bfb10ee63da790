/*
 * Applies a font asset to an editable text field during construction. All three constructors call
 * applyTypeface, which takes the file name stored at index 0 of the CTextView attributes and lets
 * resolveTypeface turn it into a face from FontAssets. Recognised names are the regular and medium
 * files; every other value, including none, gives regular.
 */
package com.sollalio.opacity.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sollalio.opacity.R;

public class CustomEditText extends AppCompatEditText {

    private Context context;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        applyTypeface(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyTypeface(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyTypeface(context, attrs);
    }

    @SuppressWarnings("UnusedParameters")
    private Typeface resolveTypeface(Context context, String value, int style) {
        // For example, "roboto.bold.ttf" matches neither branch below and ends in the last branch,
        // so this field shows the regular face.
        if (value == null) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.regular.ttf")) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.medium.ttf")) return FontAssets.getTypeface("roboto.medium.ttf", context);
        else return FontAssets.getTypeface("roboto.regular.ttf", context);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // The same CTextView attribute set serves all three widgets, so one layout attribute sets
        // the font on any of them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
        // Views created in code have no attribute set
        int textStyle = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        Typeface typeface = resolveTypeface(context, ta.getString(0), textStyle);
        setTypeface(typeface);
        // The array is recycled only after getString has read the name; reading it later is not
        // allowed.
        ta.recycle();
    }

}
