/*
 * Shows the detail page of one training or event, given by the ids in the fragment's arguments.
 * onCreateView binds the views, hides the page behind a spinner, asks for the map asynchronously
 * and starts setTrainingDetails. That method gets a token, posts it with the user and detail ids,
 * parses the reply into a Training and fills every section, or opens the terms screen when the
 * reply asks for acceptance. The map callback and the network reply can finish in either order, so
 * they share googleMap and pendingMarker to place the venue marker. Each subscribe button gets a
 * SubscribeClick that opens the subscription page outside the app.
 */
package elnetro.it.issa.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

import androidx.annotation.Nullable;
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
import elnetro.it.issa.models.Training;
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

/**
 * Must be created with an arguments Bundle holding "detailid", "type", "date" and "myEvent";
 * onCreate reads it without a null check.
 */
public class TrainingDetailFragment extends Fragment {

    private static final String TAG = "TrainingDetailFragment";
    @BindView(R.id.subscribe_btn_top)
    protected Button subscribeBtnTop;
    @BindView(R.id.subscribe_btn_bottom)
    protected Button subscribeBtnBottom;
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    @BindView(R.id.textView_header)
    protected TextView textViewHeader;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;
    @BindView(R.id.scrollView)
    protected ScrollView scrollView;
    @BindView(R.id.header_image)
    protected ImageView headerImage;
    @BindView(R.id.textView_date_range)
    protected TextView dataRange;
    @BindView(R.id.textView_price_1)
    protected TextView textViewPrice1;
    @BindView(R.id.textView_description)
    protected TextView textViewDescription;
    @BindView(R.id.textView_certification)
    protected TextView textViewCertific;
    @BindView(R.id.textView_required_cpr)
    protected TextView textViewCpr;
    @BindView(R.id.textView_mandatory)
    protected TextView textViewMandatory;
    @BindView(R.id.textView_lesson_time)
    protected TextView textViewLessonTime;
    @BindView(R.id.textView_available_sit)
    protected TextView textViewSit;
    @BindView(R.id.textView_note)
    protected TextView textViewNote;
    @BindView(R.id.container_detail_program)
    protected LinearLayout containerDetailProgram;
    @BindView(R.id.textView_location)
    protected TextView textViewLocation;
    @BindView(R.id.textView_calendar)
    protected TextView textViewCalendar;
    @BindView(R.id.textView_req)
    protected TextView textViewReq;
    @BindView(R.id.textView_biblio)
    protected TextView textViewBiblio;
    @BindView(R.id.textView_program)
    protected TextView textViewProgram;
    @BindView(R.id.textView_recipients)
    protected TextView textViewRecipients;

    @BindView(R.id.container_recipients)
    protected LinearLayout containerRecipients;
    @BindView(R.id.container_lessons_calendar)
    protected LinearLayout containerLessons;
    @BindView(R.id.location_information)
    protected TextView locationInfo;
    @BindView(R.id.textView_requirements)
    protected TextView textViewRequirements;
    @BindView(R.id.textView_bibliography)
    protected TextView textViewBibliography;
    @BindView(R.id.textView_end_register)
    protected TextView textViewEndRegister;

    /**
     * Dates in the reply arrive as yyyy-MM-dd and are shown as dd/MM/yyyy; the two formats are
     * shared by the start, end and registration dates.
     */
    SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat outformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Looked up in onCreateView; the response handler later hides its view for online events.
     */
    SupportMapFragment mapFragment;
    /**
     * Both ids are sent in the detail request and again as query parameters of the subscribe URL.
     */
    private int detailId;
    private int type;
    private String date;
    /**
     * When true the subscribe buttons show the subscribed label and are disabled instead of
     * getting click listeners.
     */
    private boolean isMyEvent;

    /**
     * Stays null until onMapReady runs, which tells the response handler whether it can place the
     * marker itself.
     */
    GoogleMap googleMap;
    /** The venue of a detail that came before the map; onMapReady places it. */
    MarkerOptions pendingMarker;

