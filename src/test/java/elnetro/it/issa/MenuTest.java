/*
 * Drives MainActivity's menu under Robolectric the way the platform would. startMain stores a user
 * (or none) and builds MainActivity. openMenu clicks the menu button, and follow builds the
 * activity MainActivity started for a result from the exact intent it sent. returnTo and choose
 * hand the finished activity's result back to MainActivity. Each test then checks which fragment
 * fills R.id.container and whether LoginActivity was started for a result. The helpers are static
 * and not private, so other tests in the package can call them.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import elnetro.it.issa.activities.LoginActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.MenuActivity;
import elnetro.it.issa.fragments.EventFragment;
import elnetro.it.issa.fragments.MyEventFragment;
import elnetro.it.issa.fragments.ProfileFragment;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.util.Constants;
import elnetro.it.issa.util.Preferences;

/** The menu as MainActivity opens it for a result, and what MainActivity does with its answer. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

    /** MainActivity with the given user (or nobody) stored, as after launch. */
    static ActivityController<MainActivity> startMain(int userId, String name, String surname, String photo) {
        // Runs before logIn and before the activity is built, so the stored user is already in
        // place when MainActivity reads it during setup.
        Preferences.init(RuntimeEnvironment.getApplication());
        // A userId of 0 means nobody is logged in, so name, surname and photo may be null, as in
        // the logged-out test.
        if (userId != 0) {
            logIn(userId, name, surname, photo);
        }
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the activity that MainActivity started for a result, as the platform would: MainActivity
     * goes to the background and the new one is built from the intent it was started with.
     */
    static <T extends Activity> ActivityController<T> follow(ActivityController<MainActivity> main, Class<T> cls) {
        // Consumes the request from the for-result queue. A later getNextStartedActivityForResult
        // then sees only newer starts, such as a LoginActivity request.
        Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Fails at once if MainActivity started some other screen, before an activity of the wrong
        // class is built.
        assertEquals(cls.getName(), request.getComponent().getClassName());
        // Robolectric also records a for-result start in the plain started queue, so that copy is
        // drained here. Without this, the later assertNull(getNextStartedActivity()) checks would
        // find the menu's own intent.
        shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused and stopped while the other screen is in front, as the platform
        // does when a full-screen activity opens over it.
        main.pause().stop();
        // Building from the captured request makes the new activity's getIntent() the same intent
        // that returnTo later uses to match the result to its request.
        return Robolectric.buildActivity(cls, request).setup();
    }

    /** Taps the menu button and runs the MenuActivity it starts for a result. */
    static ActivityController<MenuActivity> openMenu(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.menu_option).performClick();
        return follow(main, MenuActivity.class);
    }

    /** Hands a finished activity's result back to MainActivity, which then comes back to the front. */
    static void returnTo(ActivityController<MainActivity> main, Activity finished) {
        // The activity must already have called finish(); an unfinished one could still change its
        // result.
        assertTrue(finished.isFinishing());
        // The order is restart, then deliver the result, then resume. The platform hands
        // onActivityResult to a returning activity before onResume, and MainActivity's reaction
        // may rely on that.
        main.restart();
        shadowOf(main.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        main.resume();
        // Runs the work MainActivity posted while handling the result, such as fragment
        // transactions, so the fragment checks that follow see the outcome.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the menu, taps a row and hands the menu's answer back. */
    static void choose(ActivityController<MainActivity> main, int row) {
        MenuActivity menu = openMenu(main).get();
        menu.findViewById(row).performClick();
        returnTo(main, menu);
    }

    /**
     * Returns whatever fragment currently fills R.id.container, or null when none is attached.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void loggedInRowsOpenTheirSectionsAndOfferLogout() {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "/images/users/42.png");

        // With a user stored, the menu shows the logout row and hides the login row.
        MenuActivity menu = openMenu(main).get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.container_logout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.container_login).getVisibility());
        menu.findViewById(R.id.container_profile).performClick();
        returnTo(main, menu);
        assertTrue(shown(main.get()) instanceof ProfileFragment);

        choose(main, R.id.container_boarding);
        assertTrue(shown(main.get()) instanceof MyEventFragment);

        choose(main, R.id.container_home);
        assertTrue(shown(main.get()) instanceof EventFragment);
        // Nothing but the menu was started, so no login screen was asked for while logged in.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void loggedOutProfileAndMyEventsOpenLoginFirst() {
        // userId 0 leaves no user stored, so the app starts logged out.
        ActivityController<MainActivity> main = startMain(0, null, null, null);

        MenuActivity menu = openMenu(main).get();
        assertEquals(View.GONE, menu.findViewById(R.id.container_logout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.container_login).getVisibility());

        // For each of profile, my events and login, choose consumes the menu's own request. The
        // home section stays in place, and the next for-result start must be LoginActivity.
        for (int row : new int[]{R.id.container_profile, R.id.container_boarding, R.id.container_login}) {
            choose(main, row);
            assertTrue(shown(main.get()) instanceof EventFragment);
            Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
    }

    @Test
    public void privacyOpensThePageAndTheMenuStays() {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        MenuActivity menu = openMenu(main).get();

        menu.findViewById(R.id.container_privacy).performClick();

        // The page is started from the menu itself, not from MainActivity, so the menu's shadow is
        // queried.
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Constants.CRM_HOST + "/privacy/", page.getDataString());
        // The menu keeps running after opening the page, so nothing is returned to MainActivity.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void upArrowGoesBackWithNothingChosen() {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        MenuActivity menu = openMenu(main).get();

        // The toolbar's up arrow has no id of its own, so the first ImageButton inside the toolbar
        // is searched for.
        ImageButton up = findImageButton(menu.findViewById(R.id.toolbar));
        up.performClick();

        // A cancelled result carries no choice, so MainActivity keeps the home section and starts
        // nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
        returnTo(main, menu);
        assertTrue(shown(main.get()) instanceof EventFragment);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void logoutForgetsUserCartAndRefreshTimeClearsTheBackStackAndOpensLogin() {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        // A one-item cart is stored so the logout can be seen to empty it.
        Preferences.setCurrentShoppingCart(Collections.singletonList(new Product()));
        choose(main, R.id.container_profile);
        choose(main, R.id.container_boarding);
        // Profile and my events were each pushed onto the back stack, giving 2 entries before
        // logout.
        assertEquals(2, main.get().getSupportFragmentManager().getBackStackEntryCount());

        MenuActivity menu = openMenu(main).get();
        menu.findViewById(R.id.container_logout).performClick();
        // returnTo is written out by hand here so stored state can be checked after the result
        // arrives but before MainActivity resumes.
        main.restart();
        shadowOf(main.get()).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(),
                shadowOf(menu).getResultIntent());

        assertNull(Preferences.getCurrentUser());
        // The cart count falls from 1 to 0.
        assertEquals(0, Preferences.getCurrentShoppingCartCount());
        // The home screen that comes back stores a new refresh time as it loads.
        assertEquals(-1, Preferences.getLastRefreshTime());
        main.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logout pops both back-stack entries, leaving home as the only section.
        assertEquals(0, main.get().getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown(main.get()) instanceof EventFragment);
        Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Depth-first, pre-order search: returns the first ImageButton met, the view itself included,
     * or null if the tree holds none.
     */
    private static ImageButton findImageButton(View view) {
        if (view instanceof ImageButton) {
            return (ImageButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = findImageButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
