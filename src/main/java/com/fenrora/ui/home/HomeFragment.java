/*
 * Inflates the home layout, stores its WebView in upload's static slot and then has MainActivity
 * configure it. getmWebView reads that same slot back, so it returns whichever WebView the latest
 * onCreateView stored.
 */
package com.fenrora.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenrora.MainActivity;
import com.fenrora.R;
import com.fenrora.upload;

/**
 * The church's web site. The WebView is handed on through upload, where MainActivity finds it.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Stored before webViewConfig runs, because that call takes no argument and finds the
        // WebView through upload.
        upload.setPaginaIgle(root.findViewById(R.id.webview));
        MainActivity.webViewConfig();
        return root;
    }

    public static WebView getmWebView() {
        return upload.getPaginaIgle();
    }
}
