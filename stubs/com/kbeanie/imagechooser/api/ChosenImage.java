// Replacement for the image chooser library (not served): a chosen image, by its file's path.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    public String getFilePathOriginal() {
        return path;
    }
}
