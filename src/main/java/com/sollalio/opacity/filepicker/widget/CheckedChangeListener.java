/*
 * Callback interface that is handed a MaterialCheckbox together with its new checked state.
 */
package com.sollalio.opacity.filepicker.widget;

public interface CheckedChangeListener {

	void onCheckedChanged(MaterialCheckbox materialCheckbox, boolean isChecked);
}
