/*
 * Keeps links whose host ends in church.example inside the WebView and hands any other URL to an
 * external app through ACTION_VIEW.
 */
package com.fenrora;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyAppWebViewClient extends WebViewClient {

    View dis;
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.endsWith("church.example")) {
            return false;} else {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens this link, so the tap does nothing
        }

    }
        return true;}


}
