/*
 * Holds one post's user, comment and picture string, each read only through a getter, matching the
 * fields that chat2.php rows carry.
 */
package com.fenrora;

public class noticias {
    private String user;
    private String comentario;
    private String foto;

    public String getUser() {
        return user;
    }

    public String getComentario() {
        return comentario;
    }

    public String getFoto() {
        return foto;
    }
}
