/*
 * Exercises the order list and order detail screens against the CRM server, reached over HTTP at
 * Constants.URL_CRM and CRM.baseUrl(). openOrders logs in, builds MainActivity and answers its
 * cart request with RESULT_OK and SECTION_ORDER, so MainActivity shows OrderFragment. It also sets
 * the main, list and refresh fields, which row and openDetail read, so openOrders must run first
 * in each test. openDetail taps a list row and builds DetailActivity from the intent that tap
 * started. placeOrderElsewhere writes a new order straight to the CRM so that a reload shows one
 * more row. Payment results from Drop-in are fed back by hand through receiveResult.
 */
package elnetro.it.issa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import elnetro.it.issa.activities.DetailActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.adapters.ProductAdapter;
import elnetro.it.issa.fragments.OrderFragment;
import elnetro.it.issa.util.Constants;
import elnetro.it.issa.util.Preferences;

/**
 * The orders of user 42 (stand-in seed: 9003 unpaid, 9002 with instalments, 9001 paid), reached
 * as the app reaches them: the cart answers MainActivity with "SectionOrder".
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    /**
     * Set by openOrders; null until it runs, so row and openDetail depend on it.
     */
    private ActivityController<MainActivity> main;
    private RecyclerView list;
    private SwipeRefreshLayout refresh;

    @Test
    public void listShowsNumberDateAndPriceAndPullingItLoadsItAgain() throws Exception {
        // User 42 has three orders, and the list is expected to settle at exactly 3 laid-out rows.
        openOrders(42, 3);
        assertTrue(list.isShown());
        // Rows read newest first: order 0121 of 10/12 comes above 0117 of 02/12, which comes above
        // 0101.
        assertEquals("ORD-2026-0121 10/12/2026 190.00 €", row(0));
        assertEquals("ORD-2026-0117 02/12/2026 470.00 €", row(1));
        assertEquals("ORD-2026-0101 20/02/2026 250.00 €", row(2));

        // The new order exists only on the server until the list loads again.
        placeOrderElsewhere();
        pullToRefresh(refresh);
        // Loading is asynchronous, so the spinner is still on right after the pull.
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(4, list.getAdapter().getItemCount());
        // The order just placed is the newest, so it heads the list with its 475.80 total.
        assertEquals("ORD-2026-0122 17/12/2026 475.80 €", row(0));
    }

    @Test
    public void userWithoutOrdersSeesTheEmptyViewInPlaceOfTheList() {
        // User 44 has no orders, so openOrders waits for 0 rows.
        openOrders(44, 0);
        assertFalse(list.isShown());
        assertTrue(main.get().findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void listReloadsOnResumeOnlyOnceADayHasPassedSinceTheLastLoad() throws Exception {
        openOrders(42, 3);
        placeOrderElsewhere();

        main.pause().stop();
        // Moves the stored refresh time back by the refresh period less 60000 ms, so one minute of
        // the period remains. Resuming must therefore keep the old 3 rows without reloading.
        Preferences.setLastRefresh(Preferences.getLastRefreshTime() - Constants.DEFAULT_REFRESH_TIME + 60000);
        main.restart().start().resume();
        assertFalse(refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        main.pause().stop();
        // The resume above did not reload, so the stored time is still the shifted one.
        // Subtracting a further full period leaves nearly two periods elapsed, and this resume
        // must reload and pick up the fourth order.
        Preferences.setLastRefresh(Preferences.getLastRefreshTime() - Constants.DEFAULT_REFRESH_TIME);
        main.restart().start().resume();
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void paidOrderShowsItsDetailAndViewInvoiceOpensItsInvoice() throws Exception {
        openOrders(42, 3);
        // The oldest order, 9001 (paid in one go), is the third row.
        DetailActivity detail = openDetail(2, "9001");
        assertEquals("Ordine n. ORD-2026-0101", text(detail, R.id.textView_title));
        assertEquals("CONFERMATO", text(detail, R.id.textView_pay_complete));
        assertEquals("Pagamento unico", text(detail, R.id.textView_payment));
        assertEquals("Carta di credito", text(detail, R.id.textView_method));
        assertEquals("250.00 €", text(detail, R.id.textView_import));
        RecyclerView products = detail.findViewById(R.id.recyclerView_articles);
        assertEquals(1, products.getChildCount());
        assertEquals("250.00 €", text(products.getChildAt(0), R.id.product_price));
        // A single payment has no instalment rows, so that container stays hidden.
        assertFalse(detail.findViewById(R.id.container_rate).isShown());

        assertEquals("Vedi fattura", text(detail, R.id.pay_now_btn));
        detail.findViewById(R.id.pay_now_btn).performClick();
        // Besides the intent, the helper fetches the invoice URL and checks that it answers with a
        // PDF.
        assertInvoiceOpened(detail, "/invoices/ORD-2026-0101.pdf");
    }

    @Test
    public void instalmentsShowEachWithItsInvoiceOrPayNowAndACancelledPaymentIsSaid() throws Exception {
        openOrders(42, 3);
        // Order 9002, paid in instalments, is the second row.
        DetailActivity detail = openDetail(1, "9002");
        assertEquals("Pagamento rateale", text(detail, R.id.textView_payment));
        RecyclerView products = detail.findViewById(R.id.recyclerView_articles);
        // The course and the membership fee are its two products.
        assertEquals(2, products.getChildCount());
        assertEquals("Corso Istruttore Fitness - 1° livello", text(products.getChildAt(0), R.id.product_title));
        assertEquals("Milano", text(products.getChildAt(0), R.id.product_location));
        assertEquals("Quota associativa (scadenza 31/12/2027)", text(products.getChildAt(1), R.id.product_title));
        // With instalments, the single pay button is hidden and each instalment row carries its
        // own button.
        assertFalse(detail.findViewById(R.id.container_btn).isShown());
        ViewGroup rates = detail.findViewById(R.id.container_row_rate);
        assertTrue(rates.isShown());
        assertEquals(3, rates.getChildCount());
        assertEquals("Rata 1: 156.66 € entro il 02/12/2026", text(rates.getChildAt(0), R.id.text));
        // The last instalment is 156.68 while the first is 156.66, so each row shows its own
        // amount rather than an even split.
        assertEquals("Rata 3: 156.68 € entro il 02/02/2027", text(rates.getChildAt(2), R.id.text));
        assertEquals("Vedi fattura", text(rates.getChildAt(0), R.id.pay_btn));
        assertEquals("Paga ora", text(rates.getChildAt(1), R.id.pay_btn));

        rates.getChildAt(0).findViewById(R.id.pay_btn).performClick();
        // The first instalment is paid, so its button opens that instalment's own invoice.
        assertInvoiceOpened(detail, "/invoices/ORD-2026-0117-1.pdf");

        rates.getChildAt(2).findViewById(R.id.pay_btn).performClick();
        // Paying the third instalment starts Drop-in with that instalment's amount, 156.68, not
        // the order total.
        Intent dropIn = assertDropInStarted(detail, "156.68");
        // A cancelled Drop-in returns no data, hence the null intent.
        shadowOf(detail).receiveResult(dropIn, Activity.RESULT_CANCELED, null);
        waitUntil(() -> shows(detail.getWindow().getDecorView(), "Pagamento annullato"));
        // Cancelling leaves the three instalment rows as they were.
        assertEquals(3, rates.getChildCount());
    }

    @Test
    public void aProductRowRecycledBeforeItsImageArrivesKeepsTheLogoOfItsNewProduct() {
        openOrders(42, 3);
        DetailActivity detail = openDetail(1, "9002");
        RecyclerView products = detail.findViewById(R.id.recyclerView_articles);
        ProductAdapter adapter = (ProductAdapter) products.getAdapter();
        ProductAdapter.ViewHolder course = (ProductAdapter.ViewHolder) products.getChildViewHolder(products.getChildAt(0));
        ProductAdapter.ViewHolder membership = (ProductAdapter.ViewHolder) products.getChildViewHolder(products.getChildAt(1));
        // The course row's image first has to arrive through Picasso.
        waitWithClock(() -> isPicassoImage(course.productImage));
        // Drops the course image from Picasso's cache, so the next request for it is loaded again
        // and arrives later instead of at once.
        Picasso.with(detail).invalidate(Constants.BASE_PATH_PHOTO + "/images/events/101.png");

        // The membership's holder is bound to the course, as on a scroll, and back before the
        // course's image has come; the course's own row shows when it comes.
        adapter.onBindViewHolder(membership, 0);
        // The membership holder is bound back to its own product while the course image requested
        // for it is still on its way.
        adapter.onBindViewHolder(membership, 1);
        adapter.onBindViewHolder(course, 0);
        // Waits for the course row's image to land in the course's own holder.
        waitWithClock(() -> isPicassoImage(course.productImage));
        // The membership holder must still show its own picture and not the late course image.
        assertFalse(isPicassoImage(membership.productImage));
    }

    @Test
    public void unpaidOrderPaysNowThroughDropInAndACompletedPaymentReloadsTheDetail() throws Exception {
        openOrders(42, 3);
        // The unpaid order 9003 is the newest, so it is the first row.
        DetailActivity detail = openDetail(0, "9003");
        assertEquals("IN ATTESA DI PAGAMENTO", text(detail, R.id.textView_pay_complete));
        assertEquals("Mario Rossi - Rue de Rivoli 5, 75001 Paris - FRANCIA", text(detail, R.id.textView_shipment));
        assertEquals("Mario Rossi - Via Roma 10, 20121 Milano (MI) - ITALIA", text(detail, R.id.textView_bill));
        assertEquals("Bonifico bancario", text(detail, R.id.textView_method));
        assertEquals("Paga ora", text(detail, R.id.pay_now_btn));

        detail.findViewById(R.id.pay_now_btn).performClick();
        Intent dropIn = assertDropInStarted(detail, "190.00");
        // An OK result with an empty intent counts as a completed payment. The detail then shows
        // its progress view while it loads again.
        shadowOf(detail).receiveResult(dropIn, Activity.RESULT_OK, new Intent());
        assertTrue(detail.findViewById(R.id.container_progress).isShown());
        waitUntil(() -> !detail.findViewById(R.id.container_progress).isShown());
        // After reloading, the same order is shown again.
        assertEquals("Ordine n. ORD-2026-0121", text(detail, R.id.textView_title));
        // A completed payment must not show the cancelled-payment message.
        assertFalse(shows(detail.getWindow().getDecorView(), "Pagamento annullato"));
    }

    @Test
    public void anErrorArrivingAfterTheDetailWasLeftIsDropped() throws IOException {
        logIn(42);
        // The detail request is held while the screen is built. Once awaitHeld returns, the
        // request has reached the server, and the screen is then destroyed, so the answer comes to
        // an activity that no longer exists.
        hold("detailOrder.php", true, () -> {
            ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                            .putExtra("result", "DetailOrder").putExtra("orderid", "9003")).setup();
            awaitHeld();
            detail.pause().stop().destroy();
        });
    }

    /** Like waitUntil, with the clock running, for Picasso's batched deliveries. */
    private static void waitWithClock(BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by 20 ms, so deliveries that Picasso posts
        // with a delay can run before the condition is checked.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static boolean isPicassoImage(ImageView view) {
        // True only when the drawable's simple class name is PicassoDrawable. The class is matched
        // by name rather than by instanceof.
        return view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Logs the user in, has the cart answer "SectionOrder" and waits for the list. */
    private void openOrders(int userId, int rows) {
        logIn(userId);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The cart button starts ShoppingCartActivity for a result. The cart screen is never
        // built; its answer is handed to MainActivity directly.
        activity.findViewById(R.id.container_shopping_cart).performClick();
        ShadowActivity.IntentForResult cart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShoppingCartActivity.class.getName(), cart.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(cart.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", Constants.SECTION_ORDER));
        // MainActivity swaps the fragment in asynchronously, so the test waits for OrderFragment
        // before looking up its views.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrderFragment);
        list = activity.findViewById(R.id.recyclerView_order);
        refresh = activity.findViewById(R.id.refresh);
        // Waits for loading to end and for exactly rows children to be laid out. With 0 rows this
        // ends once the empty list has finished loading.
        waitUntil(() -> !refresh.isRefreshing() && list.getChildCount() == rows);
    }

    /** Taps the list's row and opens the detail screen it asks for. */
    private DetailActivity openDetail(int position, String orderId) {
        // The tap target is the row's inner row_container, not the row view itself.
        list.getChildAt(position).findViewById(R.id.row_container).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DetailOrder", intent.getStringExtra("result"));
        assertEquals(orderId, intent.getStringExtra("orderid"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Detail content is ready only when the page is visible and the progress view has gone.
        waitUntil(() -> detail.findViewById(R.id.container_page).isShown()
                && !detail.findViewById(R.id.container_progress).isShown());
        return detail;
    }

    private static void assertInvoiceOpened(Activity activity, String path) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The invoice is opened by URI with the application/pdf type, under the CRM base URL.
        assertEquals(CRM.baseUrl() + path, intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        // The URL is then fetched for real, so a 200 reply with a PDF body type proves the invoice
        // exists on the server.
        HttpURLConnection c = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("application/pdf", c.getContentType());
        c.disconnect();
    }

    private static Intent assertDropInStarted(Activity activity, String amount) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DropInActivity.class.getName(), intent.getComponent().getClassName());
        DropInRequest request = intent.getParcelableExtra(DropInRequest.EXTRA_CHECKOUT_REQUEST);
        assertEquals(Constants.TOKENIZATION_KEY, request.getAuthorization());
        // getAmount is looked up by reflection and made accessible before it is called. The amount
        // is compared as a String, such as "190.00".
        Method getAmount = DropInRequest.class.getDeclaredMethod("getAmount");
        getAmount.setAccessible(true);
        assertEquals(amount, getAmount.invoke(request));
        return intent;
    }

    /** Another device orders course 101 for user 42 through the CRM. */
    private static void placeOrderElsewhere() throws Exception {
        // A CRM token is fetched first from token.php; saveOrder.php takes it alongside the order
        // parameters.
        String token = post("token.php", new JSONObject().put("user", "user@company.example")
                .put("password", "YOUR_TOKEN_PASSWORD")).getJSONObject("result").getString("TokenString");
        JSONObject article = new JSONObject("{\"type\":\"TRAINING\",\"id\":\"101\",\"price\":\"390.00\",\"vatqty\":22,\"vatcode\":\"22\"}");
        // totPrice is the article price plus its 22% VAT: 390.00 × 1.22 = 475.80, the price later
        // seen in the list's new first row.
        JSONObject params = new JSONObject().put("userid", "42").put("articles", new org.json.JSONArray().put(article))
                .put("totPrice", "475.80").put("billAddress", 303).put("sendAddress", 301).put("payType", 1)
                .put("couponCode", "").put("discount", "0").put("delivery", "0");
        JSONObject reply = post("saveOrder.php", new JSONObject().put("token", token).put("params", params));
        // A reply without success:true fails the test here, rather than letting a later count
        // check fail.
        assertTrue(reply.getJSONObject("result").getBoolean("success"));
    }

    private static JSONObject post(String name, JSONObject body) throws Exception {
        // Sends the JSON body as UTF-8 in a POST and parses the whole reply as one JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL_CRM + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an HTTP error status, so a refused request
        // fails the test here.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as a single token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private String row(int position) {
        View row = list.getChildAt(position);
        // Joins number, date and price with single spaces, the form the list tests compare
        // against.
        return text(row, R.id.order_number) + " " + text(row, R.id.order_date) + " " + text(row, R.id.order_price);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // id must name a TextView under parent; its text is returned as a String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
