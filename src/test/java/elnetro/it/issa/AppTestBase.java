package elnetro.it.issa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import crmstub.CrmServer;

import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * Base of the runs and tests: starts the CRM stand-in (stubs/crm) on a free loopback port and
 * points the app's one CRM setting at it before any app class reads it. Each test starts from the
 * stand-in's seed data.
 */
public abstract class AppTestBase {
    protected static final CrmServer CRM = CrmServer.start(0);

    static {
        System.setProperty("issa.crm", CRM.baseUrl());
    }

    @Before
    public void resetCrm() {
        CRM.reset();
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

    /** Lets the app settle for the given time, running the main looper. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }
}
