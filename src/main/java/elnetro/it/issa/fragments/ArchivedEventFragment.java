/*
 * Shows the current user's events, fetched from the myFormation.php endpoint, in a pull-to-refresh
 * list with an empty-state text. onCreateView binds the views, builds the list through initList
 * and starts the first load by calling onRefresh itself, and a swipe calls onRefresh again. Each
 * refresh empties the list shared with the adapter, asks TokenHelper for a token and, inside that
 * callback, posts the token and the user id with Volley. The response callback appends one Event
 * per JSON row to that list, notifies the adapter, stops the spinner and shows either the list or
 * the empty text.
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

import elnetro.it.issa.R;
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

public class ArchivedEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ArchivedEventFragment";

    /**
     * Set by ButterKnife.bind in onCreateView; the three view fields are null until then.
     */
    @BindView(R.id.refresh)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView_event)
    protected RecyclerView recyclerViewEvent;

    @BindView(R.id.empty_view)
    protected TextView emptyView;

    RecyclerView.LayoutManager layoutManager;
    MyEventAdapter myEventAdapter;

    /**
     * The adapter holds this same list object, so each load clears and fills it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private List<Event> myPartecipationList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_archived_event, container, false);

        ButterKnife.bind(this, rootView);

        refreshLayout.setOnRefreshListener(this);
        // The spinner is switched on here because the onRefresh call below starts a load at once.
        refreshLayout.setRefreshing(true);

        // Must run before onRefresh, which calls notifyDataSetChanged on the adapter that initList
        // creates; in the other order myEventAdapter is still null.
        initList();

        onRefresh();

        return rootView;
    }

    @Override
    public void onRefresh() {
        // Old rows vanish at once, and the list stays empty while the token and event requests are
        // in flight.
        myPartecipationList.clear();
        myEventAdapter.notifyDataSetChanged();

        setMyPartecipationList();
    }

    private void setMyPartecipationList(){
        // The event request is built only inside the token callback, so it is never sent without a
        // token; this method returns before either answer arrives.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    // Expects {"result": {"TokenString": ...}}; a missing key throws
                    // JSONException, which the outer catch handles.
                    String token = result.getJSONObject("result").getString("TokenString");

                    JSONObject jsonBody = new JSONObject();
                    JSONObject jsonParams = new JSONObject();

                    // The body becomes {"token": token, "params": {"id": current user id}}.
                    jsonBody.put("token", token);

                    jsonParams.put("id", Preferences.getCurrentUserId());
                    jsonBody.put("params", jsonParams);

                    JsonObjectRequest eventRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "myFormation.php", jsonBody, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                JSONArray dataArray = response.getJSONArray("result");

                                // A JSONException on any row ends the loop but keeps earlier rows:
                                // if the third row lacks "Title", two events are shown and the
                                // code after the catch still runs.
                                for(int i=0; i< dataArray.length(); i++) {
                                    JSONObject data = dataArray.getJSONObject(i);

                                    Event event = new Event();
                                    event.setId(data.getInt("ID"));
                                    event.setType(data.getInt("Type"));
                                    event.setTitle(data.getString("Title"));
                                    event.setImagePath(data.getString("ImagePath"));
                                    event.setStartDate(data.getString("StartDate"));
                                    event.setEndDate(data.getString("EndDate"));
                                    // StartTime, EndTime and DatesString are optional; every other
                                    // key is read with a getter that throws when the key is
                                    // absent.
                                    if (data.has("StartTime"))
                                        event.setStartTime(data.getString("StartTime"));
                                    if (data.has("EndTime"))
                                        event.setEndTime(data.getString("EndTime"));
                                    event.setDate(data.getString("Date"));
                                    event.setLocationCity(data.getString("LocationCity"));
                                    event.setLocationName(data.getString("LocationName"));
                                    // The server key is spelled "IscriptionId" and must be read
                                    // exactly so.
                                    event.setSubscriptionId(data.getInt("IscriptionId"));
                                    if (data.has("DatesString"))
                                        event.setDatesString(data.getString("DatesString"));

                                    myPartecipationList.add(event);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // One notify covers the whole batch, and it runs even when parsing
                            // stopped partway.
                            myEventAdapter.notifyDataSetChanged();

                            refreshLayout.setRefreshing(false);

                            // Zero parsed rows, whether from an empty array or a failure on the
                            // first row, shows the empty text instead of the list.
                            if(myPartecipationList.isEmpty()){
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
                            // On a network error the spinner stops and the cleared list shows
                            // the empty message.
                            if(refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                            recyclerViewEvent.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(eventRequest);

                } catch (JSONException e) {
                    // No event request is queued on this path: the spinner stops and the cleared
                    // list shows the empty message.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    recyclerViewEvent.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     *
     * InitList methods
     */
    private void initList() {
        // The adapter receives myPartecipationList itself, which is why onRefresh and the response
        // callback change that list in place.
        myEventAdapter = new MyEventAdapter(getActivity(), myPartecipationList);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewEvent.setLayoutManager(layoutManager);
        recyclerViewEvent.setAdapter(myEventAdapter);
        // The RecyclerView's own size does not depend on its contents, so row changes skip
        // re-measuring it.
        recyclerViewEvent.setHasFixedSize(true);

        recyclerViewEvent.addItemDecoration(new DividerItemDecoration(recyclerViewEvent.getContext(), DividerItemDecoration.VERTICAL));
    }
}
