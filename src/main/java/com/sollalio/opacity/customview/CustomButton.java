/*
 * Gives a button a font asset as it is built. Each constructor hands its attributes to
 * applyTypeface, which reads a file name from the styled array, maps it through resolveTypeface
 * and sets the result. Only the regular and medium names are recognised here; any other name falls
 * back to regular.
 */
package com.sollalio.opacity.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sollalio.opacity.R;

public class CustomButton extends AppCompatButton {
    private Context context;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        applyTypeface(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyTypeface(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyTypeface(context, attrs);
    }

    @SuppressWarnings("UnusedParameters")
    private Typeface resolveTypeface(Context context, String value, int style) {
        // A missing name (no attribute, or a button built in code) and an unknown name both lead
        // to the regular file, so every path asks FontAssets for some face.
        if (value == null) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.regular.ttf")) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.medium.ttf")) return FontAssets.getTypeface("roboto.medium.ttf", context);
        else return FontAssets.getTypeface("roboto.regular.ttf", context);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // With null attrs this still returns an array, and getString(0) then yields null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
        // Views created in code have no attribute set
        int textStyle = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        // The face is picked from the name at index 0 alone; textStyle does not change which file
        // is loaded.
        Typeface typeface = resolveTypeface(context, ta.getString(0), textStyle);
        setTypeface(typeface);
        // Recycling comes last because the array must not be read once it is recycled.
        ta.recycle();
    }
}
