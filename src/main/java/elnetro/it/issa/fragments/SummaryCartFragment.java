/*
 * Shows the last checkout step. It lists the cart stored in Preferences and fills the shipment,
 * billing, total and payment text from the parent CheckoutFragment's detail order. When the save
 * button is pressed, it sends the order to the CRM server. The order text is rebuilt in
 * setUserVisibleHint each time the page becomes visible, not when the view is built. Saving first
 * gets a token through TokenHelper, then posts a JSON body to saveOrder.php on the shared Volley
 * queue. On success the stored cart is cleared, and once the confirmation dialog closes the
 * activity finishes with RESULT_OK.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import elnetro.it.issa.adapters.ProductAdapter;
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

public class SummaryCartFragment extends Fragment {
    private static final String TAG = "SummaryCartFragment";

    /**
     * Overlay made visible on click and hidden again when a save reply or error arrives.
     */
    @BindView(R.id.progress_loading)
    protected RelativeLayout progressLoading;

    @BindView(R.id.recyclerView_articles)
    protected RecyclerView recyclerViewArticles;

    @BindView(R.id.textView_title_shipment)
    protected TextView textViewTitleShipment;

    @BindView(R.id.textView_shipment)
    protected TextView textViewShipment;

    @BindView(R.id.textView_title_bill)
    protected TextView textViewTitleBill;

    @BindView(R.id.textView_bill)
    protected TextView textViewBill;

    @BindView(R.id.textView_title_payment)
    protected TextView textViewTitlePayment;

    @BindView(R.id.textView_payment)
    protected TextView textViewPayment;

    @BindView(R.id.textView_title_method)
    protected TextView textViewTitleMethod;

    @BindView(R.id.textView_method)
    protected TextView textViewMethod;

    @BindView(R.id.textView_total)
    protected TextView textViewTotal;

    @BindView(R.id.textView_import)
    protected TextView textViewImport;

    /**
     * Disabled on click to block a second submit; only the failure paths re-enable it, so after a
     * confirmed order it stays off until the activity finishes.
     */
    @BindView(R.id.save_order_btn)
    protected Button saveOrderBtn;

    /**
     * Source of every order value (addresses, total, pay type, coupon, nation), used both for
     * display and for the request body.
     */
    CheckoutFragment parentFragment;

    ProductAdapter productAdapter;

    RecyclerView.LayoutManager layoutManager;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Codes compared with getPayType(): 1 selects the unic_solution_payment text and 2 the
     * rateal_payment text; any other value leaves textViewPayment unchanged.
     */
    int payTypeUnic,
            payTypeRateal;

    /**
     * Starts as an empty list; initList replaces it with the list from Preferences, which is the
     * list the adapter shows and saveOrder walks to build the articles array.
     */
    List<Product> productList;

    public SummaryCartFragment() {
        payTypeUnic=1;
        payTypeRateal=2;
        productList= new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed by setUserVisibleHint, which logs a view event each time this page is shown.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The cast throws if the parent is of another type; everything shown or sent about the
        // order is read through this field.
        parentFragment=(CheckoutFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_cart, container, false);
        // Binding must come before setCustomFonts and initList, since both use the bound views.
        ButterKnife.bind(this, view);

        setCustomFonts();

        initList();
        saveOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the overlay shown before any network call starts, so
                // a double tap cannot queue the order twice.
                v.setEnabled(false);
                progressLoading.setVisibility(View.VISIBLE);
                saveOrder();
            }
        });


        return view;
    }

    /**
     * Only on becoming visible does this log a VIEW_ITEM event with the summary tab name and
     * rebuild the order text, so the text matches the detail order at that moment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.tab_summary));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            setOrderInfo();
        }

    }

    /**
     * A null address or total leaves the earlier text in place rather than clearing it. The total
     * fills the euro_placeholder format: for example, a total of "25.00" is passed as that string
     * into the placeholder. The method line is set to the paypal_method text whatever the pay type
     * is.
     */
    private void setOrderInfo() {
        //Shipment
        if(parentFragment.getDetailOrder().getSendAddressName()!= null){
            textViewShipment.setText(parentFragment.getDetailOrder().getSendAddressName());
        }

        //Bill
        if(parentFragment.getDetailOrder().getBillAddressName() !=null){
            textViewBill.setText(parentFragment.getDetailOrder().getBillAddressName());
        }

        //Total
        if(parentFragment.getDetailOrder().getTotPrice()!=null){
            String totPrice= parentFragment.getDetailOrder().getTotPrice();
            textViewImport.setText(getActivity().getString(R.string.euro_placeholder, totPrice));
        }

         //Pay type
        if(parentFragment.getDetailOrder().getPayType()== payTypeUnic){
            textViewPayment.setText(getString(R.string.unic_solution_payment));
        }
        else if(parentFragment.getDetailOrder().getPayType()== payTypeRateal){
            textViewPayment.setText(getString(R.string.rateal_payment));
        }

        textViewMethod.setText(getString(R.string.paypal_method));
    }

    /**
     * Works in two chained steps. TokenHelper fetches a token, and only inside its success
     * callback is the saveOrder.php request built and queued, so the order is never sent without a
     * token.
     */
    private void saveOrder() {
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // Left before the token came: the order is not sent.
                if (!isAdded()) return;
                try {
                    // The token is read from result.TokenString; a missing key throws
                    // JSONException and ends in the outer catch, which restores the button and
                    // overlay.
                    String token= response.getJSONObject("result").getString("TokenString");


                    // Body shape is {token, params:{userid, articles, totPrice, billAddress,
                    // sendAddress, payType, couponCode, discount, delivery}}.
                    JSONObject body= new JSONObject();
                    JSONObject params = new JSONObject();
                    body.put("token", token);
                    params.put("userid",Preferences.getCurrentUserId());
                    JSONArray articles= new JSONArray();
                    // Builds one JSON object per cart product with type, id, price, vatqty and
                    // vatcode; only products of type MEMBERSHIP also carry expirationDate.
                    for (int i=0; i<productList.size(); i++){
                        JSONObject article= new JSONObject();
                        Product product= productList.get(i);
                        article.put("type", product.getProductType());
                        article.put("id", product.getProductId());
                        article.put("price", product.getProductPrice());
                        article.put("vatqty", product.getProductIva());
                        article.put("vatcode", product.getProductIvaCode());
                        if(product.getProductType().equals("MEMBERSHIP"))
                            article.put("expirationDate", product.getProductExpirationDate());
                        articles.put(article);
                    }

                    params.put("articles",articles);
                    params.put("totPrice", parentFragment.getDetailOrder().getTotPrice());
                    params.put("billAddress", parentFragment.getDetailOrder().getBillAddress());
                    params.put("sendAddress", parentFragment.getDetailOrder().getSendAddress());
                    params.put("payType", parentFragment.getDetailOrder().getPayType());

                    // Without a coupon the server gets an empty code and discount "0"; with one,
                    // both the code and its value come from the detail order.
                    String couponCode="", discount="0";

                    if(parentFragment.getDetailOrder().getCouponCode()!=null) {
                        couponCode = parentFragment.getDetailOrder().getCouponCode();
                        discount = parentFragment.getDetailOrder().getCouponValue();
                    }

                    params.put("couponCode", couponCode);
                    params.put("discount", discount);

                    // Delivery stays "0" when the nation is null or upper-cases to ITALIA (for
                    // example "Italia" becomes "ITALIA"); any other nation sends
                    // Constants.FOREIGN_TAX. Locale.ROOT keeps the upper-casing the same on every
                    // device locale.
                    String delivery="0";
                    if(parentFragment.getDetailOrder().getDeliveryNation()!=null &&
                            !parentFragment.getDetailOrder().getDeliveryNation().toUpperCase(Locale.ROOT).equals("ITALIA"))
                        delivery=Constants.FOREIGN_TAX;

                    params.put("delivery", delivery);

                    body.put("params", params);


                    // Posts to the CRM base URL plus saveOrder.php; the reply is read as
                    // {result:{success:boolean}}.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "saveOrder.php", body,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject result=response.getJSONObject("result");
                                        // Hidden before the success test, so the overlay goes away
                                        // on both outcomes of a well-formed reply.
                                        progressLoading.setVisibility(View.GONE);
                                        if(result.getBoolean("success")) {
                                            Preferences.setCurrentShoppingCart(null);
                                            // Left while the order was sent: the cart is
                                            // still emptied, with no screen to tell.
                                            if (!isAdded()) return;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setCancelable(true);
                                            builder.setMessage(R.string.order_confirmed);
                                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Because the dialog is cancelable, back or an outside
                                            // tap dismisses it just like OK, and every dismissal
                                            // finishes the activity with Constants.SECTION_ORDER
                                            // under the "result" extra.
                                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", Constants.SECTION_ORDER);
                                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                                    getActivity().finish();
                                                }
                                            });
                                            builder.show();
                                        } else{
                                            if (!isAdded()) return;
                                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                            saveOrderBtn.setEnabled(true);
                                        }
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                        if (!isAdded()) return;
                                        Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                        saveOrderBtn.setEnabled(true);
                                        progressLoading.setVisibility(View.GONE);
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    if (!isAdded()) return;
                                    saveOrderBtn.setEnabled(true);
                                    progressLoading.setVisibility(View.GONE);
                                    Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();

                                }
                            });


                    // Queued on the RequestHandler singleton; the callbacks run later, which is
                    // why they check isAdded before calling getActivity.
                    RequestHandler.getInstance(getActivity()).
                            addToRequestQueue(request);

                } catch (JSONException e){
                    e.printStackTrace();
                    saveOrderBtn.setEnabled(true);
                    progressLoading.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Points productList at the stored cart so the adapter and saveOrder share one list. Nested
     * scrolling is turned off, which leaves scrolling to the enclosing layout, and a vertical
     * divider separates the rows.
     */
    private void initList() {
            productList= Preferences.getCurrentShoppingCart();
        productAdapter= new ProductAdapter(getActivity(),productList);
        layoutManager= new LinearLayoutManager(getActivity());
        recyclerViewArticles.setLayoutManager(layoutManager);
        recyclerViewArticles.setAdapter(productAdapter);
        recyclerViewArticles.setNestedScrollingEnabled(false);
        recyclerViewArticles.addItemDecoration(new DividerItemDecoration(recyclerViewArticles.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Loads the SemiBold font asset and applies it to the four section titles, the total label and
     * the amount; createFromAsset throws if the asset is absent.
     */
    private void setCustomFonts(){
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        textViewTitleShipment.setTypeface(type);
        textViewTitleBill.setTypeface(type);
        textViewTitlePayment.setTypeface(type);
        textViewTitleMethod.setTypeface(type);
        textViewTotal.setTypeface(type);
        textViewImport.setTypeface(type);

    }
}
