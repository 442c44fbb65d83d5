// Replacement for the image chooser library (not served): the other kind of chooser result, which the
// app's listeners take and ignore; this replacement never hands one out.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
