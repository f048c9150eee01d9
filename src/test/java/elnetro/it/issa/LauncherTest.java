/*
 * Checks that the package's launch intent names MainActivity and that running MainActivity with
 * that intent shows an EventFragment in its container, after confirming the application object is
 * an IssaApplication.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.fragments.EventFragment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherIntentStartsMainActivityWithTheEventsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IssaApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start, post-create, resume and visible, so the container's fragment
        // transaction has already run when it is read.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventFragment);
    }
}
