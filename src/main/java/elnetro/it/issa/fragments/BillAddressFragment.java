/*
 * Billing-address step of a checkout nested in a CheckoutFragment: it lists the user's addresses
 * of type addressType from listAddresses.php, lets the user add one through AddressActivity, and
 * moves to the next page only when the parent's detail order holds a nonzero billing address. The
 * first load waits until setUserVisibleHint reports the page visible and runs once, guarded by
 * isFragmentLoaded; each visible transition also logs a Firebase Analytics view event. Each
 * refresh resets the parent's chosen billing address and empties the shared addressList, then
 * fetches a token and, inside its callback, the addresses. A RESULT_OK return from AddressActivity
 * refreshes again.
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

public class BillAddressFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "BillAddressFragment";
    /**
     * Pairs the AddressActivity launch in onClick with its result in onActivityResult; results
     * carrying other codes are ignored.
     */
    private static final int REQUEST_CODE = 555;

    @BindView(R.id.refresh)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView_address)
    protected RecyclerView recyclerViewAddress;

    @BindView(R.id.add_address_fab)
    protected FloatingActionButton addAddressFab;

    @BindView(R.id.go_to_payment_btn)
    protected Button goToPaymentBtn;

    @BindView(R.id.empty_view)
    protected TextView emptyView;

    RecyclerView.LayoutManager layoutManager;
    AddressAdapter addressAdapter;
    /**
     * Cast from getParentFragment in onCreate, so this fragment must sit inside a CheckoutFragment
     * or the cast throws ClassCastException.
     */
    CheckoutFragment parentFragment;

    private List<Address> addressList = new ArrayList<>();

    /**
     * Sent as the list filter, passed to AddressActivity and stamped on each parsed Address, so
     * all three use the same type.
     */
    private int addressType = 3;
    /**
     * Makes the automatic load on first visibility happen once; later loads come from a swipe or
     * from onActivityResult.
     */
    private boolean isFragmentLoaded = false;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        parentFragment = (CheckoutFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_address, container, false);

        ButterKnife.bind(this, rootView);

        // No load starts here; the first one waits for setUserVisibleHint.
        refreshLayout.setOnRefreshListener(this);

        initList();

        addAddressFab.setOnClickListener(this);
        goToPaymentBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.tab_bill_address));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            if(!isFragmentLoaded) {
                isFragmentLoaded = true;

                // post queues setRefreshing on the view's message queue, so it runs after pending
                // layout work rather than immediately.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

                // Called directly, not posted, so the requests start before the spinner call runs.
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reloaded rows all start unselected (setSelected(false) below), so the previous
        // choice is reset to 0 and null; goToPaymentBtn then blocks until a new pick.
        parentFragment.getDetailOrder().setBillAddress(0);
        parentFragment.getDetailOrder().setBillAddressName(null);

        addressList.clear();
        addressAdapter.notifyDataSetChanged();

        setAddressList();
    }

    @Override
    public void onClick(View v) {
        if(v == addAddressFab) {
            Intent intent = new Intent(getActivity(), AddressActivity.class);
            intent.putExtra("addresstypeidFk", addressType);
            startActivityForResult(intent, REQUEST_CODE);
        }

        if(v == goToPaymentBtn) {
            // 0 means no billing address chosen; right after a refresh the value is 0, so the
            // dialog shows instead of moving on.
            if(parentFragment.getDetailOrder().getBillAddress() != 0) {
                parentFragment.nextPage();
            } else {
                // The dialog has only a message and no buttons; the user closes it by cancelling.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setCancelable(true);
                alertBuilder.setMessage(R.string.address_billing_required);
                alertBuilder.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer to this fragment's own request reloads; a cancelled
        // AddressActivity leaves the list as it was.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    private void setAddressList(){
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    String token = result.getJSONObject("result").getString("TokenString");

                    JSONObject jsonBody = new JSONObject();
                    JSONObject jsonParams = new JSONObject();

                    jsonBody.put("token", token);

                    // The body becomes {"token": token, "params": {"userid": current user id,
                    // "type": addressType}}.
                    jsonParams.put("userid", Preferences.getCurrentUserId());
                    jsonParams.put("type", addressType);
                    jsonBody.put("params", jsonParams);

                    JsonObjectRequest addressRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "listAddresses.php", jsonBody, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            JSONArray dataArray;
                            // A load still running when another starts answers too, so each
                            // answer replaces the rows rather than adding to them.
                            addressList.clear();
                            try {
                                dataArray = response.getJSONArray("result");

                                // A JSONException on any row ends the loop but keeps the rows
                                // already added, and the code after the catch still runs.
                                for(int i=0; i< dataArray.length(); i++) {
                                    JSONObject data = dataArray.getJSONObject(i);

                                    Address address = new Address();
                                    // All fourteen keys are required; a missing one throws and
                                    // stops parsing at that row.
                                    address.setId(data.getInt("id"));
                                    address.setName(data.getString("name"));
                                    address.setSurname(data.getString("surname"));
                                    address.setCity(data.getString("city"));
                                    address.setFiscalCode(data.getString("cf"));
                                    address.setVatNumber(data.getString("piva"));
                                    address.setAddress(data.getString("address"));
                                    address.setNumber(data.getString("number"));
                                    address.setCap(data.getString("cap"));
                                    address.setProvince(data.getString("prov"));
                                    address.setRagSoc(data.getString("ragsoc"));
                                    address.setPlace(data.getString("place"));
                                    address.setNation(data.getString("nation"));
                                    address.setRegion(data.getString("region"));
                                    // Type and selection come from this fragment, not from the
                                    // response, so every row starts unselected.
                                    address.setType(addressType);
                                    address.setSelected(false);

                                    addressList.add(address);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            addressAdapter.notifyDataSetChanged();

                            refreshLayout.setRefreshing(false);

                            // Zero parsed rows shows the empty text instead of the list.
                            if(addressList.isEmpty()){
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
                            // Only the spinner is stopped; the visibility of the list and the
                            // empty text is left as it was.
                            error.printStackTrace();
                            if(refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }
                    });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(addressRequest);
                } catch (JSONException e) {
                    // No address request is queued on this path, so only the spinner needs
                    // stopping.
                    e.printStackTrace();
                    if(refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * InitList methods
     */
    private void initList() {
        // The adapter receives addressList itself, which onRefresh and the response callback
        // change in place.
        addressAdapter = new AddressAdapter(getActivity(), addressList);

        //the adapter provides stable item ids
        addressAdapter.setHasStableIds(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewAddress.setLayoutManager(layoutManager);
        recyclerViewAddress.setAdapter(addressAdapter);
        recyclerViewAddress.setHasFixedSize(true);

        recyclerViewAddress.addItemDecoration(new DividerItemDecoration(recyclerViewAddress.getContext(), DividerItemDecoration.VERTICAL));
    }
}
