/*
 * Drives the Bible screen against the replacement server under Robolectric. Each test starts the
 * server, builds MainActivity and opens the gallery destination from the drawer. The tests walk
 * from the book list to the chapter list to the verse text and back through the FAB, check that an
 * HTTP error shows its code in the verse view, and check that a failed chapter fetch shows a
 * toast. Waits go through AppHost.waitFor, because replies arrive on the main looper.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrora.ui.gallery.GalleryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BibleTest {
    private MainActivity activity;
    private GalleryFragment gallery;

    @Before
    public void openBible() {
        // Runs before the activity is built, so the API URL property is already set when the
        // screens first ask for the API.
        AppHost.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        gallery = (GalleryFragment) AppHost.open(activity, R.id.nav_gallery);
    }

    @Test
    public void walksFromBooksToChaptersToVersesAndBack() {
        ListView books = activity.findViewById(R.id.listaLibros);
        ListView chapters = activity.findViewById(R.id.listaCapitulos);
        TextView verses = activity.findViewById(R.id.text_gallery);
        // The expected count of 3 and the book names come from the server's biblia.json data.
        AppHost.waitFor(() -> books.getAdapter().getCount() == 3);
        assertEquals("Génesis", books.getAdapter().getItem(0));
        // The FAB stays hidden while the book list is showing.
        assertEquals(View.GONE, MainActivity.getFab().getVisibility());

        shadowOf(books).performItemClick(0);
        AppHost.waitFor(() -> chapters.getAdapter().getCount() == 2);
        assertEquals(View.GONE, books.getVisibility());
        assertEquals("2", chapters.getAdapter().getItem(1));

        shadowOf(chapters).performItemClick(0);
        AppHost.waitFor(() -> verses.getText().length() > 0);
        // Verses are joined as label, colon, space and text, and each verse is followed by a blank
        // line.
        assertTrue(verses.getText().toString().startsWith("1: En el principio crió Dios los cielos y la tierra.\n\n2: "));
        assertTrue(verses.getText().toString().endsWith("3: Y dijo Dios: Sea la luz: y fué la luz.\n\n"));

        // The FAB leads back to the books, and a second book's row still opens that book.
        MainActivity.getFab().performClick();
        AppHost.waitFor(() -> books.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals(View.GONE, verses.getVisibility());
        shadowOf(books).performItemClick(1);
        AppHost.waitFor(() -> chapters.getAdapter().getCount() == 2);
        assertEquals("23", chapters.getAdapter().getItem(0));
    }

    @Test
    public void showsTheHttpErrorCode() {
        TextView verses = activity.findViewById(R.id.text_gallery);
        // Book id 99 has no entry on the server, so chapters() returns null and biblia.php replies
        // 404 with a plain-text body.
        gallery.obtenBiblia("99", "1");
        AppHost.waitFor(() -> verses.getText().length() > 0);
        assertEquals("Codigo: 404", verses.getText().toString());
        assertEquals(View.VISIBLE, verses.getVisibility());
    }

    @Test
    public void saysWhenTheChaptersCannotBeFetched() throws IOException {
        ListView books = activity.findViewById(R.id.listaLibros);
        AppHost.waitFor(() -> books.getAdapter().getCount() == 3);
        // The api field is swapped only after the books have loaded, so only the chapter request
        // fails to connect.
        AppHost.useApi(gallery, AppHost.closedUrl());
        shadowOf(books).performItemClick(0);
        AppHost.settle();
        // Only the presence of a toast is checked, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
