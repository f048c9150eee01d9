/*
 * Exercises the screens a logged-in member reaches from MainActivity's menu: the profile with its
 * membership card, the terms screen some sections ask for first, the two-tab my-events list with
 * pull-to-refresh, and the boarding pass with its QR code and its link to the training detail.
 * Each test starts MainActivity through MenuTest.startMain with a user id, names and photo path,
 * picks a menu row with choose and reads the fragment that shown returns. Server answers arrive
 * asynchronously, so checks wait with waitUntil, or with waitWithClock where animations or delayed
 * posts need the main looper's clock to move. Private helpers find the loaded profile, open a
 * my-events page, accept the terms and open a pass.
 */
package elnetro.it.issa;

import static elnetro.it.issa.MenuTest.choose;
import static elnetro.it.issa.MenuTest.follow;
import static elnetro.it.issa.MenuTest.returnTo;
import static elnetro.it.issa.MenuTest.shown;
import static elnetro.it.issa.MenuTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import elnetro.it.issa.activities.DetailActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.fragments.ArchivedEventFragment;
import elnetro.it.issa.fragments.BoardingFragment;
import elnetro.it.issa.fragments.EventFragment;
import elnetro.it.issa.fragments.FutureEventFragment;
import elnetro.it.issa.fragments.MyEventFragment;
import elnetro.it.issa.fragments.ProfileFragment;
import elnetro.it.issa.fragments.TrainingDetailFragment;
import elnetro.it.issa.util.VerticalTextView;

