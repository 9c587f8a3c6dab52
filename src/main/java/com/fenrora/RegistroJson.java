/*
 * Holds the response field of a JSON reply, read through its getter.
 */
package com.fenrora;

public class RegistroJson {
    private String response;

    public String getResponse() {
        return response;
    }
}
