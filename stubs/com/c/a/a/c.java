// Replacement for the image chooser library (not served): a chosen image, by its file's path.
package com.c.a.a;

public class c {

    private final String path;

    public c(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