/** The member's screens reached from the menu: profile, my events, boarding pass and terms. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest extends AppTestBase {

    /**
     * A view of another type at that id throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the shown fragment is the profile, then waits for its page container to become
     * visible before the caller reads any field.
     */
    private static View profileShown(ActivityController<MainActivity> main) {
        Fragment profile = shown(main.get());
        assertTrue(profile instanceof ProfileFragment);
        View page = profile.getView().findViewById(R.id.container_page);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        return profile.getView();
    }

    @Test
    public void profileShowsTheActiveMembershipCardAndTheToolbarShowsThePhoto() {
        // User 42 with a photo path, so the toolbar has a photo to load.
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "/images/users/42.png");
        choose(main, R.id.container_profile);
        View profile = profileShown(main);

        assertTrue(profile.findViewById(R.id.vertical_text_card) instanceof VerticalTextView);
        assertEquals("Mario Rossi", text(profile, R.id.textView_userNameSurname));
        // Number, status and validity text all come from the server's answer for user 42, which
        // has an active membership.
        assertEquals("SOC-2027-0042", text(profile, R.id.membership_number));
        assertEquals("Tessera attiva", text(profile, R.id.textView_membership));
        assertEquals("Valida fino al 31 dicembre 2027", text(profile, R.id.membership_info));
        // The card's background is checked through the resource it was created from: the active
        // drawable.
        assertEquals(R.drawable.membership_active_bg,
                shadowOf(profile.findViewById(R.id.container_membership).getBackground()).getCreatedFromResId());
        // No activity was started, so this user reaches the profile without the terms screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        ImageView photo = main.get().findViewById(R.id.profile_image);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // With the profile shown the toolbar shows the photo and hides the shopping cart.
        assertEquals(View.GONE, main.get().findViewById(R.id.container_shopping_cart).getVisibility());
        // Picasso swaps its placeholder for the photo it loaded from the CRM.
        waitWithClock(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void profileShowsAnExpiredMembership() {
        // User 43 has an empty photo path and an expired membership, so the inactive background is
        // used.
        ActivityController<MainActivity> main = startMain(43, "Giulia", "Bianchi", "");
        choose(main, R.id.container_profile);
        View profile = profileShown(main);

        assertEquals("Tessera scaduta", text(profile, R.id.textView_membership));
        assertEquals("Scaduta il 31 dicembre 2025", text(profile, R.id.membership_info));
        assertEquals(R.drawable.membership_not_active_bg,
                shadowOf(profile.findViewById(R.id.container_membership).getBackground()).getCreatedFromResId());
    }

    @Test
    public void profileAsksForTheTermsFirstAndComesBackAfterAccepting() {
        // Logs in once home is shown, so home has not asked for the terms already.
        ActivityController<MainActivity> main = startMain(0, null, null, null);
        // User 46 has not accepted the terms, so choosing the profile starts the terms screen
        // instead of showing it.
        logIn(46, "Paolo", "Gialli", "");
        choose(main, R.id.container_profile);

        acceptTerms(main, "SectionProfile");

        assertEquals("Paolo Gialli", text(profileShown(main), R.id.textView_userNameSurname));
        // Peeking finds no second request after the return, so the profile did not ask for the
        // terms again.
        assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());
    }

    @Test
    public void leavingTheProfileBeforeItsAnswerOrItsNetworkErrorDoesNotCrash() throws IOException {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        // Runs twice, with hold's flag false and then true, each time leaving the profile by
        // popping the back stack while profile.php is held.
        for (boolean offline : new boolean[] {false, true}) {
            hold("profile.php", offline, () -> {
                choose(main, R.id.container_profile);
                main.get().getSupportFragmentManager().popBackStackImmediate();
            });
        }
        // After both rounds home is back on screen and neither late answer threw.
        assertTrue(shown(main.get()) instanceof EventFragment);
    }

    @Test
    public void aProfileThatFailedToLoadLoadsAgainWhenTheScreenResumes() throws IOException {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        // With hold's flag true the profile load fails, and the general_error text is looked for
        // anywhere in the window.
        hold("profile.php", true, () -> choose(main, R.id.container_profile));
        assertTrue(shows(main.get().getWindow().getDecorView(), main.get().getString(R.string.general_error)));

        // Pause then resume makes the profile load again; the request is no longer held, so the
        // page appears with the user's name.
        main.pause().resume();
        assertEquals("Mario Rossi", text(profileShown(main), R.id.textView_userNameSurname));
    }

    /** Waits for the terms screen the section opened, accepts them and hands the answer back. */
    private static void acceptTerms(ActivityController<MainActivity> main, String section) {
        // Peek rather than get leaves the request queued, so follow can start the terms activity
        // from it.
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        assertEquals(section, shadowOf(main.get()).peekNextStartedActivityForResult().intent.getStringExtra("section"));
        TermConditionActivity terms = follow(main, TermConditionActivity.class).get();
        View page = terms.findViewById(R.id.container_page);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        // The title and a piece of content spanning two articles prove the server's terms text was
        // loaded with its line breaks kept.
        assertEquals("Termini e condizioni d'uso (versione 3)", text(page, R.id.textView_term_title));
        assertTrue(text(page, R.id.textView_term_content).contains("soci e ai tesserati.\nArt. 2"));

        terms.findViewById(R.id.accept_term_btn).performClick();
        // Accepting finishes with RESULT_OK and returns the same section, which returnTo hands
        // back to main so it opens that section.
        waitUntil(terms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertEquals(section, shadowOf(terms).getResultIntent().getStringExtra("result"));
        returnTo(main, terms);
    }

    @Test
    public void myEventsAsksForTheTermsFirstAndComesBackAfterAccepting() {
        // Logs in once home is shown, so home has not asked for the terms already.
        ActivityController<MainActivity> main = startMain(0, null, null, null);
        logIn(46, "Paolo", "Gialli", "");
        choose(main, R.id.container_boarding);

        // Here the section is SectionBoarding, the my-events row of the menu.
        acceptTerms(main, "SectionBoarding");

        RecyclerView list = page(main, FutureEventFragment.class).findViewById(R.id.recyclerView_event);
        // User 46 has one subscribed event, listed on the future page.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Searches MyEventFragment's child fragments for the first one of the given class and returns
     * its view; an AssertionError fails the test when none is there.
     */
    private static View page(ActivityController<MainActivity> main, Class<? extends Fragment> cls) {
        Fragment myEvents = shown(main.get());
        assertTrue(myEvents instanceof MyEventFragment);
        for (Fragment f : myEvents.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void myEventsListsSubscribedAndPastEventsInTwoTabsAndRefreshes() {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "");
        choose(main, R.id.container_boarding);

        TabLayout tabs = main.get().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Iscrizioni", tabs.getTabAt(0).getText().toString());
        assertEquals("Partecipazioni", tabs.getTabAt(1).getText().toString());

        View future = page(main, FutureEventFragment.class);
        View archived = page(main, ArchivedEventFragment.class);
        RecyclerView futureList = future.findViewById(R.id.recyclerView_event);
        RecyclerView archivedList = archived.findViewById(R.id.recyclerView_event);
        // Both lists hold two items for user 42; item counts are ready before rows are laid out,
        // so the child count is waited for separately.
        waitUntil(() -> futureList.getAdapter().getItemCount() == 2 && archivedList.getAdapter().getItemCount() == 2);
        waitUntil(() -> futureList.getChildCount() == 2);
        View row = futureList.getChildAt(0);
        assertEquals("Corso Istruttore Fitness - 1° livello", text(row, R.id.event_title));
        // The row's date is split over a day view and a month view.
        assertEquals("12", text(row, R.id.textView_day));
        assertEquals("GEN", text(row, R.id.textView_month));
        assertEquals("Milano", text(row, R.id.event_location));

        // Selecting the tab scrolls the pager by animation, so the clock must run before item 1 is
        // current and its rows are laid out.
        tabs.getTabAt(1).select();
        waitWithClock(() -> viewPager(main).getCurrentItem() == 1 && archivedList.getChildCount() == 2);
        assertEquals("Convention Nazionale 2026", text(archivedList.getChildAt(0), R.id.event_title));
        assertEquals("Corso Istruttore Pilates", text(archivedList.getChildAt(1), R.id.event_title));

        // A pull empties the list and fills it again from the server.
        List<Integer> counts = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = archivedList.getAdapter();
        // Each onChanged records the item count at that moment; the refresh is expected to fire it
        // twice, empty then full, giving [0, 2].
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(adapter.getItemCount());
            }
        });
        SwipeRefreshLayout refresh = archived.findViewById(R.id.refresh);
        // The refreshing flag is true right after the pull, before the server answers.
        pullToRefresh(refresh);
        assertTrue(refresh.isRefreshing());
        // Waits for both notifications and for the spinner to stop; the clock must run because the
        // answer and the spinner's end come through the main looper.
        waitWithClock(() -> counts.size() == 2 && !refresh.isRefreshing());
        assertEquals(Arrays.asList(0, 2), counts);
    }

    private static ViewPager viewPager(ActivityController<MainActivity> main) {
        return main.get().findViewById(R.id.viewpager);
    }

    /** Like waitUntil, with the clock running, for animations and Picasso's batched deliveries. */
    private static void waitWithClock(BooleanSupplier condition) {
        // Each poll moves the main looper's clock by 20 ms and runs what falls due before testing
        // the condition, so delayed posts fire as the polls go on.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Taps a row of my events and runs the detail screen it starts: the boarding pass. */
    private static Fragment openPass(ActivityController<MainActivity> main, RecyclerView list, int row) {
        // Clicks a laid-out child, so the list must already have that many rows on screen.
        list.getChildAt(row).performClick();
        Intent pass = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), pass.getComponent().getClassName());
        // The started intent is replayed into a real DetailActivity, whose container must hold the
        // BoardingFragment.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, pass).setup().get();
        Fragment boarding = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(boarding instanceof BoardingFragment);
        return boarding;
    }

    @Test
    public void aRowOpensTheBoardingPassWithItsQrCodeAndTheSubscribedDetail() throws Exception {
        ActivityController<MainActivity> main = startMain(42, "Mario", "Rossi", "/images/users/42.png");
        choose(main, R.id.container_boarding);
        RecyclerView list = page(main, FutureEventFragment.class).findViewById(R.id.recyclerView_event);
        waitUntil(() -> list.getChildCount() == 2);

        // The convention's pass shows its dates as the server writes them.
        assertEquals("21, 22 e 23 maggio 2027", text(openPass(main, list, 1).getView(), R.id.event_date));

        // Row 0 is opened second; its DetailActivity is kept to read the pass and later the
        // training detail.
        DetailActivity detail = (DetailActivity) openPass(main, list, 0).getActivity();
        View v = detail.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Mario Rossi", text(v, R.id.textView_userNameSurname));
        assertEquals("Corso Istruttore Fitness - 1° livello", text(v, R.id.event_title));
        assertEquals("14/01/2027", text(v, R.id.event_date));

        // The QR bitmap's pixels are decoded with ZXing, so the test checks the encoded text, not
        // the image.
        Bitmap qr = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imageView_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The digest input is 42 and 5001 joined, followed by a fixed text; BigInteger drops
        // leading zeros, so a digest whose first byte is 0x0A prints 31 hex digits, and the %32s
        // format with the space replace restores the leading 0.
        String secret = new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                "425001QR_CODE_SALT_PLACEHOLDER".getBytes("UTF-8"))).toString(16);
        assertEquals("QRCODE-42-5001-" + String.format("%32s", secret).replace(' ', '0'), code);

        // The detail button puts TrainingDetailFragment in the container; idling commits the
        // transaction before it is read.
        v.findViewById(R.id.detail_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment training = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(training instanceof TrainingDetailFragment);
        Button subscribe = training.getView().findViewById(R.id.subscribe_btn_top);
        // Once the training loads for a subscribed member the top button reads Iscritto and stays
        // disabled.
        waitUntil(() -> "Iscritto".contentEquals(subscribe.getText()));
        assertFalse(subscribe.isEnabled());
    }
}
