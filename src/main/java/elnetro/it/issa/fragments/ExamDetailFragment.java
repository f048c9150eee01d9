/*
 * Shows the detail page of one exam or event, chosen by the id and type in the fragment's
 * arguments. onCreateView binds the views, starts the map load and calls setExamDetails. That
 * method fetches a token, then posts it with the user id, detail id and type to detail.php under
 * URL_CRM; the reply fills the page or sends the user to the terms screen. The map callback and
 * that reply can finish in either order, so both read googleMap and pendingMarker to place the
 * venue marker. SubscribeClick, on both buttons, fetches another token and opens a redirect URL.
 */
package elnetro.it.issa.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.models.Exam;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamDetailFragment extends Fragment {
    /**
     * Progress overlay, made visible when the load starts. It is hidden on success and on every
     * error path, but stays showing on the terms redirect, because that path returns before hiding
     * it.
     */
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;
    /**
     * Kept INVISIBLE from onCreateView until a reply has been applied without a JSON error, so the
     * user sees the whole page or none of it.
     */
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    /**
     * Its touch interception is turned off on a long press in the map, so the drag that follows
     * moves the map instead of scrolling the page.
     */
    @BindView(R.id.scrollView)
    protected ScrollView scrollView;

    @BindView(R.id.header_image)
    protected ImageView headerImage;
    @BindView(R.id.textView_date_range)
    protected TextView dataRange;
    @BindView(R.id.textView_header)
    protected TextView textViewHeader;

    /**
     * Both buttons get the same label and each gets its own SubscribeClick for the same model, so
     * they behave alike.
     */
    @BindView(R.id.subscribe_btn_top)
    protected Button subscribeBtnTop;
    @BindView(R.id.subscribe_btn_bottom)
    protected Button subscribeBtnBottom;

    @BindView(R.id.textView_certification)
    protected TextView textViewCertific;
    @BindView(R.id.textView_level)
    protected TextView textViewLevel;
    @BindView(R.id.textView_mandatory)
    protected TextView textViewMandatory;
    @BindView(R.id.textView_end_register)
    protected TextView textViewEndRegister;
    /**
     * Its parent must be a RelativeLayout: when the seat count is empty, the reply handler casts
     * the parent and hides the whole row.
     */
    @BindView(R.id.textView_available_sit)
    protected TextView textViewSit;
    /**
     * Its parent must be a LinearLayout, which the reply handler casts and hides when the note is
     * empty.
     */
    @BindView(R.id.textView_note)
    protected TextView textViewNote;
    @BindView(R.id.textView_location)
    protected TextView textViewLocation;
    @BindView(R.id.at_place)
    protected TextView atPlace;
    /**
     * Filled only for type 3, with the venue name and address. It is hidden with the other
     * location views for type 5 when there is no maps link.
     */
    @BindView(R.id.location_information)
    protected TextView locationInfo;


    private static final String TAG = ExamDetailFragment.class.getSimpleName();

    /**
     * Detail id and type come from the arguments and go unchanged into the detail request and the
     * subscribe URL. Types 3 and 5 also change how the end date and the location section are
     * shown.
     */
    private int detailId;
    private int type;
    private boolean isMyEvent;
    /**
     * Found in the inflated layout under R.id.map through the child fragment manager; the cast and
     * getMapAsync assume that fragment is there.
     */
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; the reply handler adds the marker directly only when this is
     * already set.
     */
    GoogleMap googleMap;
    /** The venue of a detail that came before the map; onMapReady places it. */
    MarkerOptions pendingMarker;

    /**
     * Server dates are read as yyyy-MM-dd and shown as dd/MM/yyyy. parse(String) reads from the
     * start and ignores trailing text, so a value with a time after the date still parses; text
     * that does not start with a date throws ParseException.
     */
    SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat outformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared by the reply handler, which logs the page view, and by SubscribeClick, which logs
        // each button press.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // The fragment must be created with arguments: a null bundle fails on the next line, while
        // a missing key reads as 0 or false.
        Bundle extras = getArguments();

        detailId = extras.getInt("detailid");
        type = extras.getInt("type");
        isMyEvent = extras.getBoolean("myEvent");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because onCreateView must return the view for the fragment
        // manager to add.
        View view = inflater.inflate(R.layout.fragment_exam_detail, container, false);
        // Binding must come before every use of the annotated fields below; until then they are
        // null.
        ButterKnife.bind(this, view);

        setCustomFonts();

        containerPage.setVisibility(View.INVISIBLE);

        // Tints the spinner with the app's blue; MULTIPLY keeps the drawable's shading under the
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), PorterDuff.Mode.MULTIPLY);


        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The callback runs later on the main thread, before or after the detail reply, which is
        // why each side checks the other's state.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // This map is kept for the response handler. If the detail arrived before the map
                // was ready, its marker is placed here.
                ExamDetailFragment.this.googleMap = googleMap;
                if (pendingMarker != null) {
                    googleMap.addMarker(pendingMarker);
                    // Zoom level 15 centred on the venue, the same view the reply handler sets
                    // when the map is ready first.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingMarker.getPosition(), 15));
                }

            }
        });

        // Started after the map callback is registered; neither completion waits for the other.
        setExamDetails();
        return view;
    }

    /**
     * Chains two requests: TokenHelper first supplies a token, then its callback builds and queues
     * the detail POST. Replies after the fragment is detached are ignored, and every failure hides
     * the overlay and shows a general error.
     */
    private void setExamDetails() {
        containerProgress.setVisibility(View.VISIBLE);

        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // The token sits at result.TokenString; if either key is missing, the
                    // JSONException is caught at the end of this callback and the load stops with
                    // an error.
                    String token = response.getJSONObject("result").getString("TokenString");

                    JSONObject jsonBody = new JSONObject();
                    JSONObject params = new JSONObject();

                    // The body has the shape {token, params: {id, detailid, type}}; with detail id
                    // 42 and type 5, params becomes {id: current user id, detailid: 42, type: 5}.
                    jsonBody.put("token", token);
                    params.put("id", Preferences.getCurrentUserId());
                    params.put("detailid", detailId);
                    params.put("type", type);

                    jsonBody.put("params", params);

                    JsonObjectRequest jsObjRequest;

                    // Volley delivers both listeners on the main thread, so they can update views
                    // directly.
                    jsObjRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "detail.php", jsonBody,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    // A reply for a detached fragment is dropped entirely, since
                                    // getActivity() would then be null.
                                    if (isAdded()) {
                                        try {
                                            JSONObject result = response.getJSONObject("result");

                                            // has() is checked first, so a reply without the flag
                                            // is not an error; the activity check guards the calls
                                            // below.
                                            if (response.has("haveToAccept") && response.getBoolean("haveToAccept")
                                                    && getActivity() != null) {
                                                Intent intent = new Intent(getActivity(), TermConditionActivity.class);
                                                intent.putExtra("section", Constants.SECTION_HOME);
                                                // SINGLE_TOP reuses the terms screen if it is
                                                // already on top instead of stacking another.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                                getActivity().startActivity(intent);
                                                // Finishing this activity means back from the terms
                                                // screen does not return to the detail page.
                                                getActivity().finish();

                                                // Returning here skips filling the page; the overlay
                                                // stays visible while the activity closes.
                                                return;
                                            }

                                            Exam model = new Exam();

                                            // Each getX call throws on a missing key or a wrong
                                            // type. The rest of the UI update is then skipped, and
                                            // the catch below shows the error instead of the page.
                                            model.setId(result.getInt("ID"));
                                            model.setTitle(result.getString("Title"));
                                            model.setSubscribeEnabled(result.getInt("SubscribeEnabled"));
                                            model.setImagePath(result.getString("ImagePath"));

                                            model.setCalendarName(result.getString("CalendarName"));
                                            model.setStartDate(result.getString("StartDate"));
                                            model.setEndDate(result.getString("EndDate"));
                                            model.setEndRegister(result.getString("EndRegister"));

                                            model.setCertification(result.getString("Certification"));
                                            model.setLevel(result.getString("Level"));
                                            model.setFrequenceMand(result.getString("FrequenceMand"));
                                            model.setAvailableSit(result.getString("AvailableSit"));

                                            // Replaces the literal four characters backslash, r,
                                            // backslash, n (not a real line break) with an HTML
                                            // break. A note sent as a\r\nb in escaped text becomes
                                            // a<br>b and shows on two lines after Html.fromHtml.
                                            model.setNote(result.getString("Note").replace("\\r\\n", "<br>"));

                                            model.setLocationName(result.getString("LocationName"));
                                            model.setLocationCity(result.getString("LocationCity"));
                                            model.setLocationAddress(result.getString("LocationAddress"));
                                            model.setLocationWebsite(result.getString("LocationWebSite"));
                                            model.setLocationGoogleMaps(result.getString("LocationGoogleMaps"));
                                            model.setLocationLatitude(result.getDouble("LocationLatitude"));
                                            model.setLocationLongitude(result.getDouble("LocationLongitude"));


                                            Bundle bundle = new Bundle();
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                                            // The item name joins a fixed prefix and the title, so
                                            // each detail page is logged under its own name.
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio evento - " + model.getTitle());
                                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                                            // The image path from the reply is appended to the
                                            // photo base path. The placeholder shows while loading
                                            // and also on failure, and fit with centerCrop fills
                                            // the header without distortion.
                                            Picasso.with(getActivity())
                                                    .load(Constants.BASE_PATH_PHOTO +  model.getImagePath())
                                                    .placeholder(R.drawable.event_placeholder)
                                                    .error(R.drawable.event_placeholder)
                                                    .fit()
                                                    .centerCrop()
                                                    .into(headerImage);

                                            // Type 3 shows the end date as sent and type 5
                                            // reformats it; for any other type the field keeps its
                                            // layout text.
                                            if (type == 3) {
                                                dataRange.setText(model.getEndDate());
                                            } else if (type == 5) {
                                                Date d = null;
                                                try {
                                                    // On a parse failure d stays null and the field is
                                                    // left as it was, not cleared.
                                                    d = informat.parse(model.getEndDate());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (d != null) {
                                                    dataRange.setText(outformat.format(d));
                                                }
                                            }

                                            textViewHeader.setText(model.getTitle());

                                            // Empty fields show a dash, so the row keeps its label
                                            // and a value.
                                            if (model.getCertification().length() > 0) {
                                                textViewCertific.setText(model.getCertification());
                                            } else {
                                                textViewCertific.setText("-");
                                            }

                                            if (model.getLevel().length() > 0) {
                                                textViewLevel.setText(model.getLevel());
                                            } else {
                                                textViewLevel.setText("-");
                                            }

                                            if (model.getFrequenceMand().length() > 0) {
                                                textViewMandatory.setText(model.getFrequenceMand());
                                            } else {
                                                textViewMandatory.setText("-");
                                            }

                                            // The registration deadline follows the type 5 date
                                            // rule: reformatted when it parses, unchanged when it
                                            // does not, and a dash when empty.
                                            if (model.getEndRegister().length() > 0) {
                                                Date d = null;
                                                try {
                                                    d = informat.parse(model.getEndRegister());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (d != null) {
                                                    textViewEndRegister.setText(outformat.format(d));
                                                }
                                            } else {
                                                textViewEndRegister.setText("-");
                                            }

                                            // Three cases: empty hides the row, "0" shows the
                                            // no-seats message, and anything else, such as "12",
                                            // is shown as sent.
                                            if (model.getAvailableSit().length() > 0) {
                                                if (model.getAvailableSit().equals("0")) {
                                                    textViewSit.setText(R.string.event_no_available_sit);
                                                } else {
                                                    textViewSit.setText(model.getAvailableSit());
                                                }
                                            } else {
                                                ((RelativeLayout) textViewSit.getParent()).setVisibility(View.GONE);
                                            }

                                            // The note is rendered as HTML, so tags from the
                                            // server and the breaks added above take effect.
                                            if (model.getNote().length() > 0) {
                                                textViewNote.setText(Html.fromHtml(model.getNote()));
                                            } else {
                                                ((LinearLayout) textViewNote.getParent()).setVisibility(View.GONE);
                                            }

                                            // A marker is placed only when a maps link exists: here
                                            // if the map became ready before this response, else
                                            // by onMapReady.
                                            if (model.getLocationGoogleMaps().length() > 0 && googleMap != null) {

                                                // getDouble already threw above if either coordinate
                                                // was missing, so both are numbers by this point.
                                                double lat = model.getLocationLatitude();
                                                double lon = model.getLocationLongitude();
                                                LatLng location = new LatLng(lat, lon);
                                                // addMarker returns the new marker, whose title is
                                                // then set to the venue name.
                                                googleMap.addMarker(new MarkerOptions().position(location)).setTitle(model.getLocationName());
                                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

                                            } else if (model.getLocationGoogleMaps().length() > 0) {
                                                // Same position and title as above, stored for
                                                // onMapReady to add with the same zoom.
                                                pendingMarker = new MarkerOptions().position(new LatLng(model.getLocationLatitude(),
                                                        model.getLocationLongitude())).title(model.getLocationName());
                                            } else if (type == 5){
                                                // Reached for type 5 when there is no maps link. The
                                                // whole location section is then hidden.
                                                textViewLocation.setVisibility(View.GONE);
                                                // Hides the location header, the venue text and the
                                                // map; for other types without a maps link these
                                                // stay visible.
                                                atPlace.setVisibility(View.GONE);
                                                locationInfo.setVisibility(View.GONE);
                                                // The map fragment's view is null until that
                                                // fragment has created it, hence the check.
                                                if (mapFragment.getView() != null) {
                                                    mapFragment.getView().setVisibility(View.GONE);
                                                }
                                            }

                                            if (type == 3) {
                                                // Fills the placeholder string with venue name and
                                                // address; runs for type 3 whether or not a maps
                                                // link exists.
                                                locationInfo.setText(getActivity().getString(R.string.location_info_placeholder, model.getLocationName(), model.getLocationAddress()));
                                            }

                                            //Setup UI
                                            subscribeBtnTop.setText(R.string.details);
                                            subscribeBtnBottom.setText(R.string.details);

                                            // Each listener keeps this model and activity, so a
                                            // press uses the data from this reply.
                                            subscribeBtnTop.setOnClickListener(new SubscribeClick(model, getActivity()));
                                            subscribeBtnBottom.setOnClickListener(new SubscribeClick(model, getActivity()));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply missing a field shows the error, as a failed
                                            // request does, instead of a partly filled page.
                                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                            containerProgress.setVisibility(View.GONE);
                                            return;
                                        }

                                        // Reached only when every field above was read without a
                                        // JSON error.
                                        containerPage.setVisibility(View.VISIBLE);
                                        containerProgress.setVisibility(View.GONE);

                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error can arrive after the fragment was detached, when
                            // getActivity() is null.
                            if (!isAdded()) {
                                return;
                            }
                            error.printStackTrace();
                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();

                            containerProgress.setVisibility(View.GONE);

                        }
                    });


                    // Queued on the queue that RequestHandler keeps; onStop cancels by tag on that
                    // same queue.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A token reply without its token ends the load as a failed request does.
                    if (isAdded()) {
                        Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                        containerProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancelAll matches only requests whose tag is this fragment; others still deliver, and
        // the handlers' isAdded checks cover replies that arrive afterward.
        RequestQueue requestQueue = RequestHandler.getInstance(getActivity()).getRequestQueue();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    private void setCustomFonts() {
        // Loaded from assets on each call; it throws if the font file is absent, which would stop
        // onCreateView.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");

        // Only the title and the location heading use this font.
        textViewHeader.setTypeface(typeface);
        textViewLocation.setTypeface(typeface);
    }

    /**
     * As an inner class it reads the fragment's detailId, type and analytics instance at click
     * time; the exam supplies only the title for the log.
     */
    private class SubscribeClick implements View.OnClickListener {

        Exam exam;
        Context context;

        public SubscribeClick(Exam exam, Context context) {
            this.exam = exam;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "Azione");
            bundle.putString("action", "Iscrizione - " + exam.getTitle());
            firebaseAnalytics.logEvent("event", bundle);

            // Signed-in users get a redirect tied to their id that needs a fresh token; otherwise
            // the index page opens.
            if (Preferences.getCurrentUserId() != null) {
                TokenHelper.getTokenString(context, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        // The user may have left the screen before the token arrived.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            String token = response.getJSONObject("result").getString("TokenString");
                            // With token T, detail id 42, type 5 and user 7, the URL is URL_CRM
                            // followed by redirect.php?token=T&detailid=42&type=5&id=7.
                            String urlToOpen = Constants.URL_CRM + "redirect.php?token=" + token;
                            urlToOpen += "&detailid=" + detailId;
                            urlToOpen += "&type=" + type;
                            urlToOpen += "&id=" + Preferences.getCurrentUserId();

                            // ACTION_VIEW lets the system choose an app, normally a browser, to
                            // open the URL.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                            startActivity(intent);
                        } catch (JSONException e) {
                            // If the token is missing, nothing opens and the press has no visible
                            // effect.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX));
                startActivity(intent);
            }
        }
    }
}
