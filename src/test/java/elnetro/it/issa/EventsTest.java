/*
 * Runs the first screen's events list under Robolectric and compares what its rows show against
 * fixed expected lines. rows turns each attached row into one string, with '-' for a hidden field,
 * and awaitRows keeps the main looper moving until the list matches exactly. Filter tests open the
 * panel, set spinners and date pickers, apply, and wait for the panel to close. Other tests drive
 * the lifecycle through the stored controller to check reloads, a recreation during the apply
 * delay, and the terms screen. The static await is also used by EventDetailTest.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.util.Preferences;

/** The events list (EventFragment, the first screen) against the CRM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class EventsTest extends AppTestBase {

    /**
     * Every expected row in list order: day and month, title, time, place and seats, each as
     * rows() builds it. A hidden time or place shows as '-'.
     */
    private static final List<String> ALL = Arrays.asList(
            "12 GEN Corso Istruttore Fitness - 1° livello | 09:00 - 18:00 | Milano | Posti disponibili: 20",
            "01 FEB Corso online Alimentazione sportiva | - | - | Posti illimitati",
            "06 FEB Seminario Allenamento funzionale | 10:00 - 13:00 | Roma | Posti esauriti",
            "20 FEB Esame Istruttore Fitness | - | Milano | Posti disponibili: 15",
            "01 MAR Esame online Personal Trainer | 15:00 - 16:30 | Online | Posti disponibili: 50",
            "13 MAR Seminario Postura e core stability | 14:30 | Milano | Posti illimitati",
            "10 APR Corso Personal Trainer | 09:30 - 17:30 | Roma | Posti disponibili: 8",
            "21 MAG Convention Nazionale 2027 | 09:00 - 19:00 | Rimini | Posti illimitati");

    private MainActivity main;
    /**
     * Kept so tests can pause, resume or recreate the same activity.
     */
    private ActivityController<MainActivity> controller;

    /** Runs the main looper with its clock moving (animations, dialogs) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Each poll advances the looper clock by 20 ms and runs whatever falls due, so posted
        // delays and animations progress between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private void startList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        await(() -> !refresh.isRefreshing());
    }

    private String text(View root, int id) {
        TextView t = root.findViewById(id);
        // Uses '-' for a hidden view, unlike the '~' used in EventDetailTest.
        return t.isShown() ? t.getText().toString() : "-";
    }

    private List<String> rows() {
        RecyclerView list = main.findViewById(R.id.recyclerView_event);
        List<String> out = new ArrayList<>();
        // While the list is hidden the loop adds nothing, so awaitRows never matches a list that
        // is laid out but not shown.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row, R.id.textView_day) + " " + text(row, R.id.textView_month) + " "
                    + text(row, R.id.event_title) + " | " + text(row, R.id.event_time) + " | "
                    + text(row, R.id.event_location) + " | " + text(row, R.id.event_sit));
        }
        return out;
    }

    private void awaitRows(String... expected) {
        // Matches only the exact rows in the exact order; any extra or missing row keeps it
        // waiting.
        await(() -> rows().equals(Arrays.asList(expected)));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void openPanel() {
        click(R.id.filter_open_btn);
        // The panel counts as ready once apply_filter can be found in the window.
        await(() -> main.findViewById(R.id.apply_filter) != null);
    }

    private void pickDate(int field, int year, int month, int day) {
        click(field);
        // Clicking the field opens a DatePickerDialog. updateDate takes a zero-based month, so
        // month 1 shows as '02' in the field.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
    }

    private void apply() {
        click(R.id.apply_filter);
        // Applying closes the panel, and the return of filter_open_btn marks that.
        await(() -> main.findViewById(R.id.filter_open_btn) != null);
    }

    @Test
    public void listShowsTheUpcomingEventsWithDaySeatsPlaceAndTimes() {
        startList();
        awaitRows(ALL.toArray(new String[0]));
    }

    @Test
    public void filterPanelFiltersByTypePlaceAndDatesResetClearsItAndPullRefreshes() {
        startList();
        openPanel();
        ((Spinner) main.findViewById(R.id.spinner_typology)).setSelection(2);
        ((Spinner) main.findViewById(R.id.spinner_place)).setSelection(1);
        apply();
        // Typology 2 is the seminar type, since position i + 1 maps to byType[i]. Combined with
        // place 1, only the Milano seminar remains.
        awaitRows("13 MAR Seminario Postura e core stability | 14:30 | Milano | Posti illimitati");

        openPanel();
        click(R.id.reset_filter);
        ((Spinner) main.findViewById(R.id.spinner_typology)).setSelection(1);
        // With typology 1 (courses) and the chosen date window, only the online course is left.
        pickDate(R.id.container_dateFrom, 2027, 1, 1);
        pickDate(R.id.container_dateTo, 2027, 1, 28);
        assertEquals("01/02/2027", text(main.getWindow().getDecorView(), R.id.textView_dateFrom));
        assertEquals("28/02/2027", text(main.getWindow().getDecorView(), R.id.textView_dateTo));
        apply();
        awaitRows("01 FEB Corso online Alimentazione sportiva | - | - | Posti illimitati");

        openPanel();
        click(R.id.reset_filter);
        // Reset puts the typology spinner back to position 0.
        assertEquals(0, ((Spinner) main.findViewById(R.id.spinner_typology)).getSelectedItemPosition());
        click(R.id.filter_close_btn);
        await(() -> main.findViewById(R.id.filter_open_btn) != null);
        // The panel is closed without applying, and a pull to refresh then brings back all eight
        // rows.
        pullToRefresh(main.findViewById(R.id.refresh));
        awaitRows(ALL.toArray(new String[0]));
    }

    @Test
    public void eachTypeOfThePanelListsOnlyItsEvents() {
        startList();
        String[][] byType = {
                {"Corso Istruttore Fitness - 1° livello", "Corso online Alimentazione sportiva", "Corso Personal Trainer"},
                {"Seminario Allenamento funzionale", "Seminario Postura e core stability"},
                {"Esame Istruttore Fitness"},
                {"Convention Nazionale 2027"}};
        for (int i = 0; i < byType.length; i++) {
            openPanel();
            ((Spinner) main.findViewById(R.id.spinner_typology)).setSelection(i + 1);
            apply();
            List<String> titles = Arrays.asList(byType[i]);
            // substring(7, …) drops the day-and-month prefix, seven characters as in '12 GEN ',
            // and stops before the first ' | ', leaving the title.
            await(() -> titles.equals(rows().stream().map(r -> r.substring(7, r.indexOf(" | "))).collect(Collectors.toList())));
        }
    }

    @Test
    public void leavingWithinTheApplyDelayCrashesNothing() throws InterruptedException {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread is recorded rather than ending the run. The
        // previous handler is restored in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            startList();
            openPanel();
            click(R.id.apply_filter);
            // Recreating right after the apply tap tears the activity down while the delayed apply
            // is still pending.
            controller.recreate();
            // Lets real time pass for work off the main thread before settle runs.
            Thread.sleep(300);
            settle(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list makes a failure print every recorded crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void listReloadsOnResumeOnlyAfterADay() {
        startList();
        long dayAgo = System.currentTimeMillis() - 86400000L;
        // One minute short of a day old, so resuming must not reload and the stored time stays the
        // same.
        Preferences.setLastRefresh(dayAgo + 60000);
        controller.pause().resume();
        assertEquals(dayAgo + 60000, Preferences.getLastRefreshTime());
        // One millisecond over a day old, so resuming reloads. It stores a time no earlier than
        // the moment dayAgo was derived from, and the refresh spinner is on at once.
        Preferences.setLastRefresh(dayAgo - 1);
        controller.pause().resume();
        assertTrue(Preferences.getLastRefreshTime() >= dayAgo + 86400000L);
        assertTrue(((SwipeRefreshLayout) main.findViewById(R.id.refresh)).isRefreshing());
        awaitRows(ALL.toArray(new String[0]));
    }

    @Test
    public void listOfAUserWhoHasToAcceptTheTermsOpensTheTermsScreen() {
        logIn(46);
        startList();
        // The list starts TermConditionActivity for a result, with section 'SectionHome' and
        // MainActivity.REQUEST_CODE, and shows the empty view instead of rows.
        ShadowActivity.IntentForResult terms = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TermConditionActivity.class.getName(), terms.intent.getComponent().getClassName());
        assertEquals("SectionHome", terms.intent.getStringExtra("section"));
        assertEquals(MainActivity.REQUEST_CODE, terms.requestCode);
        assertTrue(main.findViewById(R.id.empty_view).isShown());
    }
}
