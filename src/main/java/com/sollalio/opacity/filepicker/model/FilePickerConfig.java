package com.sollalio.opacity.filepicker.model;

import android.os.Environment;

import java.io.File;

/**
 * What the file picker offers. The dialog reads these fields each time it is shown, so they may
 * be changed after the dialog is made.
 */
public class FilePickerConfig {

    public static final int SINGLE_MODE = 0;
    public static final int MULTI_MODE = 1;

    /** SINGLE_MODE: one file at a time; MULTI_MODE: any number of files. */
    public int selectionMode = SINGLE_MODE;

    /** The directory the picker opens on; the user can't go above it. */
    public File root = Environment.getExternalStorageDirectory();

    /** File name endings to list (e.g. "pdf" or ".pdf", any case); null lists every file. */
    public String[] extensions = null;
}
