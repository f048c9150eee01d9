/*
 * Shows one order's detail, its payment state and its products, and lets the user pay or open an
 * invoice. setOrderInfo first fetches a token through TokenHelper, then posts the user id and
 * order id to detailOrder.php and fills the views from the "result" object. If the response has a
 * "rates" array, it builds one row per installment; otherwise it configures the single pay button.
 * A pay click stores the amount in a field and starts the Braintree drop-in, and a successful
 * result in onActivityResult calls setOrderInfo again to reload the order. Products are parsed
 * into the list that the RecyclerView adapter shares.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braintreepayments.api.dropin.DropInRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.adapters.ProductAdapter;
import elnetro.it.issa.models.Event;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends Fragment {

    /**
     * Ties the drop-in launch in braintreeSubmit to the check in onActivityResult; results that
     * carry any other code are ignored here.
     */
    private static final int REQUEST_CODE = 899;
    private static final String TAG = "OrderDetailFragment";
    private FirebaseAnalytics firebaseAnalytics;

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;

    @BindView(R.id.progress_loading)
    protected RelativeLayout progressLoading;

    @BindView(R.id.textView_title)
    protected TextView textViewTitle;

    @BindView(R.id.textView_pay_complete)
    protected TextView textViewPayComplete;

    @BindView(R.id.textView_shipment)
    protected TextView textViewShipment;

    @BindView(R.id.textView_bill)
    protected TextView textViewBill;

    @BindView(R.id.textView_payment)
    protected TextView textViewPayment;

    @BindView(R.id.textView_method)
    protected TextView textViewMethod;

    @BindView(R.id.textView_import)
    protected TextView textViewImport;

    @BindView(R.id.textView_total)
    protected TextView textViewTotal;

    @BindView(R.id.textView_title_pay_complete)
    protected TextView textViewTitlePayComplete;

    @BindView(R.id.textView_title_shipment)
    protected TextView textViewTitleShipment;

    @BindView(R.id.textView_title_bill)
    protected TextView textViewTitleBill;

    @BindView(R.id.textView_title_payment)
    protected TextView textViewTitlePayment;

    @BindView(R.id.textView_title_method)
    protected TextView textViewTitleMethod;

    @BindView(R.id.container_rate)
    protected RelativeLayout containerRate;

    @BindView(R.id.container_row_rate)
    protected LinearLayout containerRowRate;

    @BindView(R.id.container_btn)
    protected LinearLayout containerBtn;

    @BindView(R.id.textView_title_rate)
    protected TextView textViewTitleRate;

    @BindView(R.id.pay_now_btn)
    protected Button payNowBtn;

    @BindView(R.id.recyclerView_articles)
    protected RecyclerView recyclerViewArticles;
    ProductAdapter productAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * The same list instance is handed to ProductAdapter in initList, and the response handler
     * clears and refills it in place before notifying, so it must never be reassigned.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * Read from the "orderid" argument in onCreate, so the fragment must be created with an
     * arguments bundle that contains it; the value is sent to the server as "userorderid".
     */
    private String orderId;

    /**
     * Set by a pay button's click handler just before braintreeSubmit, which turns a decimal comma
     * into a dot and passes the value to the drop-in.
     */
    private String amount;
    /**
     * Id of the installment whose pay button was clicked; only installment rows set it, and the
     * single pay button does not.
     */
    private String rateal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // getArguments is dereferenced directly, so a fragment created without arguments fails
        // here with a NullPointerException.
        orderId = getArguments().getString("orderid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        ButterKnife.bind(this, view);

        setCustomFonts();
        // The page stays hidden until the detail response has been handled; the progress container
        // shown in setOrderInfo covers the wait.
        containerPage.setVisibility(View.INVISIBLE);
        // Tints the spinner blue by multiplying its drawable with the colour resource.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue),
                PorterDuff.Mode.MULTIPLY);
        // initList must run before setOrderInfo, because the response handler calls
        // productAdapter.notifyDataSetChanged and would find no adapter otherwise.
        initList();
        setOrderInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio Ordine");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onStop() {
        // Volley's cancelAll(Object) drops only requests tagged with this fragment, so the
        // response callbacks still check isAdded before they touch any views.
        super.onStop();
        RequestQueue queue = RequestHandler.getInstance(getActivity()).getRequestQueue();

        //Cancel the request queue
        if(queue != null){
            queue.cancelAll(this);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the order so that a paid installment or order shows its new state; a
        // cancel shows a dedicated message and any other code shows the generic error. Each
        // Snackbar is anchored on the activity's R.id.container view.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setOrderInfo();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Snackbar.make(getActivity().findViewById(R.id.container), R.string.user_cancel_payment, Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private void setOrderInfo() {
        // The overlay is hidden again by the detail response, by its error listener or by the
        // token-parsing catch below.
        containerProgress.setVisibility(View.VISIBLE);
        // The work runs in two steps: the detail request is built only inside the token callback,
        // so it is never sent without a token.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback(){
            @Override
            public void onSuccessResponse(JSONObject response) {
                //Initialize the token var
                String tokenString = null;
                try {
                    //if token request is success parse the json to get it
                    tokenString = response.getJSONObject("result").getString("TokenString");
                    JSONObject jsonObject = new JSONObject();
                    JSONObject params = new JSONObject();

                    //Create the json object to post at the server
                    jsonObject.put("token", tokenString);
                    params.put("userid", Preferences.getCurrentUserId());
                    params.put("userorderid", orderId);
                    jsonObject.put("params", params);

                    //Initialize JsonObjectRequest. If success parse the result to show the order detail
                    JsonObjectRequest detailOrderRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "detailOrder.php", jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override public void onResponse(JSONObject response) {
                                    // The response can arrive after the fragment is detached, when
                                    // getActivity would return null; in that case the whole result
                                    // is ignored.
                                    if(isAdded()){
                                        try {
                                            JSONObject resultObj = response.getJSONObject("result");

                                            // Each field replaces the layout's default text only
                                            // when the server value is non-empty; a missing key
                                            // makes getString throw, which skips every later field
                                            // and also the product list.
                                            if(resultObj.getString("number_order").length() > 0){
                                                textViewTitle.setText(getActivity().getString(R.string.order_placeholder, resultObj.getString("number_order")));
                                            }

                                            if(resultObj.getString("payComplete").length() > 0){
                                                textViewPayComplete.setText(resultObj.getString("payComplete"));
                                            }

                                            if(resultObj.getString("sendAddress").length() > 0){
                                                textViewShipment.setText(resultObj.getString("sendAddress"));
                                            }

                                            if(resultObj.getString("billAddress").length() > 0){
                                                textViewBill.setText(resultObj.getString("billAddress"));
                                            }

                                            if(resultObj.getString("pay_type").length() > 0){
                                                textViewPayment.setText(resultObj.getString("pay_type"));
                                            }

                                            if(resultObj.getString("pay_method").length() > 0){
                                                textViewMethod.setText(resultObj.getString("pay_method"));
                                            }

                                            if(resultObj.getString("price").length() > 0){
                                                textViewImport.setText(getActivity().getString(R.string.euro_placeholder, resultObj.getString("price")));
                                            }

                                            // A "rates" array means installment mode: the single
                                            // pay button container is hidden and each installment
                                            // gets its own row with its own button.
                                            if(resultObj.has("rates")) {
                                                JSONArray ratesArray = resultObj.getJSONArray("rates");
                                                containerRate.setVisibility(View.VISIBLE);
                                                // Old rows are cleared first, so the reload that
                                                // follows a payment does not add a second set of
                                                // rows.
                                                containerRowRate.removeAllViews();
                                                containerBtn.setVisibility(View.GONE);

                                                for(int i = 0; i < ratesArray.length(); i++){
                                                    JSONObject obj = ratesArray.getJSONObject(i);
                                                    RelativeLayout row = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.row_rate_layout, containerRowRate, false);

                                                    TextView textViewRate = row.findViewById(R.id.text);
                                                    // The row label is built from the installment's
                                                    // number, price and date through the
                                                    // rate_title_placeholder format string.
                                                    textViewRate.setText(getActivity().getString(R.string.rate_title_placeholder, (obj.getInt("number")), obj.getString("price"), obj.getString("date")));

                                                    Button button = row.findViewById(R.id.pay_btn);

                                                    // A confirmed installment gets an invoice button
                                                    // pointing at CRM_DOC_INDEX plus its urlInvoice. An
                                                    // unconfirmed one gets a pay button that captures
                                                    // that installment's own price and id.
                                                    boolean confirmed = obj.getBoolean("confirmed");
                                                    if(confirmed) {
                                                        final String invoice = Constants.CRM_DOC_INDEX + obj.getString("urlInvoice");
                                                        button.setText(getString(R.string.view_invoice));
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                openInvoiceDoc(invoice);
                                                            }
                                                        });
                                                    } else {

                                                        final String price = obj.getString("price");
                                                        final String rateid = obj.getString("id");
                                                        button.setText(getString(R.string.pay_now));
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // The click copies this row's values into the shared
                                                                // fields, because braintreeSubmit reads amount from
                                                                // the field rather than from a parameter.
                                                                amount = price;
                                                                rateal = rateid;
                                                               braintreeSubmit();
                                                            }
                                                        });
                                                    }

                                                    containerRowRate.addView(row);
                                                }
                                            } else {
                                                // Without rates, the order is paid as a whole. Only
                                                // the exact, case-sensitive status "CONFERMATO"
                                                // switches the button to opening the invoice; any
                                                // other status offers payment of the full price.
                                                if(resultObj.getString("payComplete").equals("CONFERMATO")) {
                                                    final String invoice = Constants.CRM_DOC_INDEX + resultObj.getString("urlInvoice");
                                                    payNowBtn.setText(getString(R.string.view_invoice));
                                                    payNowBtn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            openInvoiceDoc(invoice);
                                                        }
                                                    });
                                                } else {
                                                    final String price = resultObj.getString("price");
                                                    payNowBtn.setText(getString(R.string.pay_now));
                                                    payNowBtn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            amount = price;
                                                            braintreeSubmit();
                                                        }
                                                    });
                                                }
                                            }

                                            // "products" is parsed last. If an earlier field
                                            // throws, the clear below is never reached, and the
                                            // list keeps and shows its previous contents.
                                            JSONArray productsArray = resultObj.getJSONArray("products");
                                            productList.clear();
                                            for(int i = 0; i < productsArray.length(); i++){
                                                JSONObject jsonProduct = productsArray.getJSONObject(i);
                                                Product p = new Product();
                                                p.setProductName(jsonProduct.getString("name"));
                                                p.setProductPrice(jsonProduct.getString("price"));
                                                // The VAT value arrives as a string and is parsed to
                                                // an integer; for example "22" becomes 22.
                                                p.setProductIva(Integer.valueOf(jsonProduct.getString("iva")));

                                                // Each product carries an Event holding the date,
                                                // image path and city that the adapter displays with
                                                // it.
                                                Event e = new Event();
                                                e.setDate(jsonProduct.getString("date"));
                                                e.setImagePath(jsonProduct.getString("image"));
                                                e.setLocationCity(jsonProduct.getString("location"));
                                                p.setEvent(e);

                                                productList.add(p);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                        }
                                        // These lines run after a successful parse and also after
                                        // a caught JSONException, so the page is revealed with
                                        // whichever fields were set before the failure.
                                        productAdapter.notifyDataSetChanged();
                                        containerPage.setVisibility(View.VISIBLE);
                                        containerProgress.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        // On a network or HTTP error the overlay is hidden, but containerPage is
                        // not made visible here; on a first load it stays invisible, as set in
                        // onCreateView.
                        @Override public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            if(isAdded()){
                                Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                containerProgress.setVisibility(View.GONE);
                            }
                        }
                    });

                    //Add the request to the request queue
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(detailOrderRequest);
                } catch (JSONException e) {
                    // Reached when the token response lacks the expected keys or the request body
                    // cannot be built; the detail request is then never queued.
                    e.printStackTrace();
                    if(isAdded()){
                        Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                        containerProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initList(){
        // The adapter holds productList by reference; this is what lets the response handler
        // update rows by refilling the list and calling notifyDataSetChanged.
        productAdapter = new ProductAdapter(getActivity(), productList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewArticles.setLayoutManager(layoutManager);
        recyclerViewArticles.setAdapter(productAdapter);
        // Stops the list from scrolling on its own, so it moves together with its scrolling
        // parent.
        recyclerViewArticles.setNestedScrollingEnabled(false);
        recyclerViewArticles.addItemDecoration(new DividerItemDecoration(recyclerViewArticles.getContext(), DividerItemDecoration.VERTICAL));
    }

    private void braintreeSubmit() {
        // The drop-in receives the amount as a string with a dot as the decimal separator; for
        // example "12,50" becomes "12.50". replace(char, char) swaps every comma, not just the
        // first.
        if(amount != null && amount.length() > 0 && amount.contains(",")){
            amount = amount.replace(',', '.');
        }
        // The drop-in is started from the fragment, so its result comes back to this fragment's
        // onActivityResult under REQUEST_CODE.
        DropInRequest dropInRequest = new DropInRequest()
                .tokenizationKey(Constants.TOKENIZATION_KEY)
                .amount(amount);
        startActivityForResult(dropInRequest.getIntent(getActivity()), REQUEST_CODE);
    }

    private void openInvoiceDoc(String invoiceFile) {
        // Rejects null, an empty string and the literal text "null", which org.json's getString
        // returns for a JSON null value.
        if(invoiceFile != null && invoiceFile.length() > 0 && !invoiceFile.equals("null")){
            if(!invoiceFile.startsWith("http://") && !invoiceFile.startsWith("https")){
                invoiceFile = "http://" + invoiceFile;
            }

            // The first intent has only a URI and the PDF MIME type, with no action set; if no
            // activity matches it, the fallback opens the bare URI with ACTION_VIEW.
            Intent intent = new Intent();
            intent.setDataAndType(Uri.parse(invoiceFile), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            try {
                getActivity().startActivity(intent);
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoiceFile));
                getActivity().startActivity(i);
            }
        } else {
            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
        }
    }

    private void setCustomFonts() {
        // Loads the semi-bold font from assets on each call and applies it to the section titles,
        // the total and the amount fields.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        textViewTitlePayComplete.setTypeface(typeface);
        textViewTitleShipment.setTypeface(typeface);
        textViewTitleBill.setTypeface(typeface);
        textViewTitlePayment.setTypeface(typeface);
        textViewTitleMethod.setTypeface(typeface);
        textViewTotal.setTypeface(typeface);
        textViewImport.setTypeface(typeface);
        textViewTitleRate.setTypeface(typeface);
    }

}
