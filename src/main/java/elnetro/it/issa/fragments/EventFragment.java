/*
 * Shows a filterable list of upcoming events and opens the terms screen when the server asks for
 * acceptance. Each load first fetches a token through TokenHelper, then POSTs it with the current
 * user id and the filter values to the CRM events endpoint, and fills the RecyclerView from the
 * reply's "result" array. Every load goes through onRefresh(): the first one from onCreateView,
 * swipe-to-refresh, the staleness check in onResume and the Apply button. The four filter fields
 * (type, location, startDate, endDate) are the state shared between the filter panel and the
 * request. The panel switches between a collapsed and an expanded layout while ResizeAnimation
 * animates its height.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.adapters.EventAdapter;
import elnetro.it.issa.models.Event;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "EventFragment";

    @BindView(R.id.refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView_event)
    protected RecyclerView recyclerViewEvent;
    @BindView(R.id.filter_layout)
    protected LinearLayout filterLayout;
    @BindView(R.id.empty_view)
    protected TextView emptyView;

    /**
     * Collapsed (viewStart) and expanded (viewEnd) filter layouts, inflated once in initFilter and
     * swapped into filterLayout by the open and close buttons.
     */
    View viewStart, viewEnd;
    RelativeLayout dateFromLayout, dateToLayout;
    LinearLayout filterOpenButton;
    ImageView filterCloseButton;
    Button applyButton;
    TextView textDateFrom, textDateTo, textReset;
    Spinner spinnerTypology, spinnerPlace;
    ArrayAdapter<String> spinnerTypeAdapter, spinnerPlaceAdapter;
    EventAdapter eventAdapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Panel heights in pixels, read from dimension resources in onCreate; the cast to int drops
     * any fractional part. They are the targets of the close and open animations.
     */
    private int startHeight;
    private int finalHeight;
    /**
     * Filter values sent with every request. Null means "no filter" for that key, since org.json
     * drops a key whose put value is null. Apply sets them from the panel and Reset sets them back
     * to null.
     */
    private String type, startDate, endDate;
    private String location;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Backing list shared with eventAdapter. It is cleared and refilled in place rather than
     * replaced, because the adapter was built on this exact instance.
     */
    private List<Event> eventList;

    /**
     * Spinner labels. Index 0, "Seleziona…", is the placeholder the Apply handler reads as no
     * filter. The Apply handler compares against these literal strings, so a change here must be
     * matched there.
     */
    private String[] events, places;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Google Analytics object
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        eventList = new ArrayList<>();
        events = new String[]{"Seleziona…", "Corsi", "Seminari", "Esami", "Convention"};
        places = new String[]{"Seleziona…", "Milano", "Roma", "Rimini"};

        // Starting with every filter unset means the first load asks for all events.
        type = null;
        location = null;
        startDate = null;
        endDate = null;

        // getActivity() is dereferenced here, so this relies on the fragment being attached when
        // onCreate runs.
        Resources r = getActivity().getResources();
        startHeight = (int) r.getDimension(R.dimen.filter_start_height);
        finalHeight = (int) r.getDimension(R.dimen.filter_end_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        // Fills the @BindView fields. It must come before any use of refreshLayout,
        // recyclerViewEvent, filterLayout or emptyView below.
        ButterKnife.bind(this, view);

        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once because onRefresh() below only starts an asynchronous
        // request. The reply or error callback turns it off.
        refreshLayout.setRefreshing(true);

        // Order matters: initList() creates eventAdapter, and onRefresh() calls
        // notifyDataSetChanged on it straight away.
        initFilter();
        initList();

        onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {
        // The timestamp is stored when a load starts, not when it succeeds. A failed request still
        // postpones the next automatic reload from onResume.
        Preferences.setLastRefresh(System.currentTimeMillis());
        // Clearing and notifying before the request leaves the list empty while loading. If the
        // request fails, the list stays empty.
        eventList.clear();
        eventAdapter.notifyDataSetChanged();
        setEventsList();
    }

    /**
     * Runs on every return to the screen. Right after onCreateView it usually finds the timestamp
     * just set by the first load, so no second load starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        //FIREBASE ANALYTICS
        Bundle bundle = new Bundle();
        // Reports each time the screen is shown as a VIEW_ITEM event in the "screen" category.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Prossimi Eventi");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // reload the list when the last refresh is older than one day
        if (Preferences.getLastRefreshTime() != -1) {
            // A stored value of -1 skips the check.
            long oldTime = Preferences.getLastRefreshTime() + Constants.DEFAULT_REFRESH_TIME;
            // Only reloads once Constants.DEFAULT_REFRESH_TIME milliseconds have passed since the
            // stored start of the last load.
            if (System.currentTimeMillis() >= oldTime) {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    /**
     * Runs two requests in a chain: the token request finishes first, and only its callback builds
     * and queues the events request. Nothing here cancels an earlier chain, so overlapping
     * refreshes each deliver their own reply.
     */
    private void setEventsList() {

        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // A reply without "result" or "TokenString" throws and lands in the outer
                    // catch. No events request is then sent, and the refresh spinner is never
                    // turned off.
                    String token = response.getJSONObject("result").getString("TokenString");
                    // Body shape: {"token": …, "params": {"id": userId, "filter": {"type",
                    // "location", "startDate", "endDate"}}}. Filter keys whose field is null are
                    // left out.
                    JSONObject tokenObject = new JSONObject();
                    JSONObject paramsObject = new JSONObject();
                    JSONObject filter = new JSONObject();
                    tokenObject.put("token", token);
                    paramsObject.put("id", Preferences.getCurrentUserId());
                    filter.put("type", type);
                    filter.put("location", location);
                    filter.put("startDate", startDate);
                    filter.put("endDate", endDate);
                    paramsObject.put("filter", filter);
                    tokenObject.put("params", paramsObject);

                    // Volley delivers both listeners on the main thread, so the views and
                    // eventList are touched from the UI thread.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "events.php", tokenObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // "result" is read before the haveToAccept check, so a
                                        // reply lacking the array throws into the catch even when
                                        // acceptance is required. The list then stays empty.
                                        JSONArray courses = response.getJSONArray("result");
                                        // When acceptance is required, the list is left as
                                        // onRefresh cleared it, so the empty view is shown below.
                                        if (response.has("haveToAccept") && response.getBoolean("haveToAccept")) {
                                            if (getActivity() != null) {
                                                Intent intent = new Intent(getActivity(), TermConditionActivity.class);
                                                intent.putExtra("section", Constants.SECTION_HOME);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // The activity, not this fragment, starts the terms
                                                // screen, so the result is delivered to the activity
                                                // under MainActivity.REQUEST_CODE. SINGLE_TOP avoids
                                                // a second copy if it is already on top.
                                                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE);
                                            }
                                        } else {

                                            // The list is emptied again here, so the answer to
                                            // an earlier refresh still pending is replaced, not
                                            // added to. A missing required key throws, ends the
                                            // loop, and keeps the events parsed so far.
                                            eventList.clear();
                                            for (int i = 0; i < courses.length(); i++) {
                                                JSONObject jsonObject = courses.getJSONObject(i);
                                                Event event = new Event();
                                                // These keys are required and read with get*, which
                                                // throws when one is missing. StartTime and EndTime
                                                // are optional and checked with has() first.
                                                event.setId(jsonObject.getInt("ID"));
                                                event.setType(jsonObject.getInt("Type"));
                                                event.setTitle(jsonObject.getString("Title"));
                                                event.setImagePath(jsonObject.getString("ImagePath"));
                                                event.setStartDate(jsonObject.getString("StartDate"));
                                                event.setEndDate(jsonObject.getString("EndDate"));
                                                if (jsonObject.has("StartTime")) {
                                                    event.setStartTime(jsonObject.getString("StartTime"));
                                                }
                                                if (jsonObject.has("EndTime")) {
                                                    event.setEndTime(jsonObject.getString("EndTime"));
                                                }
                                                event.setEndRegister(jsonObject.getString("EndRegister"));
                                                event.setDate(jsonObject.getString("Date"));
                                                event.setLocationCity(jsonObject.getString("LocationCity"));
                                                event.setLocationName(jsonObject.getString("LocationName"));

                                                // A JSON null reads as the string "null" here. The
                                                // literal "illimitati", in any case, is treated the
                                                // same way.
                                                String value = jsonObject.get("AvailableSit").toString();
                                                if (value.equals("null") || value.equalsIgnoreCase("illimitati")){
                                                    // -1 marks seats as unlimited or unknown, instead of
                                                    // a count.
                                                    event.setAvailableSit(-1);
                                                }else {
                                                    // Any other value must parse as an int. For example,
                                                    // 12 or "12" gives 12, while any other text throws
                                                    // and ends the loop.
                                                    event.setAvailableSit(jsonObject.getInt("AvailableSit"));
                                                }
                                                eventList.add(event);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after success, after the acceptance branch and after a
                                    // parse failure alike, so the spinner always stops once a
                                    // reply arrives.
                                    eventAdapter.notifyDataSetChanged();

                                    refreshLayout.setRefreshing(false);

                                    // Exactly one of the list and the empty-state text is visible,
                                    // chosen by whether any event was parsed.
                                    if (eventList.isEmpty()){
                                        recyclerViewEvent.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else {
                                        recyclerViewEvent.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error the list stays as onRefresh cleared it,
                            // and the empty-state visibility is not updated.
                            error.printStackTrace();
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }
                    });
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds both panel states up front so opening and closing only swap children and never
     * re-inflate. Only the collapsed view is attached at first.
     */
    private void initFilter() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Passing filterLayout as the parent with attachToRoot false gives the inflated root the
        // right layout params without adding it yet.
        viewStart = inflater.inflate(R.layout.filter_start_layout, filterLayout, false);

        viewEnd = inflater.inflate(R.layout.filter_end_layout, filterLayout, false);

        // The open button lives in the collapsed layout. All other controls live in the expanded
        // one.
        filterOpenButton = viewStart.findViewById(R.id.filter_open_btn);

        filterCloseButton = viewEnd.findViewById(R.id.filter_close_btn);

        spinnerTypology = viewEnd.findViewById(R.id.spinner_typology);

        spinnerPlace = viewEnd.findViewById(R.id.spinner_place);

        dateFromLayout = viewEnd.findViewById(R.id.container_dateFrom);

        textDateFrom = viewEnd.findViewById(R.id.textView_dateFrom);

        dateToLayout = viewEnd.findViewById(R.id.container_dateTo);

        textDateTo = viewEnd.findViewById(R.id.textView_dateTo);

        applyButton = viewEnd.findViewById(R.id.apply_filter);

        textReset = viewEnd.findViewById(R.id.reset_filter);
        //spinner typology setup
        List<String> stringList = new ArrayList<>(Arrays.asList(events));
        // Each adapter wraps a mutable copy of the label array, so the fixed arrays themselves are
        // never changed through the adapter.
        spinnerTypeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, stringList);
        spinnerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypology.setAdapter(spinnerTypeAdapter);

        // spinner place setup
        List<String> stringPlaceList = new ArrayList<>(Arrays.asList(places));
        spinnerPlaceAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, stringPlaceList);
        spinnerPlaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlace.setAdapter(spinnerPlaceAdapter);

        // The panel starts collapsed.
        filterLayout.addView(viewStart);

        addFilterListener();
    }

    private void initList(){
        eventAdapter = new EventAdapter(getActivity(), eventList);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewEvent.setLayoutManager(layoutManager);
        recyclerViewEvent.setAdapter(eventAdapter);
        recyclerViewEvent.setHasFixedSize(true);
        recyclerViewEvent.addItemDecoration(new DividerItemDecoration(recyclerViewEvent.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Wires the panel controls. Open and close resize filterLayout and swap its single child,
     * Apply copies the selections into the filter fields and reloads, Reset clears them, and the
     * two date rows open pickers.
     */
    private void addFilterListener() {
        filterOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animates from the current size to finalHeight, keeping the width. The expanded
                // content goes in at the start, so it grows into view.
                ResizeAnimation mAnimation = new ResizeAnimation(filterLayout, filterLayout.getWidth(), filterLayout.getHeight(), filterLayout.getWidth(), finalHeight);
                filterLayout.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Removes whichever view is present, so filterLayout never holds both
                        // states at once.
                        if (filterLayout.getChildCount() > 0) {
                            filterLayout.removeAllViews();
                        }
                        filterLayout.addView(viewEnd);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        filterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On close, the expanded content stays in place until the shrink to startHeight
                // finishes. It is then swapped for the collapsed view, so the controls do not
                // vanish before the panel has shrunk.
                ResizeAnimation mAnimation = new ResizeAnimation(filterLayout, filterLayout.getWidth(), filterLayout.getHeight(), filterLayout.getWidth(), startHeight);
                filterLayout.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (filterLayout.getChildCount() > 0) {
                            filterLayout.removeAllViews();
                        }
                        filterLayout.addView(viewStart);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the labels straight from the spinners. For example, "Esami" becomes type
                // "3" and "Roma" becomes location "Roma", while "Seleziona…" in either spinner
                // means no filter for that key.
                String t = spinnerTypology.getSelectedItem().toString();
                String p = spinnerPlace.getSelectedItem().toString();
                if (t.equals("Seleziona…")) {
                    type = null;
                } else {
                    // Maps the typology label to its numeric code: Corsi=1, Seminari=2, Esami=3,
                    // Convention=4.
                    if (t.equals("Corsi")) {
                        type = "1";
                    }
                    if (t.equals("Seminari")) {
                        type = "2";
                    }
                    if (t.equals("Esami")) {
                        type = "3";
                    }
                    if (t.equals("Convention")) {
                        type = "4";
                    }
                }
                location = p.equals("Seleziona…") ? null : p;
                // The dates are taken as the text shown in the panel, in the dd/MM/yyyy form
                // written by the pickers. A row never picked gives an empty string, not null.
                startDate = textDateFrom.getText().toString();
                endDate = textDateTo.getText().toString();

                // short delay before closing the filter panel and reloading
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The wait runs on a background thread so the main thread is not
                            // blocked. Closing and reloading must come back to the UI thread,
                            // hence runOnUiThread.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The fragment may have been detached during the delay: nothing to reload.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Collapses the panel through the close button's own listener, so
                                // the close animation and the view swap are reused.
                                filterCloseButton.performClick();
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }
                }).start();
            }
        });

        textReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears the panel and the filter fields. It starts no reload, so the
                // list keeps its current results until the next refresh or Apply.
                spinnerTypology.setSelection(0);
                spinnerPlace.setSelection(0);
                textDateFrom.setText("");
                textDateTo.setText("");
                type = null;
                location = null;
                startDate = null;
                endDate = null;
            }
        });

        // DatePicker months start at 0, and so do Calendar months, so month is passed through
        // unchanged. For example, day 5 with month index 2 prints as "05/03/" followed by the
        // four-digit year.
        final DatePickerDialog.OnDateSetListener dateFromSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                textDateFrom.setText(sdf.format(c.getTime()));
            }
        };

        dateFromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the row until the dialog is dismissed stops a quick second tap from
                // opening a second picker.
                v.setEnabled(false);
                Calendar c = Calendar.getInstance();
                // The picker always opens on today's date, not on a date already chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogStyle,
                        dateFromSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal covers both picking a date and cancelling, so the row is
                        // re-enabled either way.
                        v.setEnabled(true);
                    }
                });
                datePickerDialog.show();
            }
        });

        // Same as the start-date listener but writes textDateTo. The code does not check that the
        // end date falls after the start date.
        final DatePickerDialog.OnDateSetListener dateToSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                textDateTo.setText(sdf.format(c.getTime()));
            }
        };

        // Same disable-until-dismissed pattern as the start-date row.
        dateToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogStyle,
                        dateToSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        v.setEnabled(true);
                    }
                });
                datePickerDialog.show();
            }
        });
    }

    /**
     * Animates a view's layout size. Each frame sets the interpolated width and height on its
     * LayoutParams and asks for a new layout, so siblings move along with it. It is an inner
     * class, so its startHeight field hides the fragment's own.
     */
    public class ResizeAnimation extends Animation {
        private float startHeight;
        private float targetHeight;
        private float startWidth;
        private float targetWidth;
        private View view;

        /**
         * The duration is fixed at 300 ms. Both callers pass the current width as both from and
         * to, so only the height changes.
         */
        public ResizeAnimation(View view, float fromWidth, float fromHeight, float toWidth, float toHeight) {
            this.targetHeight = toHeight;
            this.startHeight = fromHeight;
            this.targetWidth = toWidth;
            this.startWidth = fromWidth;
            this.view = view;
            setDuration(300);
        }

        @Override
        protected void applyTransformation(float percentage, Transformation matrix) {

            // Linear interpolation by the animation's fraction. For example, from 100 to 300 at
            // 0.5 gives 100 + 200 × 0.5 = 200 px.
            float heightDifference = this.targetHeight - this.startHeight;
            float newHeight = this.startHeight + heightDifference * percentage;

            float widthDifference = this.targetWidth - this.startWidth;
            float newWidth = this.startWidth + widthDifference * percentage;

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The float result is truncated by the cast, so an in-between frame can be up to a
            // pixel short. The last frame, at fraction 1, lands on the target.
            params.height = (int) newHeight;
            params.width = (int) newWidth;
            // Only the layout size changes. The Transformation is left untouched, so nothing is
            // drawn scaled.
            view.requestLayout();
        }
    }
}
