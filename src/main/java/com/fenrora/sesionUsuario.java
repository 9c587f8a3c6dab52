/*
 * Declares a class with an empty body: no fields, constructors or methods.
 */
package com.fenrora;

public class sesionUsuario {
}
