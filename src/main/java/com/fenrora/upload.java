/*
 * Holds WebView references. setPaginaIgle stores a pending static view, which getPaginaIgle copies
 * into paginaIgle before returning it, and each instance has its own paginaComunicados with plain
 * accessors.
 */
package com.fenrora;

import android.webkit.WebView;

public class upload  {

    private static WebView paginaIgle;
    private static WebView pendingPaginaIgle;

    private WebView paginaComunicados;


    public static WebView getPaginaIgle() {
        paginaIgle=pendingPaginaIgle;
        return paginaIgle;
    }

    public static void setPaginaIgle(WebView paginaIgle) {
        upload.pendingPaginaIgle = paginaIgle;
    }

    public WebView getPaginaComunicados() {
        return paginaComunicados;
    }

    public void setPaginaComunicados(WebView paginaComunicados) {
        this.paginaComunicados = paginaComunicados;
    }
}
