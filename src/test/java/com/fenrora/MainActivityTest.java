/*
 * Checks MainActivity's shell against the replacement server. It opens on home with the toolbar
 * title and a settings item, its three-item drawer reaches each screen, and Back from another
 * screen returns home without touching the site's history. Home loads the church site with
 * JavaScript enabled and keeps the site's own links, while other links go to an outside activity.
 * Back steps through the site's history before finishing the activity. EnviaData shows a toast and
 * sends the device report to info.php.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.fenrora.ui.home.HomeFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Started so the API URL is set before the activity builds its screens.
        AppHost.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void opensOnHomeAndTheDrawerReachesEachScreen() {
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        assertEquals("Inicio", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(3, drawer.size());
        // Pretending the site has history makes a later goBack count of 0 show that Back was
        // handled by navigation, not by the WebView.
        ShadowWebView site = shadowOf(HomeFragment.getmWebView());
        site.setCanGoBack(true);
        drawer.performIdentifierAction(R.id.nav_gallery, 0);
        AppHost.waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_gallery);
        assertEquals("Biblia", toolbar.getTitle().toString());
        activity.onBackPressed(); // leaves the Bible, and not the site's page that Home had
        AppHost.waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_home);
        assertEquals(0, site.getGoBackInvocations());
        drawer.performIdentifierAction(R.id.nav_send, 0);
        AppHost.waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_send);
        drawer.performIdentifierAction(R.id.nav_home, 0);
        AppHost.waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_home);
        assertTrue(activity.onSupportNavigateUp()); // a top-level screen's Up opens the drawer
    }

    @Test
    public void homeShowsTheChurchSiteAndKeepsItsLinks() {
        WebView web = HomeFragment.getmWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.church.example", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        MyAppWebViewClient client = (MyAppWebViewClient) shadow.getWebViewClient();
        // false keeps a church-site link inside the WebView; true means the client handled the URL
        // itself by starting an outside activity.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.church.example/eventos"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://maps.example/iglesia"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://maps.example/iglesia"), view.getData());
        // With checkActivities on, a start that matches no activity throws. The geo: URL still
        // returning true shows that shouldOverrideUrlLoading absorbs that failure.
        shadowOf(activity.getApplication()).checkActivities(true); // no app here handles a link
        assertTrue(client.shouldOverrideUrlLoading(web, "geo:19.43,-99.13"));

        // While the WebView has history, Back calls goBack and keeps the activity open; with no
        // history, Back finishes the activity.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsTheDeviceReport() {
        activity.EnviaData("7", "Acme", "X1", "5512345678");
        // The toast joins maker, model and phone with no separator and leaves out the id.
        assertEquals("AcmeX15512345678", ShadowToast.getTextOfLatestToast());
        // The report is posted asynchronously, so the test waits until the server has recorded it.
        AppHost.waitFor(() -> !AppHost.server().reports.isEmpty());
        Map<String, String> report = AppHost.server().reports.get(0);
        assertEquals("7", report.get("id"));
        assertEquals("Acme", report.get("fabricante"));
        assertEquals("X1", report.get("modelo"));
        assertEquals("5512345678", report.get("telefono"));

        // Under /none/, every path is unknown to the server, which answers each one with 404.
        AppHost.useApi(activity, AppHost.server().url() + "none/");
        activity.EnviaData("7", "Acme", "X1", "5512345678");
        AppHost.settle(); // the 404 reply is ignored
    }
}
