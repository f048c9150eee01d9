/*
 * Shows the authenticated user's event subscriptions in a pull-to-refresh list. onCreateView binds
 * the views, builds the adapter over mySubscriptionList and then triggers onRefresh, which empties
 * the list and calls setMySubscriptionList. That method first obtains a token through TokenHelper,
 * then posts it with the current user id to the myEvents endpoint. The response either sends the
 * activity to TermConditionActivity when haveToAccept is true, or fills the list with Event
 * objects. Each handled response ends by stopping the spinner and choosing between the list and
 * the empty message.
 */
package elnetro.it.issa.fragments;

import android.content.Intent;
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

import elnetro.it.issa.R;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.adapters.MyEventAdapter;
import elnetro.it.issa.models.Event;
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

public class FutureEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = FutureEventFragment.class.getSimpleName();

    /**
     * Assigned by ButterKnife.bind in onCreateView through FutureEventFragment_ViewBinding; they
     * are null before that call.
     */
    @BindView(R.id.refresh) protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView_event) protected RecyclerView recyclerViewEvent;
    @BindView(R.id.empty_view) protected TextView emptyView;

    /**
     * Backing list handed to MyEventAdapter in initList. This code only clears it and appends to
     * it in place, and each change is followed by notifyDataSetChanged.
     */
    private List<Event> mySubscriptionList = new ArrayList<>();
    MyEventAdapter myEventAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Costruttore vuoto
     */
    public FutureEventFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_future_event, container, false);
        ButterKnife.bind(this, view);

        // SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand because calling onRefresh directly below does not start
        // it; each response path turns it off again. initList must run before onRefresh, since
        // onRefresh calls notifyDataSetChanged on myEventAdapter, which is null until initList
        // creates it.
        refreshLayout.setRefreshing(true);

        // RecyclerView
        initList();

        // Recupero la lista delle iscrizioni
        onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {
        // Clearing first means nothing from the previous load stays on screen if the request
        // fails. The adapter is told at once, so it never binds rows that were removed.
        mySubscriptionList.clear();
        myEventAdapter.notifyDataSetChanged();
        setMySubscriptionList();
    }

    /**
     * Metodo che effettua la chiamata al endpoint del Web Service per recuperare la lista delle iscrizioni ad eventi dell'utente autenticato
     */
    private void setMySubscriptionList() {
        // The two requests are chained: the token callback builds and queues the events request,
        // so the events call is sent only after a token arrives. The body is {"token": ...,
        // "params": {"id": current user id}}.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // A response without result.TokenString throws here and goes to the outer
                    // catch, which shows the empty message.
                    String token = response.getJSONObject("result").getString("TokenString");
                    JSONObject parent = new JSONObject();
                    JSONObject parameters = new JSONObject();
                    parent.put("token", token);
                    parameters.put("id", Preferences.getCurrentUserId());
                    parent.put("params", parameters);

                    JsonObjectRequest myEventsRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "myEvents.php", parent, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The result array is read before the haveToAccept check, so a
                                // response that lacks result throws and goes to the catch even
                                // when acceptance is requested.
                                JSONArray array = response.getJSONArray("result");
                                // When acceptance is required no events are added, so the code
                                // after the try leaves the list empty and shows the empty message
                                // behind the terms screen. The getActivity null check covers a
                                // response that arrives after the fragment is detached.
                                if(response.has("haveToAccept") && response.getBoolean("haveToAccept")) {
                                    // Verifico che esista il consenso sulla privacy aggiornato per l'utente
                                    if(getActivity() != null) {
                                        Intent websiteIntent = new Intent(getActivity(), TermConditionActivity.class);
                                        websiteIntent.putExtra("section", Constants.SECTION_BOARDING);
                                        websiteIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // Started from the activity, so the result is delivered
                                        // to the activity's onActivityResult, not this
                                        // fragment's. SINGLE_TOP avoids stacking a copy already on
                                        // top.
                                        getActivity().startActivityForResult(websiteIntent, MainActivity.REQUEST_CODE);
                                    }
                                } else {
                                    // Keys are read with getInt and getString, which throw on a
                                    // missing key, and items parsed before a bad one stay in the
                                    // list. For example, if the third item has no Title, the first
                                    // two are shown and the rest are skipped.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        Event event = new Event();
                                        event.setId(item.getInt("ID"));
                                        event.setType(item.getInt("Type"));
                                        event.setTitle(item.getString("Title"));
                                        event.setImagePath(item.getString("ImagePath"));
                                        event.setStartDate(item.getString("StartDate"));
                                        event.setEndDate(item.getString("EndDate"));
                                        // StartTime, EndTime and DatesString are optional and are
                                        // set only when present; every other key read here is
                                        // required.
                                        if(item.has("StartTime"))
                                            event.setStartTime(item.getString("StartTime"));
                                        if(item.has("EndTime"))
                                            event.setEndTime(item.getString("EndTime"));
                                        event.setDate(item.getString("Date"));
                                        event.setLocationCity(item.getString("LocationCity"));
                                        event.setLocationName(item.getString("LocationName"));
                                        event.setSubscriptionId(item.getInt("IscriptionId"));
                                        if(item.has("DatesString"))
                                            event.setDatesString(item.getString("DatesString"));
                                        // Aggiungo l'evento alla lista della iscrizioni
                                        mySubscriptionList.add(event);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Notifico all'adapter che l'insieme dei dati è stato modificato
                            myEventAdapter.notifyDataSetChanged();
                            // This is reached after the acceptance branch and after a
                            // JSONException too, so the spinner stops on any successful HTTP
                            // response.
                            refreshLayout.setRefreshing(false);

                            // An empty list shows the message in place of the RecyclerView; at
                            // least one event shows the list.
                            if (mySubscriptionList.isEmpty()) {
                                // Visualizzo il messaggio di lista vuota
                                recyclerViewEvent.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerViewEvent.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Failure leaves the list as onRefresh emptied it, with the empty
                            // message shown.
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                            recyclerViewEvent.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });

                    // Volley sends the request asynchronously and delivers both listeners on the
                    // main thread, after setMySubscriptionList has returned, which is why they can
                    // update the views directly.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(myEventsRequest);
                } catch (JSONException e) {
                    // Covers a token response that could not be read or a body that could not be
                    // built; the events request is not sent and the empty message is shown.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    recyclerViewEvent.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Metodo per la gestione del RecyclerView e della relativa lista
     */
    private void initList() {
        // The adapter and the fragment share mySubscriptionList, so events appended in
        // setMySubscriptionList appear after notifyDataSetChanged.
        myEventAdapter = new MyEventAdapter(getActivity(), mySubscriptionList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewEvent.setLayoutManager(layoutManager);
        recyclerViewEvent.setAdapter(myEventAdapter);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip a full relayout on updates.
        recyclerViewEvent.setHasFixedSize(true);
        // initList runs from onCreateView, so each newly inflated RecyclerView gets one vertical
        // divider decoration.
        recyclerViewEvent.addItemDecoration(new DividerItemDecoration(recyclerViewEvent.getContext(), DividerItemDecoration.VERTICAL));
    }
}