    /**
     * Used both for the screen-view event after a detail loads and for the event logged on a
     * subscribe click.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Bundle.getInt and getBoolean return 0 and false for a missing key, so a missing id is
        // sent to the server as 0.
        Bundle args = getArguments();
        this.detailId = args.getInt("detailid");
        this.type = args.getInt("type");
        this.date = args.getString("date");
        isMyEvent = args.getBoolean("myEvent");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_detail, container, false);
        // Binding must come before setCustomFonts and every other use of the annotated fields,
        // which are null until then.
        ButterKnife.bind(this, view);
        setCustomFonts();
        // INVISIBLE, not GONE, keeps the layout measured while the spinner shows; the page is
        // revealed only after the whole reply is bound.
        containerPage.setVisibility(View.INVISIBLE);
        // MULTIPLY blends the spinner's drawable with the app blue, tinting it.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), PorterDuff.Mode.MULTIPLY);
        // The map is a child fragment declared in the layout under R.id.map; the cast fails if
        // that id holds another fragment type.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // When the map is ready, this method is called.
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        // Requesting a disallow on the touch event for the ScrollView
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // From here on a reply that arrives later adds the marker directly instead of
                // leaving it in pendingMarker.
                googleMap = map;
                // Set only when the reply arrived before the map was ready; the marker keeps the
                // title given there and the camera centres on it at zoom 15.
                if (pendingMarker != null) {
                    map.addMarker(pendingMarker);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingMarker.getPosition(), 15));
                }
            }
        });
        // Started last so every view the callbacks touch is already bound.
        setTrainingDetails();
        return view;
    }

    /**
     * Loads one detail in two network steps: a token fetch, then a POST of that token to
     * detail.php. Control runs through nested callbacks, and each step that can fail ends by
     * showing the general error snackbar and hiding the spinner. On success the reply becomes a
     * Training whose fields drive both the visibility and the text of each section.
     */
    private void setTrainingDetails() {
        // The spinner stays up until the reply is bound, a reply or request error is shown, or the
        // activity is replaced by the terms screen.
        containerProgress.setVisibility(View.VISIBLE);
        // Only the success path of the token request is handled here; the token is read from
        // result.TokenString.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject jsonResponse) {
                try {
                    JSONObject result = jsonResponse.getJSONObject("result");
                    String token = result.getString("TokenString");
                    // Body shape: {"token": ..., "params": {"id": user id, "detailid": ...,
                    // "type": ...}}.
                    JSONObject wrapper = new JSONObject();
                    JSONObject params = new JSONObject();
                    wrapper.put("token", token);
                    params.put("id", Preferences.getCurrentUserId());
                    params.put("detailid", detailId);
                    params.put("type", type);
                    wrapper.put("params", params);
                    String url = Constants.URL_CRM + "detail.php";
                    // Volley delivers both listeners on the main thread, so they can touch views
                    // and share fields with the map callback.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, wrapper, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply that arrives after the fragment left its activity is
                            // dropped, because getActivity() would be null below.
                            if (isAdded()) {
                                try {
                                    JSONObject result = response.getJSONObject("result");
                                    // Checked before any field is parsed; a missing key or a false
                                    // value falls through to normal binding.
                                    if (response.has("haveToAccept") && response.getBoolean("haveToAccept")
                                            && getActivity() != null) {
                                        // Terms must be accepted first: open the terms screen
                                        Intent i = new Intent(getActivity(), TermConditionActivity.class);
                                        i.putExtra("section", Constants.SECTION_HOME);
                                        // SINGLE_TOP reuses the terms activity if it is already on
                                        // top instead of stacking a second copy.
                                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        getActivity().startActivity(i);
                                        // Finishing the host activity removes this detail screen,
                                        // so the return below leaves the page hidden and nothing
                                        // else is bound.
                                        getActivity().finish();
                                        return;
                                    }
                                    // Every getString, getInt and getDouble below throws
                                    // JSONException when its key is missing, which sends control
                                    // to the catch that shows the error.
                                    Training training = new Training();
                                    training.setId(result.getInt("ID"));
                                    training.setTitle(result.getString("Title"));
                                    training.setSubscribeEnabled(result.getInt("SubscribeEnabled"));
                                    training.setImagePath(result.getString("ImagePath"));
                                    training.setCalendarName(result.getString("CalendarName"));
                                    training.setStartDate(result.getString("StartDate"));
                                    training.setEndDate(result.getString("EndDate"));
                                    training.setEndRegister(result.getString("EndRegister"));
                                    training.setPriceBlock1(result.getString("PriceBlock1"));
                                    training.setPriceBlockMsg1(result.getString("PriceBlockMsg1"));
                                    training.setPriceBlock2(result.getString("PriceBlock2"));
                                    training.setPriceBlockMsg2(result.getString("PriceBlockMsg2"));
                                    // In Java source "\\r\\n" is the four literal characters
                                    // backslash, r, backslash, n, not a real line break; each such
                                    // run becomes an HTML line break before Html.fromHtml renders
                                    // it.
                                    training.setDescription(result.getString("Description").replace("\\r\\n", "<br>"));
                                    training.setCertification(result.getString("Certification"));
                                    training.setCpr(result.getString("CPR"));
                                    training.setFrequenceMand(result.getString("FrequenceMand"));
                                    training.setLessonTime(result.getString("LessonTime"));
                                    training.setIec(result.getString("IEC"));
                                    training.setAvailableSit(result.getString("AvailableSit"));
                                    training.setNote(result.getString("Note").replace("\\r\\n", "<br>"));
                                    // An empty JSON array is stored as null, not as an empty
                                    // String array; the later loops test for null, and the
                                    // recipients section hides on it.
                                    JSONArray program = result.getJSONArray("Program");
                                    String[] program_item = null;
                                    if (program.length() > 0) {
                                        program_item = new String[program.length()];
                                        for (int i = 0; i < program.length(); i++) {
                                            program_item[i] = program.getString(i);
                                        }
                                    }
                                    training.setProgramArray(program_item);
                                    training.setLocationName(result.getString("LocationName"));
                                    training.setLocationCity(result.getString("LocationCity"));
                                    training.setLocationAddress(result.getString("LocationAddress"));
                                    training.setLocationWebsite(result.getString("LocationWebSite"));
                                    training.setLocationGoogleMaps(result.getString("LocationGoogleMaps"));
                                    // Latitude and longitude are read even when the map is later
                                    // hidden, so the keys must still be present in the reply.
                                    training.setLocationLatitude(result.getDouble("LocationLatitude"));
                                    training.setLocationLongitude(result.getDouble("LocationLongitude"));
                                    JSONArray lessonsCal = result.getJSONArray("CalendarLessons");
                                    String[] calLessons = null;
                                    if (lessonsCal.length() > 0) {
                                        calLessons = new String[lessonsCal.length()];
                                        for (int i = 0; i < lessonsCal.length(); i++) {
                                            calLessons[i] = lessonsCal.getString(i);
                                        }
                                    }
                                    training.setCalendarLesson(calLessons);
                                    JSONArray calendarRecipients = result.getJSONArray("CalendarRecipient");
                                    String[] calRecipients = null;
                                    if (calendarRecipients.length() > 0) {
                                        calRecipients = new String[calendarRecipients.length()];
                                        for (int i = 0; i < calendarRecipients.length(); i++) {
                                            calRecipients[i] = calendarRecipients.getString(i);
                                        }
                                    }
                                    training.setCalendarRecipient(calRecipients);
                                    training.setCalendarRequire(result.getString("CalendarRequire").replace("\\r\\n", "<br>"));
                                    training.setBibliography(result.getString("Bibliography").replace("\\r\\n", "<br>"));
                                    // IsOnline is optional: only the value 1 means online, and
                                    // when the key is absent setOnline is never called.
                                    if (result.has("IsOnline")) {
                                        training.setOnline(result.getInt("IsOnline") == 1);
                                    }

                                    // Logs a view-item event whose item name is the fixed prefix
                                    // followed by the training title.
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio evento - " + training.getTitle());
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                                    // The image URL is the base photo path joined with ImagePath;
                                    // the placeholder also covers a failed load, and fit() waits
                                    // for the ImageView to be measured before cropping.
                                    Picasso.with(getActivity())
                                            .load(Constants.BASE_PATH_PHOTO + training.getImagePath())
                                            .placeholder(R.drawable.event_placeholder)
                                            .error(R.drawable.event_placeholder)
                                            .fit()
                                            .centerCrop()
                                            .into(headerImage);
                                    // A date that fails to parse leaves its variable null, and the
                                    // range text is then left as the layout's default.
                                    Date startDate = null;
                                    Date endDate = null;
                                    try {
                                        startDate = informat.parse(training.getStartDate());
                                        endDate = informat.parse(training.getEndDate());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Online events hide the whole date-range row through its
                                    // parent instead of showing dates.
                                    if (training.isOnline()) {
                                        ((ViewGroup) dataRange.getParent()).setVisibility(View.GONE);
                                    } else {
                                        if (startDate != null && endDate != null) {
                                            dataRange.setText(getActivity().getString(R.string.date_range_placeholder, outformat.format(startDate), outformat.format(endDate)));
                                        }
                                    }
                                    textViewHeader.setText(training.getTitle());
                                    // Only PriceBlock2 is shown, passed through strikeString; an
                                    // empty value hides its row, whose parent must be a
                                    // LinearLayout for the cast to hold.
                                    if (training.getPriceBlock2().length() > 0) {
                                        textViewPrice1.setText(strikeString(training.getPriceBlock2()));
                                    } else {
                                        ((LinearLayout) textViewPrice1.getParent()).setVisibility(View.GONE);
                                    }
                                    // Description, note, requirements and bibliography go through
                                    // Html.fromHtml, so the br tags added above show as line
                                    // breaks.
                                    textViewDescription.setText(Html.fromHtml(training.getDescription()));
                                    // Empty certification, CPR, frequency and lesson-time values
                                    // show "-" so each row stays visible with a placeholder.
                                    if (training.getCertification().length() > 0) {
                                        textViewCertific.setText(training.getCertification());
                                    } else {
                                        textViewCertific.setText("-");
                                    }
                                    if (training.getCpr().length() > 0) {
                                        textViewCpr.setText(training.getCpr());
                                    } else {
                                        textViewCpr.setText("-");
                                    }
                                    if (training.getFrequenceMand().length() > 0) {
                                        textViewMandatory.setText(training.getFrequenceMand());
                                    } else {
                                        textViewMandatory.setText("-");
                                    }
                                    if (training.getLessonTime().length() > 0) {
                                        textViewLessonTime.setText(training.getLessonTime());
                                    } else {
                                        textViewLessonTime.setText("-");
                                    }
                                    // For online events the registration-end row is hidden;
                                    // otherwise an empty value shows "-" and an unparsable one
                                    // leaves the text unchanged.
                                    if (training.isOnline()) {
                                        ((ViewGroup) textViewEndRegister.getParent()).setVisibility(View.GONE);
                                    } else {
                                        if (training.getEndRegister().length() > 0) {
                                            Date register = null;
                                            try {
                                                register = informat.parse(training.getEndRegister());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (register != null) {
                                                textViewEndRegister.setText(outformat.format(register));
                                            }
                                        } else {
                                            textViewEndRegister.setText("-");
                                        }
                                    }
                                    // AvailableSit is compared as text: exactly "0" shows the
                                    // no-seats message, any other non-empty value is shown as
                                    // received, and empty shows "-".
                                    if (training.getAvailableSit().length() > 0) {
                                        if (training.getAvailableSit().equals("0")) {
                                            textViewSit.setText(R.string.event_no_available_sit);
                                        } else {
                                            textViewSit.setText(training.getAvailableSit());
                                        }
                                    } else {
                                        textViewSit.setText("-");
                                    }
                                    // An empty note hides its row instead of showing "-".
                                    if (training.getNote().length() > 0) {
                                        textViewNote.setText(Html.fromHtml(training.getNote()));
                                    } else {
                                        ((LinearLayout) textViewNote.getParent()).setVisibility(View.GONE);
                                    }
                                    // One program_item_layout row is inflated per program line;
                                    // passing the container with attachToRoot false applies its
                                    // layout params before addView.
                                    if (training.getProgramArray() != null) {
                                        for (int i = 0; i < training.getProgramArray().length; i++) {
                                            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity())
                                                    .inflate(R.layout.program_item_layout, containerDetailProgram, false);
                                            TextView itemText = item.findViewById(R.id.text);
                                            itemText.setText(training.getProgramArray()[i]);
                                            containerDetailProgram.addView(item);
                                        }
                                    }
                                    // For an online event the map is hidden only when its view
                                    // exists; when getView() returns null the location branch
                                    // below runs instead.
                                    if (training.isOnline() && mapFragment.getView() != null) {
                                        mapFragment.getView().setVisibility(View.GONE);
                                    } else {
                                        // An empty LocationGoogleMaps value leaves the map without
                                        // a marker, while the coordinates themselves are never
                                        // checked.
                                        if (training.getLocationGoogleMaps().length() > 0) {
                                            // The marker is placed here if onMapReady has already
                                            // run. If the response arrives first, googleMap is
                                            // still null and onMapReady places it.
                                            if (googleMap != null) {
                                                double lat = training.getLocationLatitude();
                                                double lng = training.getLocationLongitude();
                                                LatLng latLng = new LatLng(lat, lng);
                                                googleMap.addMarker(new MarkerOptions()
                                                        .position(latLng))
                                                        .setTitle(training.getLocationName());
                                                googleMap.moveCamera(CameraUpdateFactory
                                                        .newLatLngZoom(latLng, 15));
                                            } else {
                                                pendingMarker = new MarkerOptions().position(new LatLng(
                                                        training.getLocationLatitude(), training.getLocationLongitude()))
                                                        .title(training.getLocationName());
                                            }

                                        }
                                    }
                                    // The location line is filled for online events too, from name
                                    // and address.
                                    locationInfo.setText(getActivity().getString(R.string.location_info_placeholder, training.getLocationName(), training.getLocationAddress()));
                                    // Online events hide the lessons calendar through its parent;
                                    // otherwise one row is added per lesson date.
                                    if (training.isOnline()) {
                                        ((ViewGroup) containerLessons.getParent()).setVisibility(View.GONE);
                                    } else {
                                        if (training.getCalendarLesson() != null) {
                                            for (int i = 0; i < training.getCalendarLesson().length; i++) {
                                                RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity())
                                                        .inflate(R.layout.lesson_calendar_item_layout, containerLessons, false);
                                                TextView number = item.findViewById(R.id.lesson_number);
                                                TextView lesson = item.findViewById(R.id.lesson_date);
                                                // The shown number is the index plus one: index 0 is
                                                // lesson 1 on white, index 1 is lesson 2 on light
                                                // azure.
                                                number.setText(getActivity().getString(R.string.lesson_number_placeholder, i + 1));
                                                lesson.setText(training.getCalendarLesson()[i]);
                                                // Even indices take white and odd ones light azure,
                                                // so the rows alternate.
                                                if (i % 2 == 0) {
                                                    item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                                                } else {
                                                    item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_azure));
                                                }
                                                containerLessons.addView(item);
                                            }
                                        }
                                    }
                                    // Requirements are always set, even when empty, unlike the
                                    // bibliography.
                                    textViewRequirements.setText(Html.fromHtml(training.getCalendarRequire()));
                                    // An empty bibliography hides both its heading and its content
                                    // row.
                                    if (training.getBibliography().length() > 0) {
                                        textViewBibliography.setText(Html.fromHtml(training.getBibliography()));
                                    } else {
                                        textViewBiblio.setVisibility(View.GONE);
                                        ((LinearLayout) textViewBibliography.getParent()).setVisibility(View.GONE);
                                    }
                                    // A null array, from an empty CalendarRecipient, hides the
                                    // recipients heading and container; each recipient reuses the
                                    // program row layout.
                                    if (training.getCalendarRecipient() != null) {
                                        for (int i = 0; i < training.getCalendarRecipient().length; i++) {
                                            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.program_item_layout, containerRecipients, false);
                                            TextView itemText = item.findViewById(R.id.text);
                                            itemText.setText(training.getCalendarRecipient()[i]);
                                            containerRecipients.addView(item);
                                        }
                                    } else {
                                        textViewRecipients.setVisibility(View.GONE);
                                        containerRecipients.setVisibility(View.GONE);
                                    }
                                    // Listeners are attached only for events the user is not
                                    // already subscribed to; both buttons act the same way.
                                    if (isMyEvent) {
                                        subscribeBtnTop.setText(R.string.subscribed);
                                        subscribeBtnBottom.setText(R.string.subscribed);
                                        subscribeBtnTop.setEnabled(false);
                                        subscribeBtnBottom.setEnabled(false);
                                    } else {
                                        subscribeBtnTop.setText(R.string.subscribe);
                                        subscribeBtnBottom.setText(R.string.subscribe);
                                        subscribeBtnTop.setOnClickListener(new SubscribeClick(training, getActivity()));
                                        subscribeBtnBottom.setOnClickListener(new SubscribeClick(training, getActivity()));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply missing a field shows the error, as a failed request
                                    // does, instead of a partly filled page.
                                    Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                    containerProgress.setVisibility(View.GONE);
                                    return;
                                }
                                // Reached once the whole response is bound.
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
                    // The request goes to the shared queue that RequestHandler holds for the app.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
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
        // cancelAll(this) cancels the queued requests whose tag is this fragment; a null queue is
        // skipped.
        RequestQueue queue = RequestHandler.getInstance(getActivity()).getRequestQueue();
        if (queue != null) {
            queue.cancelAll(this);
        }
    }

