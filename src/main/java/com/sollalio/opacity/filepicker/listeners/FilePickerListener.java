package com.sollalio.opacity.filepicker.listeners;

/**
 * Called when the file picker's positive button is pressed with at least one file selected.
 * files holds the absolute paths in the order they were picked.
 */
public interface FilePickerListener {

    void onFilesSelected(String[] files);
}
