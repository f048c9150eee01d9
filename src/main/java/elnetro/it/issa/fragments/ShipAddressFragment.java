/*
 * Lists the current user's addresses of type 2 inside a CheckoutFragment and lets the user go on
 * to billing only once one of them is chosen. onCreateView binds the views, attaches an adapter
 * over addressList and starts a refresh. Each refresh clears the parent order's send-address
 * choice, gets a token, and then posts it with the user id and type to listAddresses.php,
 * rebuilding the list from the reply. The add button opens AddressActivity, and an OK result from
 * it starts another refresh. The billing button moves to the next page only while the order holds
 * a nonzero send address; otherwise it shows a dialog.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.AddressActivity;
import elnetro.it.issa.adapters.AddressAdapter;
import elnetro.it.issa.models.Address;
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

/**
 * Acts as its own refresh and click listener; onClick tells the two buttons apart by comparing
 * view references.
 */
public class ShipAddressFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "ShipAddressFragment";

    @BindView(R.id.refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView_address)
    protected RecyclerView recyclerViewAddress;
    @BindView(R.id.go_to_bill_btn)
    protected Button goToBillBtn;
    @BindView(R.id.add_address_fab)
    protected FloatingActionButton addAddressFab;
    @BindView(R.id.empty_view)
    protected TextView emptyView;

    /**
     * Created in initList, which must run before the first onRefresh because onRefresh notifies
     * this adapter.
     */
    AddressAdapter addressAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Handed to the adapter in initList; the code only clears and refills this list and never
     * reassigns it.
     */
    private List<Address> addressList = new ArrayList<>();
    /**
     * Set in onCreate from the hosting fragment, so this fragment must be a child of a
     * CheckoutFragment; onRefresh and onClick read the order detail through it.
     */
    CheckoutFragment parentFragment;

    /**
     * Sent as the "type" request parameter, passed to AddressActivity as "addresstypeidFk", and
     * stamped on every parsed Address.
     */
    private int addressType = 2;

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays false until the first onCreateView, so setUserVisibleHint never logs before the
     * analytics instance and resources are ready; onCreateView logs only the first view created by
     * this instance.
     */
    private boolean isFragmentLoaded = false;

    /**
     * Matched in onActivityResult, so only results from the AddressActivity started here trigger a
     * reload.
     */
    private static final int REQUEST_CODE = 444;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        parentFragment = (CheckoutFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ship_address, container, false);
        ButterKnife.bind(this, view);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is switched off only by the response listener or by the two error paths in
        // setAddressList.
        refreshLayout.setRefreshing(true);
        // initList has to come first: onRefresh calls notifyDataSetChanged on the adapter that
        // initList creates.
        initList();
        onRefresh();

        if (!isFragmentLoaded) {
            isFragmentLoaded = true;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.tab_ship_address));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        addAddressFab.setOnClickListener(this);

        goToBillBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later tab switches are logged here; a hint that arrives before the first onCreateView is
        // ignored.
        if (isVisibleToUser && isFragmentLoaded) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.tab_ship_address));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // Zero marks "no send address chosen", the value the billing button checks, so every
        // reload makes the user pick an address again.
        parentFragment.getDetailOrder().setSendAddress(0);
        parentFragment.getDetailOrder().setSendAddressName(null);
        parentFragment.getDetailOrder().setDeliveryNation(null);
        // Cleared before fetching, so no old row stays while the list loads.
        addressList.clear();
        addressAdapter.notifyDataSetChanged();
        setAddressList();
    }

    @Override
    public void onClick(View v) {
        if (v == addAddressFab) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("addresstypeidFk", addressType);
            startActivityForResult(intent, REQUEST_CODE);
        }
        if (v == goToBillBtn) {
            // A zero send address, as left by onRefresh, blocks the step and shows the
            // required-address dialog instead.
            if (parentFragment.getDetailOrder().getSendAddress() != 0) {
                parentFragment.nextPage();
            } else {
                AlertDialog.Builder diaBox = new AlertDialog.Builder(getActivity());
                diaBox.setCancelable(true);
                diaBox.setMessage(R.string.address_shipment_required);
                diaBox.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Runs in two steps: a token request, and then, inside its success callback, the address POST
     * that uses that token.
     */
    private void setAddressList() {
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // If the reply lacks result.TokenString, the JSONException below stops the
                    // spinner and no address request is sent.
                    String tokenString = response.getJSONObject("result").getString("TokenString");
                    JSONObject jsonBody = new JSONObject();
                    JSONObject jsonParams = new JSONObject();
                    jsonBody.put("token", tokenString);
                    jsonParams.put("userid", Preferences.getCurrentUserId());
                    jsonParams.put("type", addressType);
                    jsonBody.put("params", jsonParams);
                    // The body looks like {"token": "<token>", "params": {"userid": <id>, "type":
                    // 2}}.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "listAddresses.php", jsonBody, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A load still running when another starts answers too, so each
                            // answer replaces the rows rather than adding to them.
                            addressList.clear();
                            try {
                                // Each entry must carry every key read below; if one is missing,
                                // the exception ends the loop. Rows added before it stay, so if
                                // the third entry lacks "cap", the first two still show.
                                JSONArray results = response.getJSONArray("result");
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject addressObj = results.getJSONObject(i);
                                    Address address = new Address();
                                    address.setId(addressObj.getInt("id"));
                                    address.setName(addressObj.getString("name"));
                                    address.setSurname(addressObj.getString("surname"));
                                    address.setCity(addressObj.getString("city"));
                                    address.setFiscalCode(addressObj.getString("cf"));
                                    address.setVatNumber(addressObj.getString("piva"));
                                    address.setAddress(addressObj.getString("address"));
                                    address.setNumber((addressObj.getString("number")));
                                    address.setCap(addressObj.getString("cap"));
                                    address.setProvince(addressObj.getString("prov"));
                                    address.setRagSoc(addressObj.getString("ragsoc"));
                                    address.setPlace(addressObj.getString("place"));
                                    address.setNation(addressObj.getString("nation"));
                                    address.setRegion(addressObj.getString("region"));
                                    address.setType(addressType);
                                    // Every loaded row starts unselected, matching the cleared
                                    // send address on the order.
                                    address.setSelected(false);
                                    addressList.add(address);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            addressAdapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);

                            // Also shows the empty view when parsing failed on the first entry.
                            if (addressList.isEmpty()) {
                                recyclerViewAddress.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerViewAddress.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // On a network error the list stays as onRefresh left it, and the
                            // visibility of the list and the empty view is unchanged.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void initList() {
        addressAdapter = new AddressAdapter(getActivity(), addressList);
        // With stable ids, RecyclerView can match rows by id across the full notifyDataSetChanged
        // calls used here.
        addressAdapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        layoutManager = linearLayoutManager;
        recyclerViewAddress.setLayoutManager(linearLayoutManager);
        recyclerViewAddress.setAdapter(addressAdapter);
        // Declares that list content changes don't alter the RecyclerView's own size.
        recyclerViewAddress.setHasFixedSize(true);
        recyclerViewAddress.addItemDecoration(new DividerItemDecoration(recyclerViewAddress.getContext(), DividerItemDecoration.VERTICAL));
    }
}
