/*
 * Holds one feed row's name, comment and picture, set once by the package-private constructor; the
 * picture may be null.
 */
package com.fenrora.ui.send;

import android.graphics.Bitmap;

public class Person {
    String name;
    String comment;
    Bitmap picture;

    Person(String name, String comment, Bitmap picture) {
        this.name = name;
        this.comment = comment;
        this.picture = picture;
    }
}
