// Replacement for the image chooser library (not served): what a chooser reports to its caller.
package com.c.a.a;

public interface g {
    void a(d typeResult);

    void a(c image);

    void a(String message);
}
