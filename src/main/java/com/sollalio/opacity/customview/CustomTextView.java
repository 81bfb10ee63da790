/*
 * Sets a font asset on a text label when it is created. The constructors pass their attributes to
 * applyTypeface, which reads the file name from the styled array, resolves it to a face through
 * FontAssets and applies it. Unlike the button and edit field, this view also accepts the bold and
 * multistrokes files, so it has the widest set of names.
 */
package com.sollalio.opacity.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sollalio.opacity.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyTypeface(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    @SuppressWarnings("UnusedParameters")
    private Typeface resolveTypeface(Context context, String value, int style) {
        // Names are compared exactly with contentEquals, so "Roboto.Bold.ttf" differs in case,
        // matches no branch and gets the regular face.
        if (value == null) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.regular.ttf")) return FontAssets.getTypeface("roboto.regular.ttf", context);
        else if (value.contentEquals("roboto.medium.ttf")) return FontAssets.getTypeface("roboto.medium.ttf", context);
        else if (value.contentEquals("roboto.bold.ttf")) return FontAssets.getTypeface("roboto.bold.ttf", context);
        else if (value.contentEquals("multistrokes.ttf")) return FontAssets.getTypeface("multistrokes.ttf", context);
        // Reached for any name outside the four listed files; for example "roboto.light.ttf" loads
        // the regular face.
        return FontAssets.getTypeface("roboto.regular.ttf", context);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Called with null attrs from the code-only constructor; getString(0) then returns null
        // and the regular face is chosen.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
        // Views created in code have no attribute set
        int textStyle = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)
                : Typeface.NORMAL;
        Typeface typeface = resolveTypeface(context, ta.getString(0), textStyle);
        setTypeface(typeface);
        // Recycled last, once the name has been read and the face set.
        ta.recycle();
    }

}
