/*
 * Shows the cart saved in Preferences as a swipe-to-delete list, keeps a running total with VAT
 * and an optional coupon discount, and hands the chosen products to CheckoutFragment. initList
 * loads the list, and calculateTotalProduct redraws the amount each time the list or coupon
 * changes. verifyCoupon posts the cart to the server and stores the returned discount. Every
 * removal clears the coupon, recomputes the total and writes the list back to Preferences. Order
 * state lives in the host ShoppingCartActivity's DetailOrder, which this screen fills with
 * products and coupon and partly resets on every resume.
 */
package elnetro.it.issa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.adapters.ShoppingCartAdapter;
import elnetro.it.issa.models.DetailOrder;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ShoppingCartFragment.class.getSimpleName();

    // ButterKnife
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    /**
     * Visible only while couponValue is non-empty; calculateTotalProduct toggles it together with
     * textViewDiscountValue.
     */
    @BindView(R.id.container_discount)
    protected RelativeLayout containerDiscount;
    @BindView(R.id.recyclerView_products)
    protected RecyclerView recyclerViewProducts;
    @BindView(R.id.editText_discount)
    protected EditText editTextDiscount;
    @BindView(R.id.progress_bar_discount)
    protected ProgressBar progressBarDiscount;
    @BindView(R.id.textView_discount)
    protected TextView textViewDiscount;
    @BindView(R.id.textView_discount_value)
    protected TextView textViewDiscountValue;
    @BindView(R.id.apply_discount_btn)
    protected Button applyDiscountBtn;
    @BindView(R.id.textView_total)
    protected TextView textViewTotal;
    @BindView(R.id.textView_import)
    protected TextView textViewImport;
    @BindView(R.id.proceed_order_btn)
    protected Button proceedOrderBtn;
    /**
     * Swapped with containerPage, so exactly one of the two is visible depending on whether
     * productList is empty; initList, onSwiped and the book dialog all repeat this check.
     */
    @BindView(R.id.empty_view)
    protected TextView emptyView;

    // RecyclerView adapter
    ShoppingCartAdapter shoppingCartAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Built by setupItemTouchHelper and attached to the RecyclerView in initList; it handles left
     * swipes only.
     */
    ItemTouchHelper itemTouchHelper;

    private FirebaseAnalytics firebaseAnalytics;

    // Lista
    List<Product> productList = new ArrayList<>();

    // Sconto
    private String couponCode, couponValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here so that the instance exists before onResume logs to it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // Must run before any @BindView field is touched; setCustomFonts, the progress bar tint
        // and initList below all dereference bound views.
        ButterKnife.bind(this, view);

        // Imposta il font personalizzato.
        setCustomFonts();
        // Cambia il colore della ProgressBar arrotondata.
        progressBarDiscount.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), android.graphics.PorterDuff.Mode.MULTIPLY);

        // Lista prodotti.
        initList();

        // Bottoni.
        applyDiscountBtn.setOnClickListener(this);
        proceedOrderBtn.setOnClickListener(this);

        // productList stays the empty ArrayList until initList replaces it with the stored cart.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logga l'apertura dello screen su Firebase Analytics
        Bundle bundle = new Bundle();
        // Logs each appearance of the screen, including a return from CheckoutFragment via the
        // back stack, as a VIEW_ITEM event with category "screen".
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Carrello");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Resets the address, payment and total fields of the shared DetailOrder on every resume,
        // so checkout choices made earlier are dropped when the user comes back; coupon fields are
        // not reset here.
        clearOrder();
    }

    @Override
    public void onClick(View v) {

        // Both buttons are checked with separate ifs against the bound views; one click can only
        // match one of them.
        if (v == applyDiscountBtn){
            // Trimmed, so a code made only of spaces becomes empty and no request is sent; nothing
            // is sent for an empty cart either.
            couponCode = editTextDiscount.getText().toString().trim();
            // Nasconde la tastiera.
            hideSoftKeyboard();
            // Verifico se il codice sconto è stato inserito.
            if (couponCode.length() > 0 && !productList.isEmpty()) {
                // Verifica il codice sconto.
                verifyCoupon();
            }
        }

        // An empty cart makes this button do nothing.
        if (v == proceedOrderBtn){
            if (!productList.isEmpty()) {
                // Riempio l'array di prodotti nel detailOrder.
                Product[] products = new Product[productList.size()];
                // Copies the list into an array in cart order, because DetailOrder takes products
                // as an array.
                for (int i = 0; i < productList.size(); i++){
                    products[i] = productList.get(i);
                }
                // Coupon code and value were already stored in DetailOrder by verifyCoupon, so
                // only the products are added here.
                getDetailOrder().setProducts(products);

                // Sostituisce il fragment.
                FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new CheckoutFragment());
                // Puts the transaction on the back stack, so Back returns to this fragment and
                // onResume runs again.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

    }

    /**
     * Two chained asynchronous calls: TokenHelper first obtains a token, and only its success
     * callback builds and queues the coupon request. On success the discount is stored and the
     * total is redrawn. Each handler in this chain hides the progress bar again.
     */
    private void verifyCoupon(){

        // Avvia la progress bar.
        progressBarDiscount.setVisibility(View.VISIBLE);

        // Recupera il tokenString.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    // Passa il tokenString.
                    String tokenString = result.getJSONObject("result").getString("TokenString");
                    // Crea l'Object JSON.
                    JSONObject jsonObject = new JSONObject();
                    // The request body is {"token": ..., "params": {"userid", "code",
                    // "articles"}}; jsonObject is the outer object and mainObject the params.
                    JSONObject mainObject = new JSONObject();
                    // Array degli articoli.
                    JSONArray jsonArray = new JSONArray();
                    // One entry per cart product, in list order, with its type, id, price, VAT
                    // rate and VAT code, so the server can check the code against the exact cart
                    // contents.
                    for (int i = 0; i < productList.size() ; i++){
                        JSONObject articleObject = new JSONObject();
                        articleObject.put("type", productList.get(i).getProductType());
                        articleObject.put("id", productList.get(i).getProductId());
                        articleObject.put("price", productList.get(i).getProductPrice());
                        articleObject.put("vatqty", productList.get(i).getProductIva());
                        articleObject.put("vatcode", productList.get(i).getProductIvaCode());
                        jsonArray.put(articleObject);
                    }

                    jsonObject.put("token", tokenString);
                    mainObject.put("userid", Preferences.getCurrentUserId());
                    mainObject.put("code", couponCode);
                    mainObject.put("articles", jsonArray);
                    jsonObject.put("params", mainObject);

                    // Invia la richiesta di verifica del codice sconto al WebServer.
                    final JsonObjectRequest request_discount = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "discountCoupon.php", jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        // A reply without "result" or "success" throws
                                        // JSONException and ends in the coupon_not_valid dialog. A
                                        // reply with success false only shows the generic error
                                        // Snackbar.
                                        JSONObject result = response.getJSONObject("result");
                                        boolean success = result.getBoolean("success");

                                        if (success) {

                                            // Kept as the server's string; calculateTotalProduct
                                            // parses it with Double.parseDouble and subtracts it
                                            // from the total.
                                            couponValue= result.getString("discount");
                                            // Riempio il detailOrder con i dati dello sconto.
                                            getDetailOrder().setCouponCode(couponCode);
                                            getDetailOrder().setCouponValue(couponValue);
                                            // Calcola il totale con lo sconto.
                                            calculateTotalProduct();
                                        }
                                        else {

                                            // When success is false, any couponValue set by an
                                            // earlier successful check stays in place.
                                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setCancelable(true);
                                        builder.setMessage(R.string.coupon_not_valid);
                                        builder.show();

                                    }
                                    // Runs after both the success path and the JSONException
                                    // dialog.
                                    progressBarDiscount.setVisibility(View.GONE);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Network or HTTP failure: only a generic Snackbar, and the coupon
                            // state is left as it was.
                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                            progressBarDiscount.setVisibility(View.GONE);

                        }
                    });
                    // Queued on the shared RequestHandler queue; the response listeners run later,
                    // after this callback has returned.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(request_discount);

                } catch (JSONException e) {
                    // Thrown while building the request, for example when the token reply lacks
                    // "result" or "TokenString"; nothing is sent.
                    e.printStackTrace();
                    progressBarDiscount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads the stored cart, wires adapter, layout manager, divider and swipe helper, then shows
     * either the list with its total or the empty view.
     */
    private void initList(){

        // Lista prodotti.
        productList = Preferences.getCurrentShoppingCart();
        // Crea l'adapter.
        shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), productList);
        // Crea il layoutManager.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewProducts.setLayoutManager(layoutManager);
        // Imposta il RecyclerView.
        recyclerViewProducts.setAdapter(shoppingCartAdapter);
        recyclerViewProducts.setNestedScrollingEnabled(false);
        recyclerViewProducts.addItemDecoration(new DividerItemDecoration(recyclerViewProducts.getContext(), DividerItemDecoration.VERTICAL));
        // Imposta swipe to delete.
        setupItemTouchHelper();
        // setupItemTouchHelper must run first, because it is what creates itemTouchHelper.
        itemTouchHelper.attachToRecyclerView(recyclerViewProducts);

        if (productList.isEmpty()){
            containerPage.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            containerPage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Skipped for an empty cart, so textViewImport keeps its layout default.
            calculateTotalProduct();
        }
    }

    /**
     * Sums each product's price plus its VAT rounded to cents, subtracts the coupon amount if one
     * is held, and writes the result with two decimals.
     */
    private void calculateTotalProduct(){

        double total = 0;
        double price = 0;
        double itemVat = 0;

        for (int i = 0; i < productList.size(); i++){
            Product product = productList.get(i);
            // An exact "0" string is skipped. Other zero spellings such as "0.00" are parsed and
            // add nothing.
            if (!product.getProductPrice().equals("0")) {
                price = Double.parseDouble(product.getProductPrice());
                total += price;

                if (product.getProductIva() != 0) {
                    // VAT is getProductIva percent, rounded to the cent: price 19.99 at 22 gives
                    // 19.99*22 = 439.78, rounded to 440, divided by 100 = 4.40, so the item adds
                    // 24.39.
                    itemVat = Math.round((price * product.getProductIva())) / 100.0;
                    total += itemVat;
                }
            }
        }

        // Aggiungo il prezzo con lo sconto.
        if (couponValue != null && couponValue.length() > 0){
            // The coupon is a fixed amount, not a percentage: a cart of 24.39 with coupon "5"
            // shows 19.39. Nothing stops the total from going negative.
            total -= Double.parseDouble(couponValue);
            containerDiscount.setVisibility(View.VISIBLE);
            // Shows the coupon amount as the server sent it, not reformatted.
            textViewDiscountValue.setText(getString(R.string.discount_placeholder, couponValue));
        }
        else {
            containerDiscount.setVisibility(View.GONE);
            textViewDiscountValue.setText("");
        }

        // Aggiorna il totale.
        textViewImport.setText(getString(R.string.euro_placeholder, String.format(Locale.US, "%.2f", total)));
    }

    /**
     * Removes the row and rebinds the rows below it, whose numbers come from their position, so
     * the list always reads 1..n.
     */
    private void removeProduct(int position) {
        productList.remove(position);
        shoppingCartAdapter.notifyItemRemoved(position);
        // For example, removing position 2 from five rows leaves four, so rows 2..3 (count 4 - 2 =
        // 2) are rebound.
        shoppingCartAdapter.notifyItemRangeChanged(position, productList.size() - position);
    }

    private void setCustomFonts() {
        // Loads the asset on each call; it is used only once per view creation.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        textViewTotal.setTypeface(font);
        textViewImport.setTypeface(font);
        textViewDiscount.setTypeface(font);
        textViewDiscountValue.setTypeface(font);
    }

    // DetailOrder dell'ordine
    private DetailOrder getDetailOrder() {
        // Precondition: the fragment must be hosted by ShoppingCartActivity, otherwise this cast
        // throws ClassCastException. Every DetailOrder read and write in this class goes through
        // here.
        return ((ShoppingCartActivity)getContext()).getDetailOrder();
    }

    /**
     * Nulls or zeroes the shipping address, billing address, payment instalments and total price
     * in DetailOrder. Products and coupon are left as they are.
     */
    private void clearOrder() {

        // Pulisco il detailOrder
        // Indirizzo di spedizione.
        getDetailOrder().setSendAddressName(null);
        getDetailOrder().setSendAddress(0);
        getDetailOrder().setDeliveryNation(null);
        // Indirizzo di fatturazione.
        getDetailOrder().setBillAddressName(null);
        getDetailOrder().setBillAddress(0);
        // Pagamento.
        getDetailOrder().setPayType(0);
        getDetailOrder().setFirstRate(null);
        getDetailOrder().setFirstRateEnd(null);
        getDetailOrder().setSecondRate(null);
        getDetailOrder().setSecondRateEnd(null);
        // Importi.
        getDetailOrder().setTotPrice(null);
    }

    /**
     * Called after every removal, because the discount was validated against the previous article
     * list. It clears both this fragment's copy and DetailOrder's copy, and empties the input
     * field.
     */
    private void clearDiscount() {
        // Pulisco il detailOrder dal codice sconto.
        editTextDiscount.setText("");
        couponCode = null;
        couponValue = null;
        getDetailOrder().setCouponCode(null);
        getDetailOrder().setCouponValue(null);
    }

    // ItemTouchHelper for Swipe to Delete the Product from the shopping cart.
    private void setupItemTouchHelper() {

        // Drag flags 0 and swipe flag LEFT: rows cannot be reordered and can only be swiped to the
        // left.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable icon;
            int iconMargin;
            ColorDrawable background;
            // Becomes true once initViews has built the background and icon; onChildDraw checks it
            // so they are built only once.
            boolean initiated;

            private void initViews() {
                // Colore di background.
                background = new ColorDrawable(Color.RED);
                // Icona di background.
                icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // Horizontal gap in pixels between the icon and the row's right edge.
                iconMargin = 50;

                initiated = true;
            }

            // Returning false rejects every move; with drag flags 0 none is offered anyway.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // used for up and down movements
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {

                // Read once and captured by the dialog listeners below, which use it after the
                // swipe has finished.
                final int itemPosition = viewHolder.getAdapterPosition();

                // Effetto swipe solo se non è un libro. Altrimenti, mostra un AlertDialog per cancellare il libro acquistato.
                if (productList.get(itemPosition).isBook()) {

                    // Books are never removed by the swipe itself. The dialog decides, and its
                    // dismiss listener does the empty-view check and the save, which is why this
                    // branch returns before the common tail.
                    showAlertBook(itemPosition);
                    return;
                }
                else if (productList.get(itemPosition).getProductType().equals("TRAINING")) {

                    // Removing a training also removes every book whose getIsFor equals the
                    // training id. The index p refers to the list after the training was removed,
                    // which matches the adapter; going backwards, a removal shifts no book unseen.
                    String idTraining = productList.get(itemPosition).getProductId();
                    // Cancello il training.
                    removeProduct(itemPosition);
                    // Pulisco lo sconto.
                    clearDiscount();
                    // Ciclo nella lista e cancello il libro relativo al training.
                    for (int p = productList.size() - 1; p >= 0; p--){
                        Product product = productList.get(p);
                        if (product.isBook() && product.getIsFor().equals(idTraining)) {
                            removeProduct(p);
                        }
                    }
                }
                else if (productList.get(itemPosition).getProductType().equals("MEMBERSHIP")) {

                    // Controlla sul carrello che non sia presente un training o un seminario.
                    int count = 0;
                    // Counts TRAINING and SEMINARIO items. Any count above zero blocks removing
                    // the membership; only zero versus non-zero matters.
                    for (int f = 0; f < productList.size(); f++){
                        Product product = productList.get(f);
                        if (product.getProductType().equals("TRAINING") || product.getProductType().equals("SEMINARIO")) {
                            count++;
                        }
                    }

                    if (count > 0){

                        // ERRORE: c'è almeno un training o un seminario nel carrello.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.membership_required_msg);
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Rebinds the refused row so it is drawn back in place instead of
                                // staying swiped away.
                                shoppingCartAdapter.notifyItemChanged(itemPosition);
                            }
                        });
                        builder.show();
                    }
                    else {
                        // CANCELLA: non c'è nessun training o seminario nel carrello.
                        // Rimuovi la Membership.
                        removeProduct(itemPosition);
                        // Pulisco lo sconto.
                        clearDiscount();
                    }
                }
                else{
                    // Any other product type is removed directly.
                    removeProduct(itemPosition);
                    // Pulisco lo sconto.
                    clearDiscount();
                }

                // Common tail for the training, membership and other branches. It also runs when a
                // membership removal was refused, in which case it just recomputes and saves an
                // unchanged list.
                if (productList.isEmpty()){
                    containerPage.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    containerPage.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Calcola i prezzi totali.
                    calculateTotalProduct();
                }

                // Save shopping cart.
                Preferences.setCurrentShoppingCart(productList);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Rows without an adapter position, such as one just removed, get no background or
                // icon.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // not interested in those
                    return;
                }
                // first time
                if (!initiated) {
                    // Lazy so the drawable is loaded only when a swipe is first drawn, using the
                    // activity context.
                    initViews();
                }
                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // dX is negative when swiping left, so the red strip grows from the right edge.
                // For example, right edge 1080 and dX -300 give a background from 780 to 1080.
                background.draw(c);
                // draw delete icon, vertically centered
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicHeight();
                int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - iconMargin;
                // Centers the icon vertically: a 200 px row and a 48 px icon give top = rowTop +
                // 76.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                icon.draw(c);

                // Called after the background and icon are drawn, so the default drawing of the
                // translated row goes on top of them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };
        // The helper is only created here; attaching it to the list happens in initList.
        itemTouchHelper = new ItemTouchHelper(simpleCallback);
    }

    // Hide Soft Keyboard.
    private void hideSoftKeyboard() {
        // Uses the focused view's window token; with no focused view the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Elimina il libro dal carrello.
    private void showAlertBook(final int position){

        // ERROR: L'utente vuole eliminare il libro acquistato col training.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Tells the user the book is tied to a purchase; OK removes it and Cancel keeps it.
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.book_required_msg);
        builder.setCancelable(true);
        // Removal happens here, but the refresh and save happen in the dismiss listener, which
        // also runs after this click.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rimuovi il libro.
                removeProduct(position);
                // Pulisco lo sconto.
                clearDiscount();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the dismiss listener then restores the row.
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on OK, Cancel, back press or outside tap, so the empty view, total and
                // saved cart are always brought up to date after the dialog.
                shoppingCartAdapter.notifyItemChanged(position);

                if (productList.isEmpty()){
                    containerPage.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    containerPage.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Calcola i prezzi totali.
                    calculateTotalProduct();
                }

                // Save shopping cart.
                Preferences.setCurrentShoppingCart(productList);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are recolored after show(), because getButton only returns them once the
        // dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.light_blue));

    }
}