    /**
     * Turns a price snippet into display text. Bold tags are removed and "&euro;" becomes "Euro".
     * If "<strike>" is present, the strike tags are dropped, each br variant becomes a newline,
     * and only the first line is struck through. Example: "<strike>100 &euro;</strike><br>80
     * &euro;" becomes "100 Euro\n80 Euro", with characters 0 to 8 struck.
     */
    private Spanned strikeString(String value) {
        // Null or empty input returns null; the only caller passes a non-empty value.
        if (value != null && value.length() > 0) {
            // Three closing variants are removed because the markup may come with a space after
            // the slash.
            value = value.replace("<b>", "").replace("</b>", "").replace("</ b>", "");
            value = value.replace("&euro;", "Euro");
            if (value.contains("<strike>")) {
                // The tags are removed before splitting, so arr[0] is the text before the first
                // line break.
                value = value.replace("<strike>", "").replace("</strike>", "").replace("<br>", "\n").replace("<br />", "\n").replace("<br/>", "\n");
                String[] arr = value.split("\n");
                SpannableString str = new SpannableString(value);
                // The span runs from 0 to the first line's length; when the value starts with a
                // break, arr[0] is empty and nothing is struck.
                str.setSpan(new StrikethroughSpan(), 0, arr[0].length(), 0);
                return str;
            } else {
                // Without a strike tag the br tags stay as literal text, because only the strike
                // branch turns them into newlines.
                return new SpannableString(value);
            }
        }
        return null;
    }

