/*
 * Checks SignUpActivity against the FirebaseAuth stub, which keeps accounts in memory. The fill
 * helper types a name, e-mail and password into a new activity and taps the sign-up button. With
 * an empty e-mail, the test expects a toast, no started screen and an enabled button. With a new
 * e-mail, it expects a disabled button, then MainActivity, the saved display name and a cleared
 * firstRun flag. Signing up the same e-mail again must end in the in-use message while the screen
 * stays open.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    /**
     * Returns the activity right after the click, so callers can check the state before any
     * asynchronous result arrives.
     */
    private static SignUpActivity fill(String name, String email, String password) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.signup_username_new)).setText(name);
        ((EditText) activity.findViewById(R.id.signup_email_new)).setText(email);
        ((EditText) activity.findViewById(R.id.signup_password_new)).setText(password);
        activity.findViewById(R.id.signup_button_new).performClick();
        return activity;
    }

    @Test
    public void emptyFieldSignsNobodyUp() throws Exception {
        SignUpActivity activity = fill("Ana", "", "secret1");
        // The condition holds at once, so no sign-up result is awaited: the toast must come from
        // the click itself.
        waitFor(() -> true);
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.signup_button_new).isEnabled());
    }

    @Test
    public void signsUpOnceForAnEmail() throws Exception {
        SignUpActivity activity = fill("Ana Ruiz", "ana@example.org", "secret1");
        // Checked straight after the click: the button is disabled while the sign-up is pending.
        assertFalse(activity.findViewById(R.id.signup_button_new).isEnabled());
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana Ruiz", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertFalse(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("firstRun", true));

        // The FirebaseAuth stub keeps each e-mail for the whole process, so reusing the one above
        // makes this sign-up fail.
        SignUpActivity again = fill("Ana", "ana@example.org", "other22");
        // The button is enabled again once the failure has been handled, which marks the point
        // where the toast can be read.
        waitFor(() -> again.findViewById(R.id.signup_button_new).isEnabled());
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
