package com.fenrora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Runs the replacement API server for the app under Robolectric and waits for its replies. */
final class AppHost {
    private static ApiServer server;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Starts the server once and points ApiAdapter at it, before any screen asks for the API. */
    static ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("fenrora.api.url", server.url());
        }
        return server;
    }

    /** Opens a screen from the drawer, as a tap on its item does, and returns its fragment. */
    static Fragment open(MainActivity activity, int destination) {
        ((NavigationView) activity.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(destination, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper, where Retrofit hands its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives a screen an API client at the URL, whose calls settle() waits out. */
    static void useApi(Object screen, String url) {
        ApiUser api = new Retrofit.Builder().baseUrl(url).client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiUser.class);
        try {
            Field field = screen.getClass().getDeclaredField("api");
            field.setAccessible(true);
            field.set(screen, api);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A URL where nothing listens, so each request fails to connect. */
    static String closedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Waits until useApi's calls are done, then hands their replies to the screen. */
    static void settle() {
        waitFor(() -> CLIENT.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
