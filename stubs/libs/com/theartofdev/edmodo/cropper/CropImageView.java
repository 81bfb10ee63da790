/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo.cropper, edmodo's
 * Android-Image-Cropper), which is not served here. The app only names its Guidelines; the
 * stand-in crop screen (CropImageActivity) shows no cropping view.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private CropImageView() {
    }
}
