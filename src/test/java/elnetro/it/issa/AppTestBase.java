package elnetro.it.issa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;

import crmstub.CrmServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import elnetro.it.issa.models.User;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.util.Preferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Base of the runs and tests: starts the CRM stand-in (stubs/crm) on a free loopback port and
 * points the app's one CRM setting at it before any app class reads it. Each test starts from the
 * stand-in's seed data.
 */
public abstract class AppTestBase {
    protected static final CrmServer CRM = CrmServer.start(0);
    private static final AtomicBoolean HELD = new AtomicBoolean();

    static {
        System.setProperty("issa.crm", CRM.baseUrl());
    }

    @Before
    public void resetCrm() {
        CRM.reset();
    }

    /**
     * Creates the manifest's content providers (Facebook's init provider among them), as a device
     * does when the app starts; Robolectric creates them only when one is asked for.
     */
    @Before
    public void startManifestProviders() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /** Stores the user as a login does. */
    protected static void logIn(int userId, String name, String surname, String photo) {
        Preferences.init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(userId);
        user.setUserName(name);
        user.setUserSurname(surname);
        user.setUserPhoto(photo);
        Preferences.setCurrentUser(user);
    }

    protected static void logIn(int userId) {
        logIn(userId, null, null, null);
    }

    /** True when a shown TextView under root reads exactly text (a Snackbar's, for one). */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper, where Volley delivers the stand-in's answers, until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until Volley has handed the answer to a request for the endpoint to the app. */
    protected static void awaitDelivery(String endpoint) {
        AtomicBoolean done = new AtomicBoolean();
        RequestQueue queue = RequestHandler.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/" + endpoint)) {
                done.set(true);
            }
        };
        queue.addRequestEventListener(listener);
        try {
            waitUntil(done::get);
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    /**
     * Runs the action while requests to the endpoint are held back. Once it has returned they go
     * on, refused as with no network when offline, and their answers reach the app: a screen that
     * the action left is gone when they come.
     */
    protected static void hold(String endpoint, boolean offline, Runnable action) throws IOException {
        Proxy refusing;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refusing = new Proxy(Proxy.Type.HTTP, closed.getLocalSocketAddress());
        }
        CountDownLatch done = new CountDownLatch(1);
        HELD.set(false);
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!uri.getPath().endsWith("/" + endpoint)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                HELD.set(true);
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Collections.singletonList(offline ? refusing : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.run();
            done.countDown();
            awaitDelivery(endpoint);
        } finally {
            done.countDown();
            ProxySelector.setDefault(before);
        }
    }

    /** Within hold's action: runs the main looper until a request that it holds back has been sent. */
    protected static void awaitHeld() {
        waitUntil(HELD::get);
    }

    /** Lets the app settle for the given time, running the main looper. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Drags the list down past the trigger distance, then ends the spinner's animation: the host
     * steps a view's animation but never tells the view it ended, which is when the layout calls
     * its refresh listener on a device.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 610, 0));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof RecyclerView)) {
                ReflectionHelpers.callInstanceMethod(View.class, layout.getChildAt(i), "onAnimationEnd");
            }
        }
    }
}
