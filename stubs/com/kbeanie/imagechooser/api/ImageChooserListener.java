// Replacement for the image chooser library (not served): what a chooser reports to its caller.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImagesChosen(ChosenImages images);

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
