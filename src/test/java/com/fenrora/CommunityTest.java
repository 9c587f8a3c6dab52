/*
 * Exercises the community feed against the replacement server. Each test empties the server's post
 * list and builds MainActivity. openCommunity then opens the send destination and waits until the
 * RecyclerView holds the expected number of posts. The tests cover rows for posts with and without
 * a picture, sending a member with no stored name to sign-up, a post with a picked picture and
 * text reaching both the server and the feed, and error replies on the text-chat calls. NATIVE
 * graphics mode lets real bitmaps be encoded and decoded.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.ui.send.SendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    private ApiServer server;
    private MainActivity activity;
    private RecyclerView feed;

    @Before
    public void start() {
        server = AppHost.server();
        // A single server started by AppHost serves every test, so without this clear, posts from
        // earlier tests would appear in the feed and break the count checks.
        server.posts.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SendFragment openCommunity(int posts) {
        SendFragment send = (SendFragment) AppHost.open(activity, R.id.nav_send);
        feed = activity.findViewById(R.id.rv);
        AppHost.waitFor(() -> feed.getAdapter().getItemCount() == posts);
        return send;
    }

    private View row(int position) {
        // RecyclerView creates row views only after measure and layout. Forcing an exact 480 by
        // 2000 size lays out the rows, so findViewByPosition can return them.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 2000);
        return feed.getLayoutManager().findViewByPosition(position);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 PNG, whose width is checked after it has round-tripped through Base64, the
        // server and the feed.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void showsThePostsWithTheirPictures() {
        Map<String, String> withPicture = new HashMap<>();
        withPicture.put("user", "Ana");
        withPicture.put("comentario", "Bendiciones");
        // The server stores foto as sent, so chat2.php returns this Base64 text for the app to
        // decode.
        withPicture.put("foto", Base64.encodeToString(png(), Base64.DEFAULT));
        Map<String, String> withoutPicture = new HashMap<>();
        withoutPicture.put("user", "Luis");
        withoutPicture.put("comentario", "Amén");
        // The posts go straight into the server's list before the screen opens, so the first feed
        // fetch already returns both.
        server.posts.add(withPicture);
        server.posts.add(withoutPicture);
        openCommunity(2);

        View first = row(0);
        assertEquals("Ana", ((TextView) first.findViewById(R.id.person_name)).getText().toString());
        assertEquals("Bendiciones", ((TextView) first.findViewById(R.id.person_comment)).getText().toString());
        // An intrinsic width of 8 shows that the Base64 picture was decoded back into the 8-pixel
        // bitmap.
        assertEquals(8, ((ImageView) first.findViewById(R.id.person_photo)).getDrawable().getIntrinsicWidth());
        View second = row(1);
        assertEquals("Luis", ((TextView) second.findViewById(R.id.person_name)).getText().toString());
        // This post has no foto key, and its image view ends up hidden.
        assertEquals(View.GONE, second.findViewById(R.id.person_photo).getVisibility());
    }

    @Test
    public void aMemberWithNoNameIsSentToSignUp() {
        openCommunity(0);
        // With no name in preferences, the FAB starts registroUsuario instead of posting, so
        // nothing reaches the server.
        MainActivity.getFab().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(registroUsuario.class.getName(), next.getComponent().getClassName());
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void postsAfterTheRewardedAd() {
        // A name is stored first, because without one the FAB opens sign-up; commit writes
        // synchronously, before the screen reads it.
        activity.getSharedPreferences("com.fenrora", Context.MODE_PRIVATE).edit().putString("name", "Ana").commit();
        openCommunity(0);
        EditText comment = activity.findViewById(R.id.textoIngresado);

        activity.findViewById(R.id.imageButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // Hands back a content URI, as if the user had picked an image from the chooser.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));

        comment.setText("Hola hermanos");
        MainActivity.getFab().performClick();
        assertEquals("Publicado!! ", ShadowToast.getTextOfLatestToast());
        // The ad was just shown, so the next one is still loading.
        MainActivity.getFab().performClick();
        assertEquals("Intenta nuevamente!", ShadowToast.getTextOfLatestToast());

        // The upload is asynchronous, and waiting for one row also confirms that the feed was
        // reloaded after the post.
        AppHost.waitFor(() -> feed.getAdapter().getItemCount() == 1);
        Map<String, String> post = server.posts.get(0);
        assertEquals("Ana", post.get("user"));
        assertEquals("Hola hermanos", post.get("comentario"));
        // Decoding the Base64 foto into a non-null bitmap shows that valid image bytes were sent.
        byte[] sent = Base64.decode(post.get("foto"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(sent, 0, sent.length));
        // The input box is cleared once the post is sent.
        assertEquals("", comment.getText().toString());
        assertEquals("Hola hermanos", ((TextView) row(0).findViewById(R.id.person_comment)).getText().toString());

        comment.setText("Sin foto");
        MainActivity.getFab().performClick();
        AppHost.waitFor(() -> feed.getAdapter().getItemCount() == 2);
        // The earlier picture does not carry over: a post made without picking a new one sends an
        // empty foto string.
        assertEquals("", server.posts.get(1).get("foto"));
        assertEquals(View.GONE, row(1).findViewById(R.id.person_photo).getVisibility());
    }

    @Test
    public void theTextChatOutlivesErrorReplies() {
        SendFragment send = openCommunity(0);
        // This client shares AppHost's OkHttpClient, so settle() can wait until all three calls
        // below have finished.
        AppHost.useApi(send, server.url()); // chat.php, RegistraNoticia.php and not.php answer 404
        send.registraNoticia();
        send.Notifica();
        send.leerData();
        AppHost.settle();
        // The chat view is left showing the code of a failed reply instead of being left blank.
        assertEquals("Codigo: 404", ((TextView) activity.findViewById(R.id.text_send)).getText().toString());
    }
}
