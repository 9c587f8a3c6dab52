/*
 * Walks the sign-up activity registroUsuario against the replacement server. enterPhone types a
 * phone and taps the dynamic button. The empty phone and the 9-digit 551234567 each get a toast
 * and no dialog, while the 10-digit phones used here open a terms dialog whose positive button
 * reveals the detail form. The tests check that a new phone is registered with the typed fields,
 * that a phone already on the server still signs in, and that an error reply keeps the user on the
 * form with no name stored.
 */
package com.fenrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private registroUsuario activity;

    @Before
    public void start() {
        AppHost.server();
        activity = Robolectric.buildActivity(registroUsuario.class).setup().get();
    }

    private void enterPhone(String phone) {
        ((EditText) activity.findViewById(R.id.telefonoData)).setText(phone);
        activity.findViewById(R.id.botonDinamico).performClick();
    }

    private void fill(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void refusesAMissingOrShortPhone() {
        enterPhone("");
        assertEquals("Es necesario un telefono para tu registro", ShadowToast.getTextOfLatestToast());
        enterPhone("551234567");
        assertEquals("Ayudanos con un telefono valido", ShadowToast.getTextOfLatestToast());
        // Neither rejected phone reaches the terms dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registersTheMemberAndOpensTheApp() {
        enterPhone("5510000001");
        // The name field stays hidden until the terms are accepted.
        assertEquals(View.GONE, activity.findViewById(R.id.dato).getVisibility());
        Dialog terms = ShadowDialog.getLatestDialog();
        ((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the terms swaps the phone field for the detail form.
        AppHost.waitFor(() -> activity.findViewById(R.id.dato).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.telefonoData).getVisibility());

        fill(R.id.dato, "Ana");
        fill(R.id.correo, "ana@correo.example");
        fill(R.id.iglesia, "Central");
        fill(R.id.sector, "Norte");
        fill(R.id.distrito, "5");
        activity.findViewById(R.id.botonSig).performClick();
        // Starting MainActivity marks the end of sign-up; peek leaves the intent queued for the
        // check at the end of the test.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The server keys members by the telefono parameter, so the typed phone finds the stored
        // record.
        Map<String, String> member = AppHost.server().members.get("5510000001");
        assertEquals("Ana", member.get("nombre"));
        assertEquals("ana@correo.example", member.get("correo"));
        assertEquals("Central", member.get("iglesia"));
        assertEquals("Norte", member.get("sector"));
        assertEquals("5", member.get("distrito"));
        assertNotEquals("pass", member.get("pass"));
        // The name is saved to the com.fenrora preferences, the same name that the community
        // screen requires before it allows posting.
        assertEquals("Ana", activity.getSharedPreferences("com.fenrora", Context.MODE_PRIVATE).getString("name", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStoredPhoneSignsInAgain() {
        // An existing entry makes registro.php reply exist instead of ok, and putIfAbsent leaves
        // that entry unchanged.
        AppHost.server().members.put("5510000002", new HashMap<>());
        enterPhone("5510000002");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> activity.findViewById(R.id.dato).getVisibility() == View.VISIBLE);
        fill(R.id.dato, "Luis");
        activity.findViewById(R.id.botonSig).performClick();
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // An exist reply still stores the newly typed name and opens the app.
        assertEquals("Luis", activity.getSharedPreferences("com.fenrora", Context.MODE_PRIVATE).getString("name", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void staysOnTheFormWhenTheServerAnswersAnError() {
        // The client is swapped before the phone is entered, so every call in this test gets a
        // 404.
        AppHost.useApi(activity, AppHost.server().url() + "none/");
        enterPhone("5510000003");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> activity.findViewById(R.id.dato).getVisibility() == View.VISIBLE);
        fill(R.id.dato, "Eva");
        activity.findViewById(R.id.botonSig).performClick();
        // settle() waits for the failed call and runs its callback, so the null checks below see
        // the handled error rather than a call still in flight.
        AppHost.settle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // No name is saved when registration fails.
        assertNull(activity.getSharedPreferences("com.fenrora", Context.MODE_PRIVATE).getString("name", null));
    }
}
