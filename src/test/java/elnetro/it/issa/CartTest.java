/*
 * Drives ShoppingCartActivity under Robolectric against the local CRM server that AppTestBase
 * starts. Each test first stores a user and a cart through store, the same Preferences state the
 * app reads, then opens the activity and acts on it. swipe calls the list's ItemTouchHelper
 * callback directly, applyCoupon types and submits a code and waits for the server's answer, and
 * rows and text read back what is shown. CheckoutTest also uses the static helpers and the product
 * JSON, so a change to them changes both suites.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.util.Preferences;

/**
 * The cart: the way in from MainActivity, the stored cart's list and total, swipe-to-remove with
 * its rules and the coupon's answers from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    // Net price plus VAT: training 122, Manuale 20.79, Dispensa 26, seminar 61, membership 90.
    static final String TRAINING = "{productId:'101',productName:'Corso Milano',productPrice:'100.00',productIva:22,productIvaCode:'22',productType:'TRAINING'}";
    /**
     * Books carry isFor with the training's productId '101'; removingATrainingRemovesAllItsBooks
     * relies on that link to remove them with it.
     */
    static final String BOOK_1 = "{productId:'501',productName:'Manuale',productPrice:'19.99',productIva:4,productIvaCode:'4',productType:'LIBRO',isBook:true,isFor:'101'}";
    static final String BOOK_2 = "{productId:'502',productName:'Dispensa',productPrice:'25.00',productIva:4,productIvaCode:'4',productType:'LIBRO',isBook:true,isFor:'101'}";
    static final String SEMINAR = "{productId:'104',productName:'Seminario Milano',productPrice:'50.00',productIva:22,productIvaCode:'22',productType:'SEMINARIO'}";
    /**
     * The membership has 0% VAT, so its 90.00 net is also what it adds to a total.
     */
    static final String MEMBERSHIP = "{productId:'1',productName:'Quota associativa',productPrice:'90.00',productIva:0,productIvaCode:'ES',productType:'MEMBERSHIP',productExpirationDate:'2027-12-31'}";

    /** Stores user {@code userId} and a cart of the given products, as the app keeps them. */
    static void store(int userId, String... products) {
        // logIn runs first because it calls Preferences.init, which setCurrentShoppingCart below
        // needs.
        logIn(userId);
        List<Product> cart = new ArrayList<>();
        for (String p : products) {
            // Gson reads the single-quoted JSON with unquoted keys because fromJson(String) parses
            // leniently. The list keeps the argument order, which is the row order the tests
            // check.
            cart.add(new Gson().fromJson(p, Product.class));
        }
        Preferences.setCurrentShoppingCart(cart);
    }

    /** ShoppingCartActivity as MainActivity's cart button starts it. */
    static ShoppingCartActivity openCart() {
        // setup runs create, start, resume and makes the window visible, so the list is already
        // bound when a test reads its rows.
        return Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
    }

    /**
     * Runs only the main-looper tasks already queued, without sleeping. It is used after taps
     * whose effect needs no network answer.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Null when no AlertDialog has been shown in this test. Otherwise it is the message of the
     * most recent one.
     */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static RecyclerView products(ShoppingCartActivity cart) {
        RecyclerView list = cart.findViewById(R.id.recyclerView_products);
        // Lays the list out in a fixed 720 by 2000 box so that rows for the adapter's current
        // contents are bound. Without a layout pass after the adapter changes,
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The rows' titles, each row numbered 1..n as shown. */
    private static List<String> rows(ShoppingCartActivity cart) {
        RecyclerView list = products(cart);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row's counter reads its 1-based position followed by a dot and a space, e.g.
            // "1. " on the first row.
            assertEquals((i + 1) + ". ", text(row, R.id.textView_count));
            names.add(text(row, R.id.product_title));
        }
        return names;
    }

    /** What a finished left swipe on the row does: the ItemTouchHelper's callback gets its holder. */
    private static void swipe(ShoppingCartActivity cart, int position) {
        RecyclerView list = products(cart);
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself to the list as an item decoration, so it is found among
        // them. If there are several, the last one wins.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // The callback is a private field, read by reflection. Calling onSwiped with LEFT acts as
        // a completed swipe without driving touch events or the drag animation.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        idle();
    }

    private static void applyCoupon(ShoppingCartActivity cart, String code) {
        ((EditText) cart.findViewById(R.id.editText_discount)).setText(code);
        cart.findViewById(R.id.apply_discount_btn).performClick();
        View progress = cart.findViewById(R.id.progress_bar_discount);
        // Right after the click the request is still pending, so the progress bar must show. Its
        // turning GONE marks the answer's arrival, whether accepted or not.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void theToolbarCartOpensTheStoredCartWithItsTotal() {
        store(42, TRAINING, BOOK_1, SEMINAR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cartButton = main.findViewById(R.id.container_shopping_cart);
        assertTrue(cartButton.isShown());
        assertTrue(main.findViewById(R.id.container_count_shopping).isShown());
        // The badge counts the three stored products.
        assertEquals("3", text(main, R.id.textView_count));

        cartButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShoppingCartActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE, started.requestCode);

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, started.intent).setup().get();
        assertEquals(List.of("Corso Milano", "Manuale", "Seminario Milano"), rows(cart));
        // 122 + 20.79 + 61 = 203.79. Each product adds its price plus VAT; for example, 19.99 at
        // 4% is 20.7896, which rounds to 20.79.
        assertEquals("203.79 €", text(cart, R.id.textView_import));
        assertFalse(cart.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void anEmptyCartShowsItsEmptyText() {
        // No products are stored, so the empty text replaces the page.
        store(42);
        ShoppingCartActivity cart = openCart();
        assertTrue(cart.findViewById(R.id.empty_view).isShown());
        assertFalse(cart.findViewById(R.id.container_page).isShown());
    }

    @Test
    public void removingATrainingRemovesAllItsBooks() {
        store(42, TRAINING, BOOK_1, BOOK_2, SEMINAR);
        ShoppingCartActivity cart = openCart();
        // Row 0 is the training. Both books name it in isFor, so all three rows go, and only the
        // seminar's 61.00 remains, both on screen and in Preferences.
        swipe(cart, 0);
        assertEquals(List.of("Seminario Milano"), rows(cart));
        assertEquals("61.00 €", text(cart, R.id.textView_import));
        assertEquals(1, Preferences.getCurrentShoppingCartCount());
    }

    @Test
    public void aBookGoesOnlyOnceTheUserConfirms() {
        store(42, TRAINING, BOOK_1);
        ShoppingCartActivity cart = openCart();

        // Row 1 is the book. The app asks before removing it, and the negative button leaves both
        // rows.
        swipe(cart, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cart.getString(R.string.book_required_msg), dialogMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("Corso Milano", "Manuale"), rows(cart));

        swipe(cart, 1);
        // The positive button removes only the book, leaving the training's 122.00.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Corso Milano"), rows(cart));
        assertEquals("122.00 €", text(cart, R.id.textView_import));
        assertEquals(1, Preferences.getCurrentShoppingCartCount());
    }

    @Test
    public void theMembershipStaysWhileATrainingOrSeminarIsInTheCart() {
        store(42, MEMBERSHIP, SEMINAR);
        ShoppingCartActivity cart = openCart();

        // The membership cannot go first while the seminar is in the cart: the swipe is refused
        // with a message and both rows stay.
        swipe(cart, 0);
        assertEquals(cart.getString(R.string.membership_required_msg), dialogMessage());
        assertEquals(List.of("Quota associativa", "Seminario Milano"), rows(cart));

        // Removing the seminar (row 1) frees the membership, which then is row 0 and can go,
        // emptying the cart.
        swipe(cart, 1);
        swipe(cart, 0);
        assertTrue(cart.findViewById(R.id.empty_view).isShown());
        assertEquals(0, Preferences.getCurrentShoppingCartCount());
    }

    @Test
    public void anAcceptedCouponLowersTheTotalUntilTheCartChanges() {
        store(42, TRAINING, SEMINAR);
        ShoppingCartActivity cart = openCart();
        // The spaces around the code still lead to acceptance. The total is 122 + 61 = 183 less
        // the 10 discount, giving 173.00.
        applyCoupon(cart, " SCONTO10 ");
        assertTrue(cart.findViewById(R.id.container_discount).isShown());
        assertEquals("- 10 €", text(cart, R.id.textView_discount_value));
        assertEquals("173.00 €", text(cart, R.id.textView_import));

        // Removing the seminar drops the discount too, so the total is the training's 122.00 and
        // not 112.00.
        swipe(cart, 1);
        assertFalse(cart.findViewById(R.id.container_discount).isShown());
        assertEquals("122.00 €", text(cart, R.id.textView_import));
    }

    @Test
    public void anInvalidCouponShowsItsDialogAndARefusedOneTheGeneralError() {
        store(42, SEMINAR);
        ShoppingCartActivity cart = openCart();
        // A code the server rejects shows the not-valid dialog and leaves the total at 61.00.
        applyCoupon(cart, "SCADUTO5");
        assertEquals(cart.getString(R.string.coupon_not_valid), dialogMessage());
        assertEquals("61.00 €", text(cart, R.id.textView_import));

        // Only a bad request is refused: here the stored user is unknown to the CRM.
        store(99, SEMINAR);
        // store replaces both the user and the cart, and a new activity is opened so that it reads
        // them.
        cart = openCart();
        applyCoupon(cart, "SCONTO10");
        // The error is a text in the view tree rather than a dialog, so shows searches the decor
        // view for it.
        assertTrue(shows(cart.getWindow().getDecorView(), cart.getString(R.string.general_error)));
        assertFalse(cart.findViewById(R.id.container_discount).isShown());
        assertEquals("61.00 €", text(cart, R.id.textView_import));
    }
}
