/*
 * Holds a verse label and its text, each read only through a getter.
 */
package com.fenrora;

public class biblia {
    private String verso;
    private String texto;

    public String getVerso() {
        return verso;
    }

    public String getTexto() {
        return texto;
    }
}
