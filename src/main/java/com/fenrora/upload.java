package com.fenrora;

import android.webkit.WebView;

public class upload  {

    private static WebView paginaIgle;
    private static WebView pendingPaginaIgle;

    private WebView paginaComuinicados;


    public static WebView getPaginaIgle() {
        paginaIgle=pendingPaginaIgle;
        return paginaIgle;
    }

    public static void setPaginaIgle(WebView paginaIgle) {
        upload.pendingPaginaIgle = paginaIgle;
    }

    public WebView getPaginaComuinicados() {
        return paginaComuinicados;
    }

    public void setPaginaComuinicados(WebView paginaComuinicados) {
        this.paginaComuinicados = paginaComuinicados;
    }
}
