/*
 * Drives LoginActivity through Robolectric along each route a login can take: from MainActivity's
 * menu, each kind of CRM answer (success, wrong password, SMS confirmation needed, forced password
 * change), a login left while in flight, Facebook's start and cancel, and the forgot-data link.
 * Outcomes are read from the shadow activity's result code and result intent and from Preferences'
 * current user. Because answers arrive asynchronously, checks after a click wait with waitUntil
 * instead of asserting at once. The static, package-visible helpers at the end type into fields,
 * read the container's fragment and capture the next dialog's message.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import elnetro.it.issa.activities.LoginActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.MenuActivity;
import elnetro.it.issa.fragments.ChangePasswordFragment;
import elnetro.it.issa.fragments.ConfirmRegistrationFragment;
import elnetro.it.issa.fragments.EventFragment;
import elnetro.it.issa.util.Preferences;

/** The login screen against the CRM stand-in: each login answer, Facebook, forgot data, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /** The manifest's providers, started by AppTestBase, include Facebook's, which initialises its SDK. */
    @Before
    public void manifestDeclaresFacebooksInitProvider() {
        // acquireContentProviderClient returns null when no provider answers the authority, and
        // try-with-resources accepts a null resource, so a missing provider fails the assertion
        // rather than throwing.
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("elnetro.it.issa.FacebookInitProvider")) {
            assertTrue("the manifest declares Facebook's init provider", client != null);
        }
    }

    @Test
    public void loginFromTheMenuStoresTheUserAndMainShowsHome() {
        // The first home fragment is kept so the end of the test can prove a new instance replaced
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = current(main);
        main.findViewById(R.id.menu_option).performClick();
        // The menu button starts MenuActivity for a result; its intent is replayed into a real
        // MenuActivity so the login row's click produces a result that is then fed back into main.
        Intent toMenu = shadowOf(main).getNextStartedActivityForResult().intent;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        menu.findViewById(R.id.container_login).performClick();
        shadowOf(main).receiveResult(toMenu, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // Main answers the menu's result by starting LoginActivity for a result, and that request
        // is what gets checked and run.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login(login, "mario.rossi@example.com", "password1");
        // The login answer comes back asynchronously, so the test waits for the activity to finish
        // instead of asserting right after the click.
        waitUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("SectionHome", shadowOf(login).getResultIntent().getStringExtra("result"));
        // The stored user is filled from the CRM's answer for this account: id 42 and a relative
        // photo path.
        assertEquals(42, Preferences.getCurrentUser().getId());
        assertEquals("Rossi", Preferences.getCurrentUser().getUserSurname());
        assertEquals("/images/users/42.png", Preferences.getCurrentUser().getUserPhoto());

        // Handing the SectionHome result to main makes it switch fragments; idling the main looper
        // lets that transaction commit before the container is read.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof EventFragment);
        // Same class as at the start but a different instance, so home was rebuilt after the
        // login.
        assertNotSame(home, current(main));
    }

    @Test
    public void blankFieldsAreClearedAndHintedRedWithoutARequest() {
        LoginActivity login = openLogin();
        // A username of two spaces counts as blank, so both fields are emptied, including the
        // filled password, and both hints turn red.
        login(login, "  ", "password1");

        EditText usn = login.findViewById(R.id.editText_usn);
        EditText psw = login.findViewById(R.id.editText_psw);
        assertEquals("", usn.getText().toString());
        assertEquals("", psw.getText().toString());
        assertEquals(Color.RED, usn.getCurrentHintTextColor());
        assertEquals(Color.RED, psw.getCurrentHintTextColor());
        // A request would have disabled the button until its answer.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void wrongPasswordShowsIncorrectDataAndKeepsTheFormUsable() {
        LoginActivity login = openLogin();
        // The dialog's message is compared with the incorrect_data string, so the test follows the
        // app's text resources.
        String message = nextDialog(() -> login(login, "mario.rossi@example.com", "password2"));

        assertEquals(login.getString(R.string.incorrect_data), message);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertTrue(login.findViewById(R.id.login_fb_btn).isEnabled());
        // On a refused login nothing is stored in Preferences and the activity stays open.
        assertFalse(login.isFinishing());
        assertNull(Preferences.getCurrentUser());
    }

    @Test
    public void completeDataOpensTheSmsCodeScreenForThatUser() {
        LoginActivity login = openLogin();
        login(login, "luca.verdi@example.com", "password3");
        // This account's answer asks for SMS confirmation, so the container switches to the
        // confirmation fragment instead of finishing.
        waitUntil(() -> current(login) instanceof ConfirmRegistrationFragment);

        // The user id reaches the fragment as a String argument, here "44", while no user is
        // stored yet.
        assertEquals("44", current(login).getArguments().getString("userid"));
        assertNull(Preferences.getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingTheLoginWhileItIsSentDoesNotCrash() throws IOException {
        // The controller is kept so the lifecycle can be driven by hand while the request to
        // login.php is held.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        hold("login.php", false, () -> {
            login(controller.get(), "mario.rossi@example.com", "password1");
            // Pause, stop and destroy run inside the held call, so the activity is gone before the
            // login answer can reach it; the test only requires that nothing throws.
            controller.pause().stop().destroy();
        });
    }

    @Test
    public void changePasswordOnLoginThenBackToTheApp() {
        LoginActivity login = openLogin();
        login(login, "anna.neri@example.com", "temp1234");
        // This account must change its password: the user (id 45) is already stored when the
        // change fragment appears.
        waitUntil(() -> current(login) instanceof ChangePasswordFragment);
        assertEquals(45, Preferences.getCurrentUser().getId());

        // Two different texts: refused on the screen.
        type(login, R.id.editText_psw, "nuova123");
        type(login, R.id.editText_confirm_psw, "nuova124");
        assertEquals(login.getString(R.string.registration_incorrect_data),
                nextDialog(() -> login.findViewById(R.id.confirm_psw_btn).performClick()));
        // The CRM refuses the current password: a general error, the button works again.
        type(login, R.id.editText_psw, "temp1234");
        type(login, R.id.editText_confirm_psw, "temp1234");
        assertEquals(login.getString(R.string.general_error),
                nextDialog(() -> login.findViewById(R.id.confirm_psw_btn).performClick()));
        assertTrue(login.findViewById(R.id.confirm_psw_btn).isEnabled());

        type(login, R.id.editText_psw, "nuova123");
        type(login, R.id.editText_confirm_psw, "nuova123");
        // Only a matching pair that differs from the current password gets the password_confirmed
        // dialog.
        assertEquals(login.getString(R.string.password_confirmed),
                nextDialog(() -> login.findViewById(R.id.confirm_psw_btn).performClick()));
        // The dialog's positive button, not the dialog itself, ends the activity; idling the
        // looper runs what the click queued before the finish is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("SectionHome", shadowOf(login).getResultIntent().getStringExtra("result"));

        // The new password now logs in straight to the app.
        LoginActivity again = openLogin();
        login(again, "anna.neri@example.com", "nuova123");
        // Finishing with SectionHome, and no change-password fragment in between, shows the CRM
        // kept the new password across activities.
        waitUntil(again::isFinishing);
        assertEquals("SectionHome", shadowOf(again).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void facebookRowStartsFacebookLoginAndACancelFreesTheButtons() {
        LoginActivity login = openLogin();
        // A Facebook click disables both login buttons, and they stay disabled until Facebook's
        // result is delivered.
        login.findViewById(R.id.login_fb_btn).performClick();

        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(login.findViewById(R.id.login_fb_btn).isEnabled());
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The started activity is matched by the Facebook SDK's class name as a string.
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());

        // Facebook's answer comes back through the fragment to the registered callback.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets the cancel callback's work run before the buttons are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertTrue(login.findViewById(R.id.login_fb_btn).isEnabled());
    }

    @Test
    public void forgotDataOpensTheCrmPage() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.textView_forgot_data).performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is an ACTION_VIEW intent whose data is the CRM base URL with a trailing slash
        // added.
        assertEquals(Uri.parse(CRM.baseUrl() + "/"), page.getData());
    }

    // ---------------------------------------------------------------- shared with RegistrationTest

    static LoginActivity openLogin() {
        // setup() runs the full start-up lifecycle, so views are inflated and clickable when the
        // activity is returned.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static Fragment current(FragmentActivity activity) {
        // Reads whatever fragment is now in R.id.container; null when none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Replaces the text of both fields, then clicks login; the caller waits for any asynchronous
     * outcome.
     */
    static void login(Activity activity, String user, String password) {
        type(activity, R.id.editText_usn, user);
        type(activity, R.id.editText_psw, password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /** Runs the action and returns the message of the dialog it brings up. */
    static String nextDialog(Runnable action) {
        // The dialog showing before the action is remembered by reference, so an earlier dialog,
        // even one with the same message, cannot end the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The message is read through the shadow of the newest dialog, which the wait above
        // guarantees is a new one and showing.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
