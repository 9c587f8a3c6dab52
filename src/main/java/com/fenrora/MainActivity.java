/*
 * Hosts the navigation drawer shell. On creation it starts OneSignal, the Mobile Ads SDK and the
 * shared ApiUser client, then wires the toolbar and drawer to the navigation host fragment. Static
 * fields expose the floating action button and HomeFragment's WebView to other classes.
 * webViewConfig loads a fixed URL into that WebView with MyAppWebViewClient filtering links, and
 * Back goes through the WebView's history first.
 */
package com.fenrora;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.fenrora.ui.home.HomeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    ApiUser api;
    Context context;
    private View vista;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Static so getFab can return it without an instance; it is assigned only in onCreate, so it
     * stays null until an instance has been created.
     */
    private static FloatingActionButton fab;
    /**
     * Shared by onBackPressed and the static webViewConfig, and both refresh it from
     * HomeFragment.getmWebView before use.
     */
    private static WebView mWebView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView. Notifications arriving while the app is in focus are shown
        // in the tray, and the device unsubscribes when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        setContentView(R.layout.activity_main);
         Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        api = ApiAdapter.getApiUser();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setSupportActionBar(toolbar);
         fab = findViewById(R.id.fab);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow,
                R.id.nav_tools, R.id.nav_share, R.id.nav_send)
                .setDrawerLayout(drawer)
                .build();
        // nav_host_fragment lives in activity_main, so this must come after setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The drawer-aware controller handles Up first; the default Up behaviour runs only when it
        // returns false.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public static FloatingActionButton getFab() {
        return fab;
    }

    @Override
    public void onBackPressed() {
        //Exit app
        mWebView = HomeFragment.getmWebView();

        // Back steps through the page history while the WebView is on screen and has history.
        // Otherwise, for example on another drawer destination or on the first page, the activity
        // handles Back normally. getmWebView must return a non-null view here.
        if(mWebView.isAttachedToWindow() && mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onBackPressed();
        }

    }
    /**
     * Enables JavaScript, starts loading the fixed URL and installs MyAppWebViewClient, which
     * replaces the plain WebViewClient set one line earlier. It returns the same static view.
     */
    public static WebView webViewConfig(){

            mWebView = HomeFragment.getmWebView();
            mWebView.getSettings().setJavaScriptEnabled(true); // Activa javascript en la pagina
            mWebView.loadUrl("https://www.church.example");
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebViewClient(new MyAppWebViewClient());



return mWebView;
    }
    /**
     * Returns the line number from TelephonyManager when any of the three permissions is granted,
     * and an empty string otherwise; getLine1Number itself may return null.
     */
    private String getPhoneNumber() {
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String number = "";
        // True only when all three permissions are denied, so granting any one of them reaches
        // getLine1Number.
        if (checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // No permission granted: leave the number empty
        }else {
            number = mTelephonyManager.getLine1Number();
        }

        return number;
    }
    /**
     * Shows the three device fields joined together in a long toast, then sends them to info.php
     * asynchronously. The callbacks run on the main thread and take no action on either outcome.
     */
    public void EnviaData(String id,String fabricante,String modelo,String telefono){
        Toast.makeText(this,fabricante+modelo+telefono, Toast.LENGTH_LONG).show();
        Call<RegistroJson> call=api.getInfo(id, fabricante, modelo, telefono);
        call.enqueue(new Callback<RegistroJson>() {
            @Override
            public void onResponse(Call<RegistroJson> call, Response<RegistroJson> response) {

                RegistroJson resultado = response.body();

                // A null body, as on a non-2xx status, becomes an empty string and falls into the
                // else branch.
                String respuesta = resultado == null ? "" : resultado.getResponse();

                if (respuesta.equals("ok")){

                }else{

                }

            }

            @Override
            public void onFailure(Call<RegistroJson> call, Throwable t) {

            }
        });

    }

}
