/*
 * Holds a book row's id and name, each read only through a getter.
 */
package com.fenrora;

public class librosBiblia {
    private String id;
    private String libro;

    public String getId() {
        return id;
    }

    public String getLibro() {
        return libro;
    }
}
