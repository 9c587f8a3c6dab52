/*
 * Gson model holding one capitulo value from the capitulos.php list.
 */
package com.fenrora;

public class capitulos {
    private  String capitulo;

    public String getCapitulo() {
        return capitulo;
    }

    public void setCapitulo(String capitulo) {
        this.capitulo = capitulo;
    }
}
