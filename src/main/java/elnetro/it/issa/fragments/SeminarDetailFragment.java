/*
 * Shows the detail page of one seminar or event, chosen by the id, type and flags passed in the
 * fragment's arguments. Loading takes two network steps. TokenHelper first fetches a token, and
 * its callback then posts that token with the user id, detail id and type to the CRM detail
 * endpoint. The reply is parsed into a Seminar, which fills the header image, prices, dates,
 * program, location map, requirements and bibliography, and sets up the two subscribe buttons. The
 * Google map loads on its own, so the venue marker is either placed at once or held in
 * pendingMarker until the map is ready. The page stays invisible behind a progress overlay until a
 * detail reply has been applied in full.
 */
package elnetro.it.issa.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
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
import elnetro.it.issa.models.Seminar;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeminarDetailFragment extends Fragment {
    private static final String TAG = "SeminarDetailFragment";
    /**
     * Server id of the detail to show. It is sent as "detailid" both in the detail request body
     * and in the subscribe redirect URL.
     */
    private int detailId;
    /**
     * Kind of detail. It is sent as "type" in the same two places as detailId.
     */
    private int type;
    private String date;
    /**
     * True when the user already follows this event. Both buttons then read as subscribed and are
     * disabled instead of getting click listeners.
     */
    private boolean isMyEvent;
    /**
     * Logs both the detail view, once per successful reply, and each subscribe click.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Whole detail page. It is invisible from onCreateView until a detail reply has been applied
     * without a JSON error.
     */
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    @BindView(R.id.container_detail_program)
    protected LinearLayout containerDetailProgram;
    @BindView(R.id.subscribe_btn_top)
    protected Button subscribeBtnTop;
    @BindView(R.id.subscribe_btn_bottom)
    protected Button subscribeBtnBottom;
    @BindView(R.id.header_image)
    protected ImageView headerImage;
    @BindView(R.id.textView_header)
    protected TextView textViewHeader;
    @BindView(R.id.textView_price_1)
    protected TextView textViewPrice1;
    @BindView(R.id.textView_price_2)
    protected TextView textViewPrice2;
    @BindView(R.id.textView_msg_1)
    protected TextView textViewMsg1;
    @BindView(R.id.textView_msg_2)
    protected TextView textViewMsg2;
    @BindView(R.id.textView_description)
    protected TextView textViewDescription;
    @BindView(R.id.textView_program)
    protected TextView textViewProgram;
    @BindView(R.id.textView_location)
    protected TextView textViewLocation;
    @BindView(R.id.textView_req)
    protected TextView textViewReq;
    @BindView(R.id.textView_biblio)
    protected TextView textViewBiblio;
    @BindView(R.id.textView_end_register)
    protected TextView textViewEndRegister;
    @BindView(R.id.textView_available_sit)
    protected TextView textViewSit;
    @BindView(R.id.textView_program_title)
    protected TextView programTitle;
    @BindView(R.id.textView_program_date)
    protected TextView programDate;
    @BindView(R.id.textView_program_time)
    protected TextView programTime;
    @BindView(R.id.textView_program_spokeman)
    protected TextView programSpokeman;
    @BindView(R.id.textView_program_area)
    protected TextView programArea;
    @BindView(R.id.location_information)
    protected TextView locationInfo;
    @BindView(R.id.textView_bibliography)
    protected TextView textViewBibliography;
    @BindView(R.id.textView_requirements)
    protected TextView textViewRequirements;
    @BindView(R.id.textView_certification)
    protected TextView textViewCertific;
    @BindView(R.id.textView_date_range)
    protected TextView dataRange;
    /**
     * A long press on the map tells this view to stop intercepting touches, so the gesture can
     * reach the map.
     */
    @BindView(R.id.scrollView)
    protected ScrollView scrollView;

    // container_progress
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    /**
     * Child map fragment declared in the layout. Its view is hidden for online events.
     */
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. The detail callback checks it to decide whether to place the
     * marker now or hold it for later.
     */
    GoogleMap googleMap;
    /** The venue of a detail that came before the map; onMapReady places it. */
    MarkerOptions pendingMarker;
    /**
     * Parses EndDate, EndRegister and the program date in year-month-day form. DateFormat.parse
     * reads from the start of the text and ignores anything after the date, so a value with a
     * trailing time still parses.
     */
    SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Day/month/year output form used for every date shown on the page.
     */
    SimpleDateFormat outformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Reads the arguments before any view exists. getArguments() must return a bundle. A missing
     * "detailid", "type" or "myEvent" key reads as 0 or false, and a missing "date" reads as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = getArguments();
        detailId = bundle.getInt("detailid");
        type = bundle.getInt("type");
        date = bundle.getString("date");
        isMyEvent = bundle.getBoolean("myEvent");
    }

    /**
     * Inflates and binds the layout, hides the page, tints the spinner, registers the map callback
     * and only then starts the detail load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_seminar_detail, container, false);
        // Binding must come before setCustomFonts and every other view access below, because the
        // annotated fields stay null until then.
        ButterKnife.bind(this, view);
        setCustomFonts();

        // INVISIBLE keeps the page's space in the layout while the progress overlay shows. Only
        // the success path of the detail reply makes it visible.
        containerPage.setVisibility(View.INVISIBLE);
        // progress bar
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // MULTIPLY blends the app blue into the spinner's indeterminate drawable.
        progressDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue),
                PorterDuff.Mode.MULTIPLY);

        // The map arrives asynchronously. If the detail response comes back first, googleMap is
        // still null and the marker waits in pendingMarker.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // After a long press, the scroll view stops intercepting touches for the rest of
                // that gesture, so dragging then pans the map instead of scrolling the page.
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // Stored before the pending check, so a detail reply arriving later takes the
                // immediate marker branch instead of holding another one.
                googleMap = map;
                if (pendingMarker != null) {
                    // The held options already carry the venue title. Zoom level 15 matches the
                    // immediate branch in the detail callback.
                    map.addMarker(pendingMarker);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingMarker.getPosition(), 15));
                }
            }
        });

        // Started only after the map callback is registered. Either callback may then finish
        // first, and pendingMarker covers the order where the detail wins.
        setSeminarDetails();
        return view;
    }

    /**
     * Shows the progress overlay, then chains the token fetch and the detail POST. All view
     * updates happen in the detail reply listener, never here directly.
     */
    private void setSeminarDetails() {

        // show progress bar
        containerProgress.setVisibility(View.VISIBLE);

        VolleyCallback volleyCallback = new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // The token is read from result.TokenString of the token reply. A reply
                    // without it jumps to the outer catch, which reports a general error.
                    String token = response.getJSONObject("result").getString("TokenString");
                    // The body has the form {"token": T, "params": {"id": user, "detailid": d,
                    // "type": t}}. For example, token "T", user 7, detail 12 and type 2 give
                    // {"token":"T","params":{"id":7,"detailid":12,"type":2}}.
                    JSONObject jsonRequest = new JSONObject();
                    JSONObject params = new JSONObject();
                    jsonRequest.put("token", token);
                    params.put("id", Preferences.getCurrentUserId());
                    params.put("detailid", detailId);
                    params.put("type", type);
                    jsonRequest.put("params", params);

                    // POSTs the JSON body to detail.php under URL_CRM. The reply is parsed field
                    // by field in the listener below.
                    final JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + "detail.php", jsonRequest,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A reply can arrive after the fragment was detached.
                                    // isAdded() guards all the getActivity() and view access in
                                    // this listener.
                                    if (isAdded()) {
                                        try {
                                            // result is read before the acceptance check, so a
                                            // reply that lacks result goes to the catch branch
                                            // even when it sets haveToAccept.
                                            JSONObject resp = response.getJSONObject("result");
                                            // When the server asks for terms acceptance, the user
                                            // is sent to TermConditionActivity for the home
                                            // section and the host activity is closed. The return
                                            // skips all page filling.
                                            if (response.has("haveToAccept") && response.getBoolean("haveToAccept")
                                                    && getActivity() != null) {
                                                Intent intent = new Intent(getActivity(), TermConditionActivity.class);
                                                intent.putExtra("section", Constants.SECTION_HOME);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                getActivity().startActivity(intent);
                                                getActivity().finish();
                                                return;
                                            }
                                            // Each getString, getInt or getDouble below throws
                                            // JSONException when its key is absent. Every field
                                            // named here must therefore be in result, or the page
                                            // stays hidden and the error Snackbar shows.
                                            Seminar s = new Seminar();
                                            s.setId(resp.getInt("ID"));
                                            s.setTitle(resp.getString("Title"));
                                            s.setSubscribeEnabled(resp.getInt("SubscribeEnabled"));
                                            s.setImagePath(resp.getString("ImagePath"));
                                            s.setCalendarName(resp.getString("CalendarName"));
                                            s.setStartDate(resp.getString("StartDate"));
                                            s.setEndDate(resp.getString("EndDate"));
                                            s.setEndRegister(resp.getString("EndRegister"));
                                            s.setPriceBlock1(resp.getString("PriceBlock1"));
                                            s.setPriceBlockMsg1(resp.getString("PriceBlockMsg1"));
                                            s.setPriceBlock2(resp.getString("PriceBlock2"));
                                            s.setPriceBlockMsg2(resp.getString("PriceBlockMsg2"));
                                            // The pattern is the four characters backslash, r,
                                            // backslash, n as they appear in the text, not real
                                            // line breaks. They become <br> so that Html.fromHtml
                                            // shows a break.
                                            s.setDescription(resp.getString("Description").replace("\\r\\n", "<br>"));
                                            // An empty Certification array leaves certificArr
                                            // null, which later shows as a dash. Otherwise each
                                            // entry is copied as a string.
                                            JSONArray certif = resp.getJSONArray("Certification");
                                            String[] certificArr = null;
                                            if (certif.length() > 0) {
                                                certificArr = new String[certif.length()];
                                                for (int i = 0; i < certif.length(); i++) {
                                                    certificArr[i] = certif.getString(i);
                                                }
                                            }
                                            s.setCertificationArray(certificArr);
                                            s.setIec(resp.getString("IEC"));
                                            s.setAvailableSit(resp.getString("AvailableSit"));

                                            // Only an object value fills the program fields. Any
                                            // other value gives empty strings, which later show as
                                            // dashes. A missing Program key throws, because get()
                                            // requires the key.
                                            if (resp.get("Program") instanceof JSONObject) {
                                                JSONObject program = resp.getJSONObject("Program");
                                                s.setProgramDate(program.getString("Date"));
                                                s.setProgramFromTime(program.getString("FromTime"));
                                                s.setProgramToTime(program.getString("ToTime"));
                                                s.setProgramTitle(program.getString("Title"));
                                                s.setProgramSpokesman(program.getString("Spokesman").replace("\\r\\n", "<br>"));
                                                s.setProgramArea(program.getString("Area"));
                                            } else {
                                                s.setProgramDate("");
                                                s.setProgramFromTime("");
                                                s.setProgramToTime("");
                                                s.setProgramTitle("");
                                                s.setProgramSpokesman("");
                                                s.setProgramArea("");
                                            }
                                            s.setLocationName(resp.getString("LocationName"));
                                            s.setLocationCity(resp.getString("LocationCity"));
                                            s.setLocationAddress(resp.getString("LocationAddress"));
                                            s.setLocationWebsite(resp.getString("LocationWebSite"));
                                            s.setLocationGoogleMaps(resp.getString("LocationGoogleMaps"));
                                            s.setLocationLatitude(resp.getDouble("LocationLatitude"));
                                            s.setLocationLongitude(resp.getDouble("LocationLongitude"));
                                            s.setCalendarRequire(resp.getString("CalendarRequire").replace("\\r\\n", "<br>"));
                                            s.setBibliography(resp.getString("Bibliography").replace("\\r\\n", "<br>"));
                                            // IsOnline is optional. Only the value 1 marks the
                                            // event online, and without the key the Seminar keeps
                                            // whatever default it has.
                                            if (resp.has("IsOnline")){
                                                s.setOnline(resp.getInt("IsOnline") == 1);
                                            }

                                            // log firebase event
                                            Bundle bundle = new Bundle();
                                            // Logged as a VIEW_ITEM event whose item name carries
                                            // the seminar title, so each seminar's views are told
                                            // apart.
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio evento - " + s.getTitle());
                                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                                            // The image URL is BASE_PATH_PHOTO followed by
                                            // ImagePath. The placeholder shows while loading and
                                            // again on failure, and fit() with centerCrop fills
                                            // the header view and crops the overflow.
                                            Picasso.with(getActivity())
                                                    .load(Constants.BASE_PATH_PHOTO + s.getImagePath())
                                                    .placeholder(R.drawable.event_placeholder)
                                                    .error(R.drawable.event_placeholder)
                                                    .fit()
                                                    .centerCrop()
                                                    .into(headerImage);

                                            // data range
                                            Date endDate = null;
                                            try {
                                                // A date that fails to parse is only logged. endDate
                                                // stays null, and the date range view keeps its
                                                // layout text.
                                                endDate = informat.parse(s.getEndDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // set data range
                                            if (s.isOnline()) {
                                                ((ViewGroup) dataRange.getParent()).setVisibility(View.GONE);
                                            }
                                            else if (endDate != null) {
                                                // Only EndDate is shown, reformatted from
                                                // year-month-day to day/month/year. For an online
                                                // event, the row holding this view is hidden
                                                // instead.
                                                dataRange.setText(outformat.format(endDate));
                                            }

                                            textViewHeader.setText(s.getTitle());
                                            // Four cases, by which price blocks are non-empty:
                                            // both shown; one shown with its parent given weight
                                            // while the other parent is hidden; or both parents
                                            // hidden. Each shown price goes through strikeString,
                                            // which can strike out an old price before the current
                                            // one.
                                            if (s.getPriceBlock1().length() > 0 && s.getPriceBlock2().length() > 0) {
                                                textViewPrice1.setText(strikeString(s.getPriceBlock1()));
                                                textViewPrice2.setText(strikeString(s.getPriceBlock2()));
                                            }
                                            else if (s.getPriceBlock1().length() > 0 && s.getPriceBlock2().length() == 0) {
                                                textViewPrice1.setText(strikeString(s.getPriceBlock1()));
                                                // Zero width with weight 2 makes the enclosing
                                                // LinearLayout size the remaining block by weight
                                                // instead of by its content, now that its sibling is
                                                // gone.
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
                                                ((LinearLayout) textViewPrice1.getParent()).setLayoutParams(params);
                                                ((LinearLayout) textViewPrice2.getParent()).setVisibility(View.GONE);
                                            }
                                            else if (s.getPriceBlock2().length() > 0 && s.getPriceBlock1().length() == 0) {
                                                // Mirror of the case above, with the two blocks
                                                // swapped.
                                                textViewPrice2.setText(strikeString(s.getPriceBlock2()));
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
                                                ((LinearLayout) textViewPrice2.getParent()).setLayoutParams(params);
                                                ((LinearLayout) textViewPrice1.getParent()).setVisibility(View.GONE);
                                            }
                                            else if (s.getPriceBlock1().length() == 0 && s.getPriceBlock2().length() == 0) {
                                                ((LinearLayout) textViewPrice1.getParent()).setVisibility(View.GONE);
                                                ((LinearLayout) textViewPrice2.getParent()).setVisibility(View.GONE);
                                            }
                                            // Messages are set only when non-empty, so an empty
                                            // one leaves the layout's own text. Html.fromHtml
                                            // renders any markup they carry.
                                            if (s.getPriceBlockMsg1().length() > 0) {
                                                textViewMsg1.setText(Html.fromHtml(s.getPriceBlockMsg1()));
                                            }
                                            if (s.getPriceBlockMsg2().length() > 0) {
                                                textViewMsg2.setText(Html.fromHtml(s.getPriceBlockMsg2()));
                                            }
                                            // Any <br> added when parsing the description becomes
                                            // a line break here.
                                            textViewDescription.setText(Html.fromHtml(s.getDescription()));
                                            if (s.getCertificationArray() != null) {
                                                // Entries are joined with <br>. For example, ["A",
                                                // "B"] becomes "A<br>B", which renders as two lines.
                                                StringBuilder result = new StringBuilder();
                                                for (int i = 0; i < s.getCertificationArray().length; i++) {
                                                    if (i != 0) result.append("<br>");
                                                    result.append(s.getCertificationArray()[i]);
                                                }
                                                textViewCertific.setText(Html.fromHtml(result.toString()));
                                            } else {
                                                textViewCertific.setText("-");
                                            }
                                            // End of registration: the row is hidden for online
                                            // events, a reformatted date shows when the field has
                                            // one, and a dash shows when it is empty. A date that
                                            // does not parse leaves the layout text.
                                            if (s.isOnline()) {
                                                ((ViewGroup) textViewEndRegister.getParent()).setVisibility(View.GONE);
                                            } else if (s.getEndRegister().length() > 0) {
                                                Date enddateRegis = null;
                                                try {
                                                    enddateRegis = informat.parse(s.getEndRegister());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (enddateRegis != null) {
                                                    textViewEndRegister.setText(
                                                            outformat.format(enddateRegis));
                                                }
                                            } else {
                                                textViewEndRegister.setText("-");
                                            }
                                            // Only the exact string "0" shows the no-seats
                                            // message. Any other non-empty value, such as "12", is
                                            // shown as it is, and an empty value shows a dash.
                                            if (s.getAvailableSit().length() > 0) {
                                                if (s.getAvailableSit().equals("0")) {
                                                    textViewSit.setText(R.string.event_no_available_sit);
                                                } else {
                                                    textViewSit.setText(s.getAvailableSit());
                                                }
                                            } else {
                                                textViewSit.setText("-");
                                            }
                                            // Same pattern as the end-of-registration date:
                                            // reformatted when it parses, layout text when it does
                                            // not, and a dash when empty.
                                            if (s.getProgramDate().length() > 0) {
                                                Date date = null;
                                                try {
                                                    date = informat.parse(s.getProgramDate());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (date != null) {
                                                    programDate.setText(outformat.format(date));
                                                }
                                            } else {
                                                programDate.setText("-");
                                            }
                                            // Both times are cut to their first five characters,
                                            // so "09:30:00" becomes "09:30", and they fill the
                                            // time placeholder. Each must have at least five
                                            // characters, since substring would otherwise throw an
                                            // exception that the JSONException catch does not
                                            // handle.
                                            if (s.getProgramFromTime().length() > 0 && s.getProgramToTime().length() > 0) {
                                                String timeFrom = s.getProgramFromTime().substring(0, 5);
                                                String timeTo = s.getProgramToTime().substring(0, 5);
                                                programTime.setText(getActivity().getString(R.string.program_time_placeholder, timeFrom, timeTo));
                                            } else programTime.setText("-");
                                            // Empty program fields show a dash, so the section
                                            // never keeps stale layout text.
                                            if (s.getProgramTitle().length() > 0) {
                                                programTitle.setText(s.getProgramTitle());
                                            } else programTitle.setText("-");
                                            if (s.getProgramSpokesman().length() > 0) {
                                                programSpokeman.setText(Html.fromHtml(s.getProgramSpokesman()));
                                            } else programSpokeman.setText("-");
                                            if (s.getProgramArea().length() > 0) {
                                                programArea.setText(s.getProgramArea());
                                            } else programArea.setText("-");

                                            // An online event hides the map view when that view
                                            // exists. If the view is null, the event falls through
                                            // to the location checks. A non-empty
                                            // LocationGoogleMaps string only enables the marker;
                                            // the position comes from the separate latitude and
                                            // longitude fields. The marker is placed now with zoom
                                            // 15 if the map is ready, or held in pendingMarker for
                                            // onMapReady.
                                            if (s.isOnline() && mapFragment.getView() != null) {
                                                mapFragment.getView().setVisibility(View.GONE);
                                            }
                                            else if (s.getLocationGoogleMaps().length() > 0 && googleMap != null) {
                                                double latitude = s.getLocationLatitude();
                                                double longitude = s.getLocationLongitude();
                                                LatLng pos = new LatLng(latitude, longitude);
                                                googleMap.addMarker(new MarkerOptions().position(pos))
                                                        .setTitle(s.getLocationName());
                                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
                                            } else if (s.getLocationGoogleMaps().length() > 0) {
                                                pendingMarker = new MarkerOptions().position(new LatLng(s.getLocationLatitude(),
                                                        s.getLocationLongitude())).title(s.getLocationName());
                                            }

                                            // Venue name and address fill the location
                                            // placeholder. They are set even when the map is
                                            // hidden.
                                            locationInfo.setText(getActivity().getString(R.string.location_info_placeholder, s.getLocationName(), s.getLocationAddress()));
                                            // Requirements are always set, even when empty, unlike
                                            // the bibliography below.
                                            textViewRequirements.setText(Html.fromHtml(s.getCalendarRequire()));
                                            // An empty bibliography hides both its heading and the
                                            // parent holding its text.
                                            if (s.getBibliography().length() > 0) {
                                                textViewBibliography.setText(Html.fromHtml(s.getBibliography()));
                                            } else {
                                                textViewBiblio.setVisibility(View.GONE);
                                                ((LinearLayout) textViewBibliography.getParent()).setVisibility(View.GONE);
                                            }

                                            // Followed events get disabled buttons labelled as
                                            // subscribed, and no click listener is attached.
                                            if (isMyEvent) {
                                                subscribeBtnTop.setText(R.string.subscribed);
                                                subscribeBtnBottom.setText(R.string.subscribed);
                                                subscribeBtnTop.setEnabled(false);
                                                subscribeBtnBottom.setEnabled(false);
                                            } else {
                                                // Both buttons get the same behaviour, through
                                                // separate SubscribeClick instances that hold this
                                                // Seminar and the current activity.
                                                subscribeBtnTop.setText(R.string.subscribe);
                                                subscribeBtnBottom.setText(R.string.subscribe);
                                                //gestione click subscribe
                                                subscribeBtnTop.setOnClickListener(new SubscribeClick(s, getActivity()));
                                                subscribeBtnBottom.setOnClickListener(new SubscribeClick(s, getActivity()));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A reply missing a field shows the error, as a failed
                                            // request does, instead of a partly filled page.
                                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error,
                                                    Snackbar.LENGTH_LONG).show();
                                            // Returning here skips the line that reveals
                                            // containerPage, so the views already filled stay
                                            // hidden.
                                            containerProgress.setVisibility(View.GONE);
                                            return;
                                        }
                                        // Reached only after every field was applied. It reveals
                                        // the page and removes the overlay.
                                        containerPage.setVisibility(View.VISIBLE);
                                        // hide progress bar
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
                            // R.id.container is looked up in the host activity's layout, not this
                            // fragment's, so the activity must contain that view for the Snackbar
                            // to show.
                            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error,
                                    Snackbar.LENGTH_LONG).show();

                            // hide progress bar
                            containerProgress.setVisibility(View.GONE);
                        }
                    });
                    // The detail request is queued only after a token exists, through the queue
                    // kept by RequestHandler.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A token reply without its token ends the load as a failed request does.
                    if (isAdded()) {
                        Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error,
                                Snackbar.LENGTH_LONG).show();
                        containerProgress.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Starts the chain. The callback above receives the token reply and builds the detail
        // request from it.
        TokenHelper.getTokenString(getActivity(), volleyCallback);
    }

    /**
     * Cancels requests in the queue whose tag is this fragment. Requests with another tag or none
     * keep running, and the reply listeners check isAdded() themselves.
     */
    @Override
    public void onStop() {
        super.onStop();
        RequestQueue rq = RequestHandler.getInstance(getActivity()).getRequestQueue();
        if (rq != null) {
            rq.cancelAll(this);
        }
    }

    /**
     * Turns a server price string into plain styled text. Bold tags are stripped and "&euro;"
     * becomes "Euro". When a <strike> tag is present, the first line is struck through. Example:
     * "<strike>100 &euro;</strike><br>80 &euro;" becomes "100 Euro\n80 Euro", and the first 8
     * characters are struck through. A null or empty input returns null.
     */
    private Spanned strikeString(String s) {
        Spanned strikeSpan = null;
        if (s != null && s.length() > 0) {
            SpannableString spannableString;
            // Bold tags are removed in three spellings, including a closing tag with a space, and
            // the euro entity is spelled out before anything else.
            s = s.replace("<b>", "").replace("</b>", "").replace("</ b>", "").replace("&euro;", "Euro");
            if (s.contains("<strike>")) {
                // Tags and line breaks are converted only when a strike tag is present. Without
                // one, any <br> stays in the text as literal characters.
                s = s.replace("<strike>", "").replace("</strike>", "").replace("<br>", "\n").replace("<br />", "\n").replace("<br/>", "\n");
                String[] list = s.split("\n");
                spannableString = new SpannableString(s);
                // The span covers the first line, whatever the strike tags enclosed. With no line
                // break, the whole text is struck.
                spannableString.setSpan(new StrikethroughSpan(), 0, list[0].length(), 0);
            } else {
                spannableString = new SpannableString(s);
            }
            strikeSpan = spannableString;
        }
        return strikeSpan;
    }

    /**
     * Loads the semibold Montserrat font from assets on each call and applies it to the title and
     * four section headings. It must run after ButterKnife.bind.
     */
    private void setCustomFonts() {
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        textViewHeader.setTypeface(myCustomFont);
        textViewProgram.setTypeface(myCustomFont);
        textViewLocation.setTypeface(myCustomFont);
        textViewReq.setTypeface(myCustomFont);
        textViewBiblio.setTypeface(myCustomFont);
    }

    /**
     * Click handler for both subscribe buttons. The Seminar is used only for the analytics action;
     * the detailId and type in the URL come from the enclosing fragment.
     */
    private class SubscribeClick implements View.OnClickListener {
        Seminar seminar;
        Context context;

        SubscribeClick(Seminar seminar, Context context) {
            this.seminar = seminar;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // log firebase event
            Bundle bundle = new Bundle();
            // A custom event named "event". Its action joins a fixed prefix with the seminar
            // title, so each seminar's clicks are told apart.
            bundle.putString("category", "Azione");
            bundle.putString("action", "Iscrizione - " + seminar.getTitle());
            firebaseAnalytics.logEvent("event", bundle);

            // A stored user id leads to a fresh token and a personal redirect URL. Without one, a
            // view intent opens CRM_INDEX instead.
            if (Preferences.getCurrentUserId() != null) {
                VolleyCallback volleyCallback = new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        // The user may have left the screen before the token arrived.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            // The URL is built by plain concatenation. For example, token T,
                            // detail 12, type 2 and user 7 give
                            // redirect.php?token=T&detailid=12&type=2&id=7 under URL_CRM.
                            String token = response.getJSONObject("result").getString("TokenString");
                            String url = Constants.URL_CRM + "redirect.php";
                            url += "?token=" + token;
                            url += "&detailid=" + detailId;
                            url += "&type=" + type;
                            url += "&id=" + Preferences.getCurrentUserId();
                            // ACTION_VIEW hands the URL to an app that can view it, such as a
                            // browser, leaving this screen behind it.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (JSONException e) {
                            // A token reply without TokenString is only logged, and the click then
                            // has no visible effect.
                            e.printStackTrace();
                        }
                    }
                };
                // Uses the activity captured when the listener was built, not getActivity() at
                // click time.
                TokenHelper.getTokenString(context, volleyCallback);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX));
                startActivity(i);
            }
        }
    }
}
