/*
 * Seeds the replacement server with two posts through the app's own API client: one with an empty
 * image and one with a solid-colour JPEG. It then opens home, the drawer, the Bible and the
 * community screens, and finally the sign-up activity, saving a PNG of each. The fixed screen
 * qualifier makes every picture the same size from run to run.
 */
package com.fenrora;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start here, where Robolectric is its host: `mvn test -Dtest=Start`. It runs the
 * replacement API server, launches MainActivity as the system does, opens each screen and writes
 * a picture of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        AppHost.server();
        // A 240 by 120 bitmap filled with one colour gives the second post a small, valid JPEG.
        Bitmap picture = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(26, 77, 143));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ApiUser api = ApiAdapter.getApiUser();
        // execute() runs each call synchronously, so both posts are on the server before the
        // activity's first feed fetch; the empty image string makes a post without a picture.
        api.getUploadImage("1", "", "1", "Ana", "Bienvenidos a la comunidad", "09:00:00").execute();
        api.getUploadImage("2", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT), "2", "Luis",
                "Culto el domingo a las 10", "09:05:00").execute();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(activity, "home");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is fully open when the picture is
        // taken.
        drawer.openDrawer(GravityCompat.START, false);
        shot(activity, "drawer");
        drawer.closeDrawer(GravityCompat.START, false);

        AppHost.open(activity, R.id.nav_gallery);
        // Waiting for the books keeps the picture from showing an empty list before the reply
        // arrives.
        AppHost.waitFor(() -> ((ListView) activity.findViewById(R.id.listaLibros)).getAdapter().getCount() > 0);
        shot(activity, "bible");

        AppHost.open(activity, R.id.nav_send);
        // The count of 2 matches the two posts seeded above.
        AppHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        shot(activity, "community");

        shot(Robolectric.buildActivity(registroUsuario.class).setup().get(), "signup");
    }

    private static void shot(Activity activity, String name) throws IOException {
        // A condition that is already true runs the main looper once, letting pending layout and
        // replies finish before drawing.
        AppHost.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out at the configured screen size, so the bitmap covers the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens, and any missing parent, before the first write.
        dir.mkdirs();
        // Each run overwrites the file of the same name from an earlier run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
