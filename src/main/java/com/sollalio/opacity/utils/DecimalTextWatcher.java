package com.sollalio.opacity.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

// receives a callback when the editText has changed
public class DecimalTextWatcher implements TextWatcher {

    EditText editText;
    /**
     * -1 means no decimal point is being tracked; from 0 upward it counts keystrokes since the
     * point.
     */
    int dotCount = -1;
    Activity activity;

    public DecimalTextWatcher(EditText editText, Activity activity) {
        this.editText = editText;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Empty text is skipped, so the charAt below never reads index -1.
        if (editable.length() > 0) {

            String data = editText.getText().toString();

            // on DEL key press
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {

                    // The key action is not checked, so both key-down and key-up of a DEL press
                    // run this.
                    if (i == KeyEvent.KEYCODE_DEL) {

                        // on DEL key press, decrease dotCount by 1
                        dotCount--;

                        int MAXLENGTH = 10;

                        // reset the length limit of the edit text
                        InputFilter[] FilterArray = new InputFilter[1];
                        // Restores a 10-character cap, replacing the lock set once two decimals
                        // were typed.
                        FilterArray[0] = new InputFilter.LengthFilter(MAXLENGTH);
                        editText.setFilters(FilterArray);
                    }

                    // Returning false lets the EditText still carry out the deletion.
                    return false;
                }
            });

            // with no "." left in the text, stop tracking decimal places
            if (data.indexOf('.') < 0) {
                dotCount = -1;
            }

            // if the last character is a ".", set the dotCount to 0
            if (data.charAt(editable.length() - 1) == '.') {
                // A trailing '.' restarts the count; the increment below makes it 1.
                dotCount = 0;

            }

            // if dotCount>=0, a decimal point has been typed
            if (dotCount >= 0) {

                // if dotCount equals 2, lock the edit text
                if (dotCount == 2) {
                    // Worked example for "5.12": '.' sets 0 then 1, '1' makes 2, and '2' arrives
                    // at 2, so the length is capped at 4 and no third decimal fits.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(editable.length());
                    editText.setFilters(FilterArray);
                }

                // continue updating dotCount, dotCount is counting the decimal places
                dotCount++;
            }
        }

    }
}
