/*
 * Exercises LoginActivity and session expiry against the stub server. Unlike the other tests it
 * does not sign in during setup; it only starts the server and then signs in through the login
 * screen itself. The first two EditTexts serve as username and password and the first Button as
 * the submit button. Success is detected through the ClodflixAuth preferences and the next started
 * activity, and failure through visible error text.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.network.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the first request, since starting it is what points
        // the app at it.
        ServerRule.server();
        app = RuntimeEnvironment.getApplication();
        // The update dialog is postponed so that it stays out of the way of signing in.
        app.getSharedPreferences("ClodflixUpdate", Context.MODE_PRIVATE).edit()
                .putInt("postponed_version_code", 2).putLong("postponed_at", System.currentTimeMillis()).commit();
    }


    /** Signs in on a fresh login screen and returns it. */
    private LoginActivity signIn(String user, String password) {
        // Each call builds a new login screen, so a second sign-in in the same test starts from
        // empty fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        List<EditText> fields = ServerRule.views(root, EditText.class);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        // The click returns before the request completes; callers wait for its effects.
        ServerRule.views(root, Button.class).get(0).performClick();
        return login;
    }

    private static TextView shownText(View root, String text) {
        for (TextView view : ServerRule.views(root, TextView.class)) {
            // Only visible views count, so an error text that is present but hidden does not
            // match.
            if (view.getVisibility() == View.VISIBLE && view.getText().toString().equals(text)) return view;
        }
        return null;
    }

    @Test
    public void theDataFilesUserSignsInAndReachesTheHomeScreen() throws Exception {
        signIn("mario", "clodflix");
        // The stored token is the sign that the login request has completed.
        waitFor(() -> app.getSharedPreferences("ClodflixAuth", 0).getString("token", null) != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("ClodflixAuth", 0).getBoolean("is_logged_in", false));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheErrorAndStays() throws Exception {
        LoginActivity login = signIn("mario", "sbagliata");
        View root = login.getWindow().getDecorView();
        waitFor(() -> shownText(root, "Username o password errati") != null);
        Button button = ServerRule.views(root, Button.class).get(0);
        // After a failed attempt the button is enabled again and its label is back to "Accedi".
        assertTrue(button.isEnabled());
        assertEquals("Accedi", button.getText().toString());
        assertNull(app.getSharedPreferences("ClodflixAuth", 0).getString("token", null));

        // A password of spaces counts as empty, and the error shows without waiting because the
        // check runs before any request is sent.
        LoginActivity empty = signIn("mario", "  ");
        assertNotNull(shownText(empty.getWindow().getDecorView(), "Inserisci username e password"));
        // Neither attempt started another activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionSignsOutAndReturnsToLogin() throws Exception {
        SharedPreferences auth = app.getSharedPreferences("ClodflixAuth", 0);
        // "scaduto" is a token the server did not issue, so the request below is refused.
        auth.edit().putBoolean("is_logged_in", true).putString("token", "scaduto").commit();
        // The request goes straight through the API service with no activity involved, so signing
        // out and going back to login come from handling in the network layer.
        Object answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService().getGenres("Bearer scaduto", continuation));
        assertEquals(401, ((retrofit2.Response<?>) answer).code());
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, which clears the task the
        // user was in.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(auth.getBoolean("is_logged_in", false));
    }
}
