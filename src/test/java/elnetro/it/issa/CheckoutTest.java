/*
 * Walks the checkout that ShoppingCartActivity's proceed button opens: a CheckoutFragment whose
 * ViewPager holds the shipping address, billing address, payment and summary pages at positions 0
 * to 3, each a child fragment. Tests reach a page through page, read its address list by laying it
 * out and waiting for the server's rows, and tap tabs or buttons. For each refusal they assert
 * both the dialog shown and the page that stays. proceed sets cart and checkout, so it must run
 * before page, tabs or assertRefused. The leaving tests hold one endpoint's request through
 * AppTestBase.hold and destroy the activity meanwhile, then let the answer reach the app.
 */
package elnetro.it.issa;

import static elnetro.it.issa.CartTest.dialogMessage;
import static elnetro.it.issa.CartTest.idle;
import static elnetro.it.issa.CartTest.store;
import static elnetro.it.issa.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elnetro.it.issa.activities.AddressActivity;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.fragments.BillAddressFragment;
import elnetro.it.issa.fragments.CheckoutFragment;
import elnetro.it.issa.fragments.OrderFragment;
import elnetro.it.issa.fragments.PaymentFragment;
import elnetro.it.issa.fragments.ShipAddressFragment;
import elnetro.it.issa.fragments.SummaryCartFragment;
import elnetro.it.issa.util.Preferences;

