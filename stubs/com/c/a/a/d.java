// Replacement for the image chooser library (not served): the result type for chosen videos, which
// this app never asks for.
package com.c.a.a;

public class d {
}