    /**
     * Loads the font from assets on each call and applies it to the header and each section
     * heading; it must run after ButterKnife.bind.
     */
    private void setCustomFonts() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        textViewHeader.setTypeface(typeface);
        textViewProgram.setTypeface(typeface);
        textViewLocation.setTypeface(typeface);
        textViewCalendar.setTypeface(typeface);
        textViewReq.setTypeface(typeface);
        textViewBiblio.setTypeface(typeface);
        textViewRecipients.setTypeface(typeface);
    }

    /**
     * Inner, not static, so onClick reads the fragment's detailId, type and firebaseAnalytics, and
     * calls the fragment's startActivity.
     */
    private class SubscribeClick implements View.OnClickListener {

        Training training;
        Context context;

        /**
         * Keeps the Training parsed from the reply for its title and the activity passed as the
         * context for the token request.
         */
        SubscribeClick(Training training, Context context) {
            this.training = training;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The click is logged before the user check, so it is counted whether or not anyone is
            // logged in.
            Bundle bundle = new Bundle();
            bundle.putString("category", "Azione");
            bundle.putString("action", "Iscrizione - " + training.getTitle());
            firebaseAnalytics.logEvent("event", bundle);
            // A logged-in user gets a token-bearing subscribe URL; with no user id the generic CRM
            // index page opens instead.
            if (Preferences.getCurrentUserId() != null) {
                TokenHelper.getTokenString(context, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject jsonResponse) {
                        // The user may have left the screen before the token arrived.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject result = jsonResponse.getJSONObject("result");
                            String token = result.getString("TokenString");
                            // The URL carries token, detailid, type and the user id as query
                            // parameters, concatenated directly into the string.
                            String url = Constants.URL_CRM + "redirect.php?token=" + token;
                            url += "&detailid=" + detailId;
                            url += "&type=" + type;
                            url += "&id=" + Preferences.getCurrentUserId();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // startActivity is called on the fragment, which the check above
                            // keeps to an attached one.
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // This branch needs no token, so it starts the viewer at once from the click.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX));
                startActivity(intent);
            }

        }
    }
}
