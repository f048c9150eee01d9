/*
 * Shows the current user's orders in a swipe-to-refresh list that is loaded from the CRM endpoint
 * listOrder.php. onCreateView binds the views, builds the adapter around a shared list and starts
 * a first load, and onResume reloads only when the stored last-refresh time is old enough. Each
 * load clears the list, fetches a token through TokenHelper, posts it with the user id, and adds
 * one Order per returned item before refreshing the adapter. When the list ends up empty, a text
 * view replaces it.
 */
package elnetro.it.issa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.adapters.OrderAdapter;
import elnetro.it.issa.models.Order;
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
 * Registers itself as the SwipeRefreshLayout listener, so a pull gesture and the code's own
 * reloads both go through onRefresh.
 */
public class OrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "OrderFragment";
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Created in initList; onRefresh and the response handler call notifyDataSetChanged on it, so
     * initList must run before any load.
     */
    OrderAdapter orderAdapter;

    /**
     * The adapter receives this same list instance, so clearing or adding here changes what it
     * displays once it is notified.
     */
    List<Order> orderList = new ArrayList<>();

    RecyclerView.LayoutManager layoutManager;

    @BindView(R.id.recyclerView_order)
    protected RecyclerView recyclerViewOrder;

    @BindView(R.id.refresh)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    protected TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because onResume logs an event through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        // Must run before the listener and adapter setup below, because those lines use the bound
        // fields.
        ButterKnife.bind(this, view);

        refreshLayout.setOnRefreshListener(this);
        // Calling setRefreshing by hand shows the spinner without invoking the listener, which is
        // why onRefresh is then called directly.
        refreshLayout.setRefreshing(true);

        // The adapter has to exist before onRefresh, which notifies it.
        initList();

        // Also stores the current time as the last refresh, so the onResume check that follows on
        // first display finds the data fresh and does not load a second time.
        onRefresh();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Ordini");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Reload the list when the last refresh is older than one day
        if (Preferences.getLastRefreshTime() != -1) {
            // A stored value of -1 skips the check entirely.
            long lastRefresh = Preferences.getLastRefreshTime() + Constants.DEFAULT_REFRESH_TIME;
            // With a stored time T and refresh period D, a reload happens once now reaches T + D;
            // for example T = 1000 and D = 500 reload at any time from 1500 on.
            long time = System.currentTimeMillis();
            if (time >= lastRefresh) {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The time is saved before the request is sent, so a failed load still counts as a refresh
        // for the onResume check.
        Preferences.setLastRefresh(System.currentTimeMillis());
        // Clearing and notifying first removes old rows immediately, so the list stays empty while
        // the request runs.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
        setOrderList();
    }

    /**
     * Runs in two asynchronous steps: the token request, then the order request that is queued
     * inside its success callback.
     */
    private void setOrderList() {
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    // The token is read from result.TokenString; if that path is missing, the
                    // outer catch stops the spinner and no order request is sent.
                    String tokenString = result.getJSONObject("result").getString("TokenString");

                    JSONObject dataListJson = new JSONObject();
                    JSONObject params = new JSONObject();

                    dataListJson.put("token",tokenString);
                    params.put("userid", Preferences.getCurrentUserId());
                    // The request body has the form {"token": ..., "params": {"userid": ...}}.
                    dataListJson.put("params", params);

                    JsonObjectRequest orderListRequest = new JsonObjectRequest(Request.Method.POST,
                            Constants.URL_CRM + "listOrder.php", dataListJson,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        // Each array item must supply id, number_order, date and
                                        // price, all read as strings.
                                        JSONArray resultArr = response.getJSONArray("result");
                                        for (int i = 0; i < resultArr.length(); i++) {
                                            JSONObject orderItem = resultArr.getJSONObject(i);
                                            Order order = new Order();
                                            order.setId(orderItem.getString("id"));
                                            order.setNumberOrder(orderItem.getString("number_order"));
                                            order.setOrderDate(orderItem.getString("date"));
                                            order.setOrderPrice(orderItem.getString("price"));
                                            // Orders are added one at a time, so if a later item
                                            // fails to parse, the items parsed before it remain in
                                            // the list.
                                            orderList.add(order);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even after a parse error, so the screen always leaves
                                    // the loading state with whatever was collected.
                                    orderAdapter.notifyDataSetChanged();
                                    refreshLayout.setRefreshing(false);
                                    // An empty result or a response whose parsing failed on the
                                    // first item shows the empty view in place of the list.
                                    if(orderList.isEmpty()) {
                                        recyclerViewOrder.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerViewOrder.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Only the spinner is stopped; the list and empty view keep whatever
                            // visibility they had before.
                            if(refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }
                    });
                    // The request goes to the app's shared Volley queue and its listeners run
                    // later on the main thread.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(orderListRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    private void initList() {
        orderAdapter = new OrderAdapter(getActivity(), orderList);
        // A plain vertical LinearLayoutManager with a vertical divider between rows.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewOrder.setLayoutManager(layoutManager);
        recyclerViewOrder.setAdapter(orderAdapter);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on each notify.
        recyclerViewOrder.setHasFixedSize(true);
        recyclerViewOrder.addItemDecoration(new DividerItemDecoration(recyclerViewOrder.getContext(),
                DividerItemDecoration.VERTICAL));
    }
}
