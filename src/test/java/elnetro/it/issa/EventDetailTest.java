/*
 * Drives the detail screen of each event type through Robolectric. A MainActivity list is started
 * and left to finish refreshing, then a row is tapped, and the intent that tap starts is used to
 * build a DetailActivity, which is then read view by view. Helpers turn the screen into strings
 * ('~' for a hidden view, depth-first text for a container), so each test compares one joined
 * line. Subscribing is checked down to the HTTP page the redirect URL returns. Other tests cover a
 * missing user, the terms screen, events opened from the user's own list, and leaving the screen
 * while a request is pending. The field main is set by startList and reused by later taps in the
 * same test.
 */
package elnetro.it.issa;

import static elnetro.it.issa.EventsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import elnetro.it.issa.activities.DetailActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.fragments.BoardingFragment;
import elnetro.it.issa.fragments.FutureEventFragment;
import elnetro.it.issa.fragments.MyEventFragment;
import elnetro.it.issa.util.Constants;

/** A row of the events list opens DetailActivity with the detail screen of its type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class EventDetailTest extends AppTestBase {

    /** One event of each detail screen: id and type. */
    private static final int[][] EVENTS = {{101, 1}, {103, 2}, {105, 3}, {106, 4}};

    /**
     * Set by startList and kept for the whole test, so a second tapRow on the same list needs no
     * new MainActivity.
     */
    private MainActivity main;

    /**
     * setup() runs create, start and resume. Waiting until the refresh spinner stops means the
     * first load of the list has ended before any row is looked for.
     */
    private void startList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        await(() -> !refresh.isRefreshing());
    }

    /**
     * The one-slot array lets the lambda store its result, since a lambda can only capture
     * effectively final locals. getNextStartedActivity removes the intent it returns, so each call
     * consumes one start. await keeps the main looper running until an intent appears.
     */
    private static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the row with that title in the given list and returns the activity it asks for. */
    private static Intent tapRow(Activity a, View root, String title) {
        // Only children currently attached to the RecyclerView are checked, so a row outside the
        // laid-out area is not found; the tall screen in @Config leaves room for more rows.
        RecyclerView list = root.findViewById(R.id.recyclerView_event);
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.event_title)).getText().toString().equals(title)) {
                // The click goes to row_container inside the row, not to the row view itself.
                row.findViewById(R.id.row_container).performClick();
                return nextStarted(a);
            }
        }
        // Reached when no attached row has exactly that title, so a wrong title fails here rather
        // than later as a null intent.
        throw new AssertionError("no row " + title);
    }

    private static DetailActivity detail(Intent intent) {
        // setup() creates and resumes the screen from the intent the tap produced, extras
        // included.
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        View progress = d.findViewById(R.id.container_progress);
        // The progress container turns GONE once loading ends. The next assert then requires the
        // page itself to be visible, so a load that ends without showing content fails here.
        await(() -> progress.getVisibility() == View.GONE);
        assertTrue(d.findViewById(R.id.container_page).isShown());
        return d;
    }

    /**
     * Starts a fresh list on each call. Where a second event from the same list is wanted, the
     * tests call detail(tapRow(...)) on main instead.
     */
    private DetailActivity open(String title) {
        startList();
        return detail(tapRow(main, main.getWindow().getDecorView(), title));
    }

    /** The texts of the views, "~" for a hidden one, joined by " | ". */
    private static String shown(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView or a subclass such as a Button, or the assignment fails
            // with a ClassCastException.
            TextView t = a.findViewById(id);
            // isShown also requires every ancestor to be visible, so a field inside a hidden
            // section reads '~' even when its own visibility is VISIBLE.
            out.add(t.isShown() ? t.getText().toString() : "~");
        }
        return String.join(" | ", out);
    }

    /** Every text inside the container, joined by " / ". */
    private static String texts(Activity a, int container) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(container), out);
        return String.join(" / ", out);
    }

    /**
     * Walks the tree depth-first in child order. TextView subclasses such as buttons count as
     * text, and visibility is not checked, so hidden children are included. Any other kind of view
     * adds nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The map sits in the child fragment manager of the page fragment held in R.id.container, not
     * in the activity's own manager. A missing map fragment fails the instanceof test, so the
     * method yields false.
     */
    private static boolean mapShown(DetailActivity d) {
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment map = page.getChildFragmentManager().findFragmentById(R.id.map);
        return map instanceof SupportMapFragment && map.getView().isShown();
    }

    /** Subscribe as user 42: the browser gets redirect.php with a token the CRM takes. */
    private static void subscribeOpensRedirect(DetailActivity d, int id, int type, String title) throws Exception {
        // Only the bottom button is tapped here; the test without a user taps the top one.
        d.findViewById(R.id.subscribe_btn_bottom).performClick();
        Intent view = nextStarted(d);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // Compares only the part before the query string, so the order of the query parameters
        // does not matter.
        assertEquals(Constants.URL_CRM + "redirect.php", uri.toString().substring(0, uri.toString().indexOf('?')));
        assertEquals(String.valueOf(id), uri.getQueryParameter("detailid"));
        assertEquals(String.valueOf(type), uri.getQueryParameter("type"));
        // The id parameter carries the logged-in user, which is 42 in every caller.
        assertEquals("42", uri.getQueryParameter("id"));
        // Makes a real HTTP request to the redirect URL. A 200 status and a page naming both the
        // event and the user show that the server accepted the URL as built.
        HttpURLConnection page = (HttpURLConnection) new URL(uri.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Iscrizione: " + title) && html.contains("(id 42)"));
        }
    }

    /**
     * Built without setup(), so the caller chooses how far to drive the lifecycle. The type goes
     * in twice, as the string extra 'result' and the int extra 'type'. For example, {105, 3} gives
     * result '3', eventid 105 and type 3.
     */
    private static ActivityController<DetailActivity> detailOf(int[] event) {
        return Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("result", String.valueOf(event[1])).putExtra("eventid", event[0])
                .putExtra("type", event[1]));
    }

    @Test
    public void trainingShowsItsFieldsProgramLessonsAndMapAndSubscribes() throws Exception {
        logIn(42);
        DetailActivity d = open("Corso Istruttore Fitness - 1° livello");
        assertEquals("Dal 12/01/2027 al 14/01/2027 | Corso Istruttore Fitness - 1° livello | Euro 450,00\nEuro 390,00"
                        + " | Corso base per istruttori di sala.\nTeoria e pratica in tre giornate."
                        + " | Attestato di Istruttore Fitness 1° livello | Incluso (BLSD) | 90% | 24 ore | 05/01/2027 | 20"
                        + " | Portare abbigliamento sportivo.\nPranzo libero."
                        + " | Centro Congressi Milano, Via Gattamelata 5, 20149 Milano"
                        + " | Diploma di scuola superiore.\nCertificato medico sportivo. | Manuale del fitness, ed. 2026"
                        + " | Iscriviti | Iscriviti",
                shown(d, R.id.textView_date_range, R.id.textView_header, R.id.textView_price_1,
                        R.id.textView_description, R.id.textView_certification, R.id.textView_required_cpr,
                        R.id.textView_mandatory, R.id.textView_lesson_time, R.id.textView_end_register,
                        R.id.textView_available_sit, R.id.textView_note, R.id.location_information,
                        R.id.textView_requirements, R.id.textView_bibliography, R.id.subscribe_btn_top,
                        R.id.subscribe_btn_bottom));
        // The price view holds both amounts on two lines. Only the first carries a
        // StrikethroughSpan, and cutting out that span's range checks that the struck text is
        // exactly the first amount.
        Spanned price = (Spanned) ((TextView) d.findViewById(R.id.textView_price_1)).getText();
        StrikethroughSpan strike = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
        assertEquals("Euro 450,00", price.subSequence(price.getSpanStart(strike), price.getSpanEnd(strike)).toString());
        assertEquals("Anatomia e fisiologia / Metodologia dell'allenamento / Pratica in sala pesi",
                texts(d, R.id.container_detail_program));
        assertEquals("Lezione 1 / 12/01/2027 09:00-18:00 / Lezione 2 / 13/01/2027 09:00-18:00 / Lezione 3 / 14/01/2027 09:00-18:00",
                texts(d, R.id.container_lessons_calendar));
        assertEquals("Aspiranti istruttori / Personal trainer", texts(d, R.id.container_recipients));
        assertTrue(mapShown(d));
        subscribeOpensRedirect(d, 101, 1, "Corso Istruttore Fitness - 1° livello");

        // online: no dates, registration end, map or lessons
        d = detail(tapRow(main, main.getWindow().getDecorView(), "Corso online Alimentazione sportiva"));
        // The same main list is tapped again without restarting it. For the online course, missing
        // values show in two ways: hidden views read '~', while the CPR field is shown with the
        // text '-'. The place keeps a trailing comma and space.
        assertEquals("~ | Euro 120,00 | - | ~ | illimitati | ~ | Piattaforma e-learning, ",
                shown(d, R.id.textView_date_range, R.id.textView_price_1, R.id.textView_required_cpr,
                        R.id.textView_end_register, R.id.textView_available_sit, R.id.textView_note,
                        R.id.location_information));
        // With no place, neither the map fragment nor the lessons container is visible.
        assertFalse(mapShown(d));
        assertFalse(d.findViewById(R.id.container_lessons_calendar).isShown());
    }

    @Test
    public void seminarShowsPricesProgramAndMapOrDashesWithoutThemAndSubscribes() throws Exception {
        logIn(42);
        DetailActivity d = open("Seminario Allenamento funzionale");
        // Each price line comes with its own message, and a full event shows 'Posti esauriti' in
        // the seats field.
        assertEquals("06/02/2027 | Euro 80,00 | Non soci | Euro 60,00 | Soci"
                        + " | Attestato di partecipazione\n3 crediti IEC | 31/01/2027 | Posti esauriti"
                        + " | 06/02/2027 | Dalle 10:00 alle 13:00 | Il movimento funzionale"
                        + " | Dott. Marco Bruni\nPreparatore atletico | Fitness"
                        + " | Palazzetto dello Sport, Piazza Apollodoro 10, 00196 Roma | Iscriviti",
                shown(d, R.id.textView_date_range, R.id.textView_price_1, R.id.textView_msg_1, R.id.textView_price_2,
                        R.id.textView_msg_2, R.id.textView_certification, R.id.textView_end_register,
                        R.id.textView_available_sit, R.id.textView_program_date, R.id.textView_program_time,
                        R.id.textView_program_title, R.id.textView_program_spokeman, R.id.textView_program_area,
                        R.id.location_information, R.id.subscribe_btn_bottom));
        assertTrue(mapShown(d));
        subscribeOpensRedirect(d, 103, 2, "Seminario Allenamento funzionale");

        // no prices, certification, registration end or program
        d = detail(tapRow(main, main.getWindow().getDecorView(), "Seminario Postura e core stability"));
        // Without this data the seminar hides both price views. It shows '-' for certification,
        // registration end and each program field, and 'illimitati' for seats.
        assertEquals("13/03/2027 | ~ | ~ | - | - | illimitati | - | - | - | - | -",
                shown(d, R.id.textView_date_range, R.id.textView_price_1, R.id.textView_price_2,
                        R.id.textView_certification, R.id.textView_end_register, R.id.textView_available_sit,
                        R.id.textView_program_date, R.id.textView_program_time, R.id.textView_program_title,
                        R.id.textView_program_spokeman, R.id.textView_program_area));
    }

    @Test
    public void examShowsItsFieldsAndOnlineExamHidesTheMissingPlace() throws Exception {
        logIn(42);
        DetailActivity d = open("Esame Istruttore Fitness");
        // The date range text here has a different form from the online exam's below, and the
        // bottom button reads 'Dettagli' instead of 'Iscriviti'.
        assertEquals("2027-02-20 | Esame Istruttore Fitness | Diploma di Istruttore Fitness | 1° livello"
                        + " | Aver frequentato il corso | 10/02/2027 | 15 | Presentarsi con un documento d'identità."
                        + " | Centro Congressi Milano, Via Gattamelata 5, 20149 Milano | Dettagli",
                shown(d, R.id.textView_date_range, R.id.textView_header, R.id.textView_certification,
                        R.id.textView_level, R.id.textView_mandatory, R.id.textView_end_register,
                        R.id.textView_available_sit, R.id.textView_note, R.id.location_information,
                        R.id.subscribe_btn_bottom));
        assertTrue(mapShown(d));
        subscribeOpensRedirect(d, 105, 3, "Esame Istruttore Fitness");

        d = detail(tapRow(main, main.getWindow().getDecorView(), "Esame online Personal Trainer"));
        // The online exam hides location, at_place and location_information together, and shows
        // '-' for the mandatory field.
        assertEquals("01/03/2027 | 2° livello | - | 25/02/2027 | 50 | ~ | ~ | ~",
                shown(d, R.id.textView_date_range, R.id.textView_level, R.id.textView_mandatory,
                        R.id.textView_end_register, R.id.textView_available_sit, R.id.textView_location,
                        R.id.at_place, R.id.location_information));
        assertFalse(mapShown(d));
    }

    @Test
    public void conventionShowsDatesPricesAndDailyProgramsAndSubscribes() throws Exception {
        logIn(42);
        DetailActivity d = open("Convention Nazionale 2027");
        // The header repeats the title, the first price again holds two lines, and the
        // bibliography is hidden ('~').
        assertEquals("21, 22 e 23 maggio 2027 | Convention Nazionale 2027 | Euro 250,00\nEuro 199,00 | Entro il 31 marzo"
                        + " | Euro 150,00 | Soci | Tre giorni di workshop, lezioni e area espositiva."
                        + " | Attestato di partecipazione | 15/05/2027 | Ingresso con badge."
                        + " | Fiera di Rimini, Via Emilia 155, 47921 Rimini | ~",
                shown(d, R.id.textView_date_range, R.id.textView_header, R.id.textView_price_1, R.id.textView_msg_1,
                        R.id.textView_price_2, R.id.textView_msg_2, R.id.textView_description,
                        R.id.textView_certification, R.id.textView_end_register, R.id.textView_note,
                        R.id.location_information, R.id.textView_bibliography));
        // The program container yields a day heading followed by time and title pairs, all
        // flattened in view order.
        assertEquals("Venerdì 21 maggio / 09:00 / Apertura lavori / 10:00 / Workshop forza / Sabato 22 maggio"
                        + " / 09:30 / Nutrizione e performance / Domenica 23 maggio / 10:00 / Tavola rotonda"
                        + " / 16:00 / Chiusura",
                texts(d, R.id.container_detail_program));
        assertTrue(mapShown(d));
        subscribeOpensRedirect(d, 106, 4, "Convention Nazionale 2027");
    }

    @Test
    public void subscribeWithoutAUserOpensTheSiteRoot() {
        // There is no logIn call, so the subscribe tap opens the site root instead of
        // redirect.php. The top button is used, and every event is opened from the same list.
        startList();
        for (String title : new String[]{"Corso Istruttore Fitness - 1° livello", "Seminario Allenamento funzionale",
                "Esame Istruttore Fitness", "Convention Nazionale 2027"}) {
            DetailActivity d = detail(tapRow(main, main.getWindow().getDecorView(), title));
            d.findViewById(R.id.subscribe_btn_top).performClick();
            Intent view = nextStarted(d);
            assertEquals(title, Intent.ACTION_VIEW, view.getAction());
            // The title serves as the assert message, so a failure names the event.
            assertEquals(title, CRM.baseUrl() + "/", view.getDataString());
        }
    }

    @Test
    public void detailOpenedFromMyEventsShowsSubscribed() {
        logIn(42);
        startList();
        // The menu is started for a result. receiveResult hands MainActivity the answer
        // 'SectionBoarding' as if the menu screen had returned it, after which the test waits for
        // MyEventFragment in the container.
        main.findViewById(R.id.menu_option).performClick();
        Intent menu = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("result", "SectionBoarding"));
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyEventFragment);
        View mine = null;
        // The future-events list lives in a child fragment of MyEventFragment. Its view is the
        // root searched by tapRow, while main still receives the started intent.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (f instanceof FutureEventFragment) {
                mine = f.getView();
            }
        }
        assertNotNull(mine);
        for (String title : new String[]{"Corso Istruttore Fitness - 1° livello", "Convention Nazionale 2027"}) {
            // This DetailActivity first shows a BoardingFragment, and tapping detail_btn replaces
            // it. The wait ends when the container holds another fragment whose own progress view
            // is GONE.
            DetailActivity boarding = Robolectric.buildActivity(DetailActivity.class, tapRow(main, mine, title)).setup().get();
            boarding.findViewById(R.id.detail_btn).performClick();
            await(() -> {
                Fragment f = boarding.getSupportFragmentManager().findFragmentById(R.id.container);
                return !(f instanceof BoardingFragment) && f.getView() != null
                        && f.getView().findViewById(R.id.container_progress).getVisibility() == View.GONE;
            });
            // For an event the user is already subscribed to, both buttons read 'Iscritto' and
            // both are disabled.
            assertEquals(title, "Iscritto | Iscritto", shown(boarding, R.id.subscribe_btn_top, R.id.subscribe_btn_bottom));
            assertFalse(boarding.findViewById(R.id.subscribe_btn_top).isEnabled());
            assertFalse(boarding.findViewById(R.id.subscribe_btn_bottom).isEnabled());
        }
    }

    @Test
    public void detailOfAUserWhoHasToAcceptTheTermsOpensTheTermsScreenAndCloses() {
        // User 46 gets the terms screen instead of the detail.
        logIn(46);
        int[][] events = {{101, 1}, {103, 2}, {105, 3}, {106, 4}};
        for (int[] ev : events) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                    .putExtra("result", String.valueOf(ev[1])).putExtra("eventid", ev[0]).putExtra("type", ev[1]);
            // For each type, the detail is built straight from an intent, not from a list tap.
            DetailActivity d = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
            Intent terms = nextStarted(d);
            assertEquals(TermConditionActivity.class.getName(), terms.getComponent().getClassName());
            assertEquals("SectionHome", terms.getStringExtra("section"));
            // The detail finishes itself after starting the terms screen with section
            // 'SectionHome'.
            assertTrue(d.isFinishing());
        }
    }

    @Test
    public void detailFailingAfterTheScreenIsLeftCrashesNothing() throws IOException {
        // For each type, the screen is set up, awaitHeld is called, and the screen is destroyed,
        // all inside the hold on detail.php. The test has no asserts and passes as long as nothing
        // throws.
        for (int[] ev : EVENTS) {
            hold("detail.php", true, () -> {
                ActivityController<DetailActivity> c = detailOf(ev).setup();
                awaitHeld();
                c.pause().stop().destroy();
            });
        }
    }

    @Test
    public void subscribeTappedThenTheScreenLeftBeforeTheTokenComesOpensNothing() throws IOException {
        logIn(42);
        for (int[] ev : EVENTS) {
            // Loading is awaited first, so the subscribe button is tapped on a loaded page.
            ActivityController<DetailActivity> c = detailOf(ev).setup();
            DetailActivity d = c.get();
            View progress = d.findViewById(R.id.container_progress);
            await(() -> progress.getVisibility() == View.GONE);
            hold("token.php", false, () -> {
                // The tap and the destroy both happen inside the hold on token.php, with the
                // screen torn down right after the tap.
                d.findViewById(R.id.subscribe_btn_bottom).performClick();
                c.pause().stop().destroy();
            });
            // No intent was started, so the tap opened no browser view once the screen was gone.
            assertNull(shadowOf(d).getNextStartedActivity());
        }
    }
}
