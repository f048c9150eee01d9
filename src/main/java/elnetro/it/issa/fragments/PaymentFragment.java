/*
 * Lets the user pick single payment or instalments for the order held by the parent
 * CheckoutFragment, using options fetched from the CRM endpoint paymentType.php. Each time the tab
 * becomes visible, it sends the user id, coupon discount, delivery surcharge and product list,
 * then fills the price views and stores the instalment dates and amounts. The two radio buttons
 * are kept mutually exclusive by hand, and each one's listener writes the chosen pay type, and the
 * instalment fields or nulls, onto the parent's order object. The summary button advances the
 * parent to its next page.
 */
package elnetro.it.issa.fragments;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The root views, the rows and the summary button all share one click handler, which compares the
 * clicked view by identity.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PaymentFragment";
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Values written as the order's pay type: 1 for single payment, 2 for instalments.
     */
    int payTypeUnic = 1;
    int payTypeRateal = 2;

    CheckoutFragment parentFragment;

    /**
     * Instalment amounts and due dates as returned by the server; they stay null until
     * setPaymentInfo has parsed a rate array.
     */
    String firstEndRate, secondEndRate, firstRate, secondRate;

    @BindView(R.id.payment_title)
    protected TextView paymentTitle;

    @BindView(R.id.method_title)
    protected TextView methodTitle;

    @BindView(R.id.textView_unic_price)
    protected TextView textViewUnicPrice;

    @BindView(R.id.textView_rate_price)
    protected TextView textViewRatePrice;

    @BindView(R.id.textView_rate_info)
    protected TextView textViewRateInfo;

    @BindView(R.id.unic_solution_btn)
    protected RadioButton unicSolutionBtn;

    @BindView(R.id.rateal_solution_btn)
    protected RadioButton ratealSolutionBtn;

    @BindView(R.id.paypal_btn)
    protected RadioButton paypalBtn;

    @BindView(R.id.go_to_summary_btn)
    protected Button goToSummaryBtn;

    @BindView(R.id.container_unic_payment)
    protected LinearLayout containerUnicPayment;

    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.container_rateal_payment)
    protected LinearLayout containerRatealPayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The fragment must be nested inside a CheckoutFragment, because the cast throws
        // ClassCastException for any other parent type.
        parentFragment = (CheckoutFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        ButterKnife.bind(this, view);

        setCustomFonts();

        // Tints the indeterminate spinner blue by multiplying its drawable with the color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), PorterDuff.Mode.MULTIPLY);

        goToSummaryBtn.setOnClickListener(this);
        containerUnicPayment.setOnClickListener(this);
        containerRatealPayment.setOnClickListener(this);

        unicSolutionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    // Unchecking the other button is what keeps the two choices exclusive, and
                    // choosing single payment clears any instalment data already copied onto the
                    // order.
                    ratealSolutionBtn.setChecked(false);

                    parentFragment.getDetailOrder().setPayType(payTypeUnic);
                    parentFragment.getDetailOrder().setFirstRate(null);
                    parentFragment.getDetailOrder().setFirstRateEnd(null);
                    parentFragment.getDetailOrder().setSecondRate(null);
                    parentFragment.getDetailOrder().setSecondRateEnd(null);
                }
            }
        });

        ratealSolutionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    unicSolutionBtn.setChecked(false);

                    parentFragment.getDetailOrder().setPayType(payTypeRateal);
                    // Copies whatever rate values were last parsed; before the server answers
                    // these are null, so the order gets null instalments.
                    parentFragment.getDetailOrder().setFirstRate(firstRate);
                    parentFragment.getDetailOrder().setFirstRateEnd(firstEndRate);
                    parentFragment.getDetailOrder().setSecondRate(secondRate);
                    parentFragment.getDetailOrder().setSecondRateEnd(secondEndRate);
                }
            }
        });

        // Selecting here fires the listener at once, so the order starts with pay type 1 and no
        // instalment fields before any server data arrives.
        unicSolutionBtn.setChecked(true);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the tab becomes visible it logs a screen event and reloads the payment
        // options, so coupon or address changes made on earlier tabs are picked up.
        if (visible) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.tab_payment));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            setPaymentInfo();
        }
    }



    @Override
    public void onClick(View view) {
        // Tapping anywhere on a payment row checks its radio button, and the radio button's
        // listener then updates the order.
        if(view == containerUnicPayment) unicSolutionBtn.setChecked(true);
        if(view == containerRatealPayment) ratealSolutionBtn.setChecked(true);

        if(view == goToSummaryBtn) {
            parentFragment.nextPage();
        }
    }

    /**
     * Hides the page behind a spinner, then runs two asynchronous steps: a token request, then the
     * payment-type request sent from its success callback.
     */
    private void setPaymentInfo() {
        containerPage.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);

        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // Callbacks can arrive after the fragment has left its activity, where getString
                // and getActivity would fail, so they return early.
                if (!isAdded()) return;
                try {
                    String tokenString = result.getJSONObject("result").getString("TokenString");

                    JSONObject checkJson = new JSONObject();
                    JSONObject params = new JSONObject();

                    checkJson.put("token", tokenString);
                    params.put("userid", Preferences.getCurrentUserId());
                    // A missing coupon value is sent as the string "0".
                    params.put("discount", (parentFragment.getDetailOrder().getCouponValue() != null)
                            ? parentFragment.getDetailOrder().getCouponValue() : "0");
                    // The country is upper-cased with Locale.ROOT, so "Italia" and "italia" both
                    // match and send "0"; any other non-null country, such as "Francia", sends
                    // FOREIGN_TAX, while a null country sends "0".
                    params.put("delivery", (parentFragment.getDetailOrder().getDeliveryNation() != null &&
                            !parentFragment.getDetailOrder().getDeliveryNation().toUpperCase(Locale.ROOT).equals("ITALIA"))
                                ? Constants.FOREIGN_TAX : "0");

                    Product[] products = parentFragment.getDetailOrder().getProducts();
                    JSONArray jsonArray = new JSONArray();

                    // Each product becomes an article object holding its type, id and price.
                    for(Product product : products) {
                        JSONObject articleItem = new JSONObject();
                        articleItem.put("type", product.getProductType());
                        articleItem.put("id", product.getProductId());
                        articleItem.put("price", product.getProductPrice());
                        jsonArray.put(articleItem);
                    }

                    params.put("articles", jsonArray);

                    checkJson.put("params",params);

                    JsonObjectRequest checkOutRequest = new JsonObjectRequest(Request.Method.POST,
                            Constants.URL_CRM + "paymentType.php", checkJson,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!isAdded()) return;
                                    try {
                                        JSONObject resultObj = response.getJSONObject("result");
                                        // The server marks the result with a success flag, so a
                                        // false value is treated as an error even though the HTTP
                                        // request succeeded.
                                        if(resultObj.getBoolean("success")) {

                                            // Without a single-payment option, its row is hidden
                                            // and instalments are selected below.
                                            if(resultObj.has("pagamento_unico")) {
                                                JSONObject unicObj = resultObj.getJSONObject("pagamento_unico");
                                                textViewUnicPrice.setText(getString(R.string.euro_placeholder,unicObj.getString("price")));
                                                // The single-payment price is stored as the order
                                                // total and takes precedence over the instalment
                                                // total computed below.
                                                parentFragment.getDetailOrder().setTotPrice(unicObj.getString("price"));
                                            } else {
                                                containerUnicPayment.setVisibility(View.GONE);
                                            }

                                            if(resultObj.has("rate")) {
                                                JSONArray ratearr = resultObj.getJSONArray("rate");
                                                double totRateal = 0;
                                                StringBuilder ratePayTxt = new StringBuilder();
                                                for(int i=0; i<ratearr.length(); i++) {
                                                    JSONObject ratObj = ratearr.getJSONObject(i);
                                                    // The first entry fills the first-rate fields; every
                                                    // later entry overwrites the second-rate fields, so
                                                    // with three entries the second fields hold the
                                                    // third one.
                                                    if(i>0) {
                                                        ratePayTxt.append("\n");
                                                        secondRate = ratObj.getString("price");
                                                        secondEndRate = ratObj.getString("date");
                                                    } else {
                                                        firstRate = ratObj.getString("price");
                                                        firstEndRate = ratObj.getString("date");
                                                    }
                                                    // Adds a line such as "name: 120.50€ - date", with
                                                    // lines separated by newlines.
                                                    ratePayTxt.append(ratObj.getString("name"))
                                                            .append(": ")
                                                            .append(ratObj.getString("price"))
                                                            .append("\u20ac ")
                                                            .append("- ")
                                                            .append(ratObj.getString("date"));

                                                    // Prices are summed as doubles and shown in
                                                    // euros and cents, "120.50" and "79.50" as "200.00".
                                                    totRateal += Double.parseDouble(ratObj.getString("price"));
                                                }
                                                // Locale.US forces a dot as decimal separator with
                                                // two decimals, whatever the device locale is.
                                                String totRatealText = String.format(Locale.US, "%.2f", totRateal);
                                                containerRatealPayment.setVisibility(View.VISIBLE);
                                                textViewRatePrice.setText(getString(R.string.euro_placeholder,totRatealText));
                                                textViewRateInfo.setText(ratePayTxt);

                                                // The total comes from the instalments only when no
                                                // total was stored yet, which is the case when no
                                                // single price has been set.
                                                if(parentFragment.getDetailOrder().getTotPrice() == null)
                                                    parentFragment.getDetailOrder().setTotPrice(totRatealText);
                                            }

                                            // Selected only once the rates are read, since the
                                            // listener copies them onto the order.
                                            if(!resultObj.has("pagamento_unico")) {
                                                ratealSolutionBtn.setChecked(true);
                                            }
                                        } else {
                                            // On a false success flag the snackbar is anchored to
                                            // the activity's container view and the spinner is
                                            // hidden.
                                            Snackbar.make(getActivity().findViewById(R.id.container),R.string.general_error,Snackbar.LENGTH_LONG)
                                                    .show();
                                            containerProgress.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Reached after success, after a false success flag and after
                                    // a parse error alike, so the page is shown in each of these
                                    // cases.
                                    containerPage.setVisibility(View.VISIBLE);
                                    containerProgress.setVisibility(View.GONE);
                                }

                            },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            if (!isAdded()) return;
                            // On a network or HTTP error only the spinner is hidden, and the page
                            // container stays hidden.
                            Snackbar.make(getActivity().findViewById(R.id.container),R.string.general_error,Snackbar.LENGTH_LONG)
                                    .show();
                            containerProgress.setVisibility(View.GONE);
                        }
                    });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(checkOutRequest);

                } catch (JSONException e) {
                    // Reached when the token response lacks result.TokenString or the payload
                    // cannot be built, in which case no payment request is sent.
                    e.printStackTrace();
                    Snackbar.make(getActivity().findViewById(R.id.container),R.string.general_error,Snackbar.LENGTH_LONG)
                            .show();
                    containerProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setCustomFonts() {
        // The font is loaded from the app assets on each call; only the two title views use it.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        paymentTitle.setTypeface(typeface);
        methodTitle.setTypeface(typeface);
    }
}
