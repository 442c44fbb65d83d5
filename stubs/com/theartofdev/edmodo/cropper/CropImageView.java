// Stand-in for Android-Image-Cropper (not served): only the guideline setting the app passes on.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