/**
 * Checkout against the stand-in: the address tabs and their rule, AddressActivity's form, the
 * payment types, the summary and the saved order through to MainActivity's orders list.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

    // 390 net, the seeded price of training 101; with its VAT and the membership 565.80 before any coupon.
    private static final String TRAINING = "{productId:'101',productName:'Corso Milano',productPrice:'390.00',productIva:22,productIvaCode:'22',productType:'TRAINING'}";

    /**
     * Set by proceed to the latest cart activity. Strings, dialogs, results and the order's
     * details are read from it.
     */
    private ShoppingCartActivity cart;
    private CheckoutFragment checkout;

    /**
     * Runs the looper after the click so the fragment transaction commits; only then is
     * CheckoutFragment found in R.id.container.
     */
    private void proceed(ShoppingCartActivity shoppingCart) {
        cart = shoppingCart;
        cart.findViewById(R.id.proceed_order_btn).performClick();
        idle();
        checkout = (CheckoutFragment) cart.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Pages are child fragments of CheckoutFragment, so a page the ViewPager has not created yet
     * is not in the list. The method then throws rather than returning null, which is why tests
     * select the tab before asking for its page.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : checkout.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private TabLayout tabs() {
        return checkout.getView().findViewById(R.id.tabs);
    }

    /**
     * The ViewPager's own position. assertRefused checks it together with the selected tab, since
     * a refusal must leave both on the same page.
     */
    private int currentPage() {
        return ((ViewPager) checkout.getView().findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static RecyclerView list(Fragment page, int id) {
        RecyclerView list = page.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** Waits for the tab's address list to hold n rows, and gives each row's info line. */
    private static List<String> addresses(Fragment page, int n) {
        // Each poll lays the list out again, since rows are bound only by a layout pass after the
        // server's answer fills the adapter.
        waitUntil(() -> list(page, R.id.recyclerView_address).getAdapter().getItemCount() == n);
        RecyclerView list = list(page, R.id.recyclerView_address);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The info line joins the address fields with spaces; tests match on its start or on a
            // part of it.
            rows.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.textView_address_info));
        }
        return rows;
    }

    /** Taps the address row whose info line contains the text. */
    private static void pick(Fragment page, String info) {
        RecyclerView list = list(page, R.id.recyclerView_address);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.textView_address_info).contains(info)) {
                // Taps row_container inside the first row whose info line contains the text, then
                // runs the looper so the pick's effects, such as a dialog, happen.
                row.findViewById(R.id.row_container).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no address " + info);
    }

    private void selectTab(int position) {
        tabs().getTabAt(position).select();
        idle();
    }

    /** A tap that must be refused with the given message, leaving the checkout on its page. */
    private void assertRefused(Runnable tap, int message, int stayOn) {
        // Keeping the previous dialog lets assertNotSame prove that this tap showed a new one;
        // otherwise a dialog left from an earlier refusal with the same message would pass.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap.run();
        idle();
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(cart.getString(message), dialogMessage());
        // The pager and the tab strip must both stay on stayOn, e.g. 0 when the billing tab is
        // tapped without a shipping address.
        assertEquals(stayOn, currentPage());
        assertTrue(tabs().getTabAt(stayOn).isSelected());
    }

    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches with equals on the adapter's item, so the item must be a String equal to the
            // label given.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Picks the Milan addresses on both address tabs, staying on the billing tab. */
    private void toPayment() {
        // Waits for user 42's two rows on each tab before picking, since a tap needs bound rows.
        ShipAddressFragment ship = page(ShipAddressFragment.class);
        addresses(ship, 2);
        pick(ship, "Via Roma");
        selectTab(1);
        BillAddressFragment bill = page(BillAddressFragment.class);
        addresses(bill, 2);
        pick(bill, "Via Roma");
    }

    /** Picks the Milan addresses and leaves the payment tab for the summary once it shows. */
    private void toSummary() {
        toPayment();
        selectTab(2);
        View payment = page(PaymentFragment.class).getView();
        // Waits until the payment page has finished loading (container_page shown) before
        // selecting the summary tab, so the payment tab's requests are answered first.
        waitUntil(() -> payment.findViewById(R.id.container_page).isShown());
        selectTab(3);
    }

    /** Taps, and destroys the cart activity once the app has sent its request to the endpoint, before the answer comes. */
    private static void leaveWhilePending(ActivityController<ShoppingCartActivity> controller, String endpoint, Runnable tap)
            throws IOException {
        // offline is false, so once the activity is gone the held request goes through and its
        // answer is delivered to the destroyed screen.
        hold(endpoint, false, () -> {
            tap.run();
            // Waits until the request has been sent and is blocked, so the destroy falls between
            // sending and answering.
            awaitHeld();
            // pause, stop and destroy run in the order an activity goes through when it is
            // finished.
            controller.pause().stop().destroy();
        });
    }

    private ActivityController<ShoppingCartActivity> proceedFromCart() {
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup();
        proceed(controller.get());
        return controller;
    }

    @Test
    public void addressTabsListTheUsersAddressesAndNeedOneToBeLeft() {
        // CartTest's training costs 100 net, not this class's 390.
        store(42, CartTest.TRAINING, CartTest.SEMINAR);
        proceed(CartTest.openCart());

        ShipAddressFragment ship = page(ShipAddressFragment.class);
        List<String> shipping = addresses(ship, 2);
        // User 42's shipping addresses come in this order: the Milan one, then the Paris one.
        assertTrue(shipping.get(0).startsWith("Via Roma 10 20121 Milano MI"));
        assertTrue(shipping.get(1).startsWith("Rue de Rivoli 5 75001 Paris FRANCIA"));
        // With no shipping address, both the tab and the next button are refused and the checkout
        // stays on page 0.
        assertRefused(() -> selectTab(1), R.string.address_shipment_required, 0);
        assertRefused(() -> ship.getView().findViewById(R.id.go_to_bill_btn).performClick(), R.string.address_shipment_required, 0);

        pick(ship, "Paris");
        // A foreign address shows the delivery surcharge, 40 here, and the address id 302 becomes
        // the order's send address.
        assertEquals(cart.getString(R.string.foreign_shipment_msg, "40"), dialogMessage());
        assertEquals(302, cart.getDetailOrder().getSendAddress());
        // A tab past the billing one needs a billing address too.
        assertRefused(() -> selectTab(2), R.string.address_billing_required, 0);
        selectTab(1);
        // Once a shipping address is picked, the billing tab opens.
        assertEquals(1, currentPage());

        BillAddressFragment bill = page(BillAddressFragment.class);
        List<String> billing = addresses(bill, 2);
        // Billing rows also carry the fiscal code or VAT number of the address.
        assertTrue(billing.get(0).startsWith("Via Roma 10 20121 Milano MI RSSMRA80A01F205X"));
        assertTrue(billing.get(1).startsWith("Viale Monza 120 20127 Milano MI 01234567890"));
        assertRefused(() -> selectTab(2), R.string.address_billing_required, 1);
        assertRefused(() -> bill.getView().findViewById(R.id.go_to_payment_btn).performClick(), R.string.address_billing_required, 1);

        pick(bill, "Viale Monza");
        // The picked billing address's id, 304, is written into the order.
        assertEquals(304, cart.getDetailOrder().getBillAddress());
        bill.getView().findViewById(R.id.go_to_payment_btn).performClick();
        idle();
        // The next button moves the pager to the payment page, position 2.
        assertEquals(2, currentPage());

        // 150 net, 183 with VAT, plus the foreign delivery: below the instalments' threshold, a single payment.
        PaymentFragment payment = page(PaymentFragment.class);
        waitUntil(() -> payment.getView().findViewById(R.id.container_page).isShown());
        assertEquals("223.00 €", text(payment.getView(), R.id.textView_unic_price));
        assertFalse(payment.getView().findViewById(R.id.container_rateal_payment).isShown());
        // With only the single payment offered, the order's pay type is 1.
        assertEquals(1, cart.getDetailOrder().getPayType());
    }

    @Test
    public void theAddressFormChecksItsFieldsAndANewAddressReloadsTheTab() {
        store(42, CartTest.SEMINAR);
        proceed(CartTest.openCart());
        ShipAddressFragment ship = page(ShipAddressFragment.class);
        addresses(ship, 2);

        // The add button starts AddressActivity for a result, and the shipping tab passes
        // addresstypeidFk 2.
        ship.getView().findViewById(R.id.add_address_fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("addresstypeidFk", 0));

        // The form is built from the captured intent, as the system would start it.
        AddressActivity form = Robolectric.buildActivity(AddressActivity.class, started.intent).setup().get();
        // The form loads its choices from the server before container_page shows.
        waitUntil(() -> form.findViewById(R.id.container_page).isShown());
        Spinner nation = form.findViewById(R.id.spinner_address_nation);
        assertEquals(8, nation.getCount()); // "select" and the seven nations
        assertEquals(form.getString(R.string.select), nation.getSelectedItem());

        form.findViewById(R.id.add_address_btn).performClick();
        // An empty form is refused with the required-fields message.
        assertEquals(form.getString(R.string.address_form_required), dialogMessage());

        type(form, R.id.editText_address_name, "Mario");
        type(form, R.id.editText_address_surnname, "Rossi");
        type(form, R.id.editText_address_cf, "RSSMRA80A01F205X");
        type(form, R.id.editText_address_vat, "01234567890");
        type(form, R.id.editText_address, "Via Torino");
        type(form, R.id.editText_address_number, "7");
        type(form, R.id.editText_address_cap, "10121");
        type(form, R.id.editText_address_city, "Torino");
        type(form, R.id.editText_address_prov, "TO");
        choose(form.findViewById(R.id.spinner_address_person_type), "Privato");
        choose(nation, "ITALIA");
        // Without a region the form still refuses.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.add_address_btn).performClick();
        // assertNotSame proves that this second refusal showed a new dialog carrying the same
        // message.
        assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(form.getString(R.string.address_form_required), dialogMessage());

        choose(form.findViewById(R.id.spinner_address_region), "Piemonte");
        form.findViewById(R.id.add_address_btn).performClick();
        // The confirmation dialog shows only after the server has saved the address; its positive
        // button finishes the form with RESULT_OK.
        waitUntil(() -> form.getString(R.string.address_confirmed).equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Hands the form's result back to the cart activity, which reloads the shipping tab. A
        // third row then appears whose info line ends with the nation and the region.
        shadowOf(cart).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(addresses(ship, 3).contains("Via Torino 7 10121 Torino TO RSSMRA80A01F205X 01234567890 ITALIA Piemonte "));
    }

    @Test
    public void aConfirmedOrderEmptiesTheCartAndOpensTheOrdersList() {
        store(42, TRAINING, CartTest.MEMBERSHIP);
        // Starting from MainActivity lets the test carry the cart's result back to it at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.container_shopping_cart).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ShoppingCartActivity shoppingCart = Robolectric.buildActivity(ShoppingCartActivity.class, started.intent).setup().get();
        ((EditText) shoppingCart.findViewById(R.id.editText_discount)).setText("SCONTO10");
        shoppingCart.findViewById(R.id.apply_discount_btn).performClick();
        // Waits for the coupon to be accepted before proceeding, so the 10 discount is in every
        // later total.
        waitUntil(() -> shoppingCart.findViewById(R.id.container_discount).isShown());
        proceed(shoppingCart);

        ShipAddressFragment ship = page(ShipAddressFragment.class);
        addresses(ship, 2);
        pick(ship, "Via Roma");
        // Moves between pages with the next buttons rather than the tabs.
        ship.getView().findViewById(R.id.go_to_bill_btn).performClick();
        idle();
        BillAddressFragment bill = page(BillAddressFragment.class);
        addresses(bill, 2);
        pick(bill, "Via Roma");
        bill.getView().findViewById(R.id.go_to_payment_btn).performClick();
        idle();

        // 565.80 with VAT less the coupon's 10: above 300, so three monthly instalments are offered too.
        View payment = page(PaymentFragment.class).getView();
        waitUntil(() -> payment.findViewById(R.id.container_page).isShown());
        assertEquals("555.80 €", text(payment, R.id.textView_unic_price));
        // 555.80 / 3 = 185.266…, so the first two instalments are 185.26 each and the third takes
        // the remainder: 555.80 - 370.52 = 185.28. The due dates are a month apart.
        assertEquals("Rata 1: 185.26€ - 17/12/2026\nRata 2: 185.26€ - 17/01/2027\nRata 3: 185.28€ - 17/02/2027",
                text(payment, R.id.textView_rate_info));
        assertEquals("555.80 €", text(payment, R.id.textView_rate_price));
        // Choosing the instalments sets the order's pay type to 2.
        payment.findViewById(R.id.container_rateal_payment).performClick();
        assertEquals(2, cart.getDetailOrder().getPayType());
        payment.findViewById(R.id.go_to_summary_btn).performClick();
        idle();
        assertEquals(3, currentPage());

        View summary = page(SummaryCartFragment.class).getView();
        RecyclerView lines = list(page(SummaryCartFragment.class), R.id.recyclerView_articles);
        // Two lines, the training and the membership, in cart order.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Corso Milano", text(lines.findViewHolderForAdapterPosition(0).itemView, R.id.product_title));
        // Both summary fields show the Milan address picked on each tab, with its nation and
        // region.
        assertEquals("Via Roma 10 20121 Milano MI RSSMRA80A01F205X ITALIA Lombardia ", text(summary, R.id.textView_shipment));
        assertEquals("Via Roma 10 20121 Milano MI RSSMRA80A01F205X ITALIA Lombardia ", text(summary, R.id.textView_bill));
        assertEquals(cart.getString(R.string.rateal_payment), text(summary, R.id.textView_payment));
        assertEquals("555.80 €", text(summary, R.id.textView_import));

        summary.findViewById(R.id.save_order_btn).performClick();
        // The cart is already emptied when the confirmation shows, before the dialog is dismissed.
        waitUntil(() -> cart.getString(R.string.order_confirmed).equals(dialogMessage()));
        assertEquals(0, Preferences.getCurrentShoppingCartCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(cart.isFinishing());
        Intent result = shadowOf(cart).getResultIntent();
        // The result extra names the section MainActivity is to show.
        assertEquals("SectionOrder", result.getStringExtra("result"));

        // Passing the cart's result to MainActivity switches it to OrderFragment.
        shadowOf(main).receiveResult(started.intent, shadowOf(cart).getResultCode(), result);
        idle();
        Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(orders instanceof OrderFragment);
        // The orders list reaches four rows. The first row is the order just saved, at the
        // discounted total.
        waitUntil(() -> list(orders, R.id.recyclerView_order).getAdapter().getItemCount() == 4);
        View newest = list(orders, R.id.recyclerView_order).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ORD-2026-0122", text(newest, R.id.order_number));
        assertEquals("555.80 €", text(newest, R.id.order_price));
    }

    @Test
    public void leavingTheSummaryWhileTheOrderIsSent() throws IOException {
        // Left before the token came: no order is sent and the cart keeps its item.
        store(42, CartTest.SEMINAR);
        // The controller is kept so that the activity can be destroyed while a request is held.
        ActivityController<ShoppingCartActivity> controller = proceedFromCart();
        toSummary();
        View save = page(SummaryCartFragment.class).getView().findViewById(R.id.save_order_btn);
        // token.php is the request that saving sends first, and the activity is destroyed while it
        // is held.
        leaveWhilePending(controller, "token.php", save::performClick);
        // The stored cart still holds the seminar, and the second run proceeds from it.
        assertEquals(1, Preferences.getCurrentShoppingCartCount());

        // Left while the order was sent: the confirmed order still empties the cart.
        ActivityController<ShoppingCartActivity> again = proceedFromCart();
        // Reaches the summary again in a fresh activity with the same stored cart.
        toSummary();
        View saveAgain = page(SummaryCartFragment.class).getView().findViewById(R.id.save_order_btn);
        // This time token.php is answered and saveOrder.php is the request that is held.
        leaveWhilePending(again, "saveOrder.php", saveAgain::performClick);
        // The cart is emptied although no screen remains to show the confirmation.
        assertEquals(0, Preferences.getCurrentShoppingCartCount());
    }

    @Test
    public void leavingThePaymentTabWhileItLoads() throws IOException {
        store(42, CartTest.SEMINAR);
        ActivityController<ShoppingCartActivity> controller = proceedFromCart();
        toPayment();
        // No assertion follows: the test passes when the late answers reach the destroyed screen
        // without an exception.
        leaveWhilePending(controller, "token.php", () -> tabs().getTabAt(2).select());

        ActivityController<ShoppingCartActivity> again = proceedFromCart();
        toPayment();
        // token.php goes through this time and paymentType.php is held, covering the payment
        // page's other load request.
        leaveWhilePending(again, "paymentType.php", () -> tabs().getTabAt(2).select());
    }
}
