/*
 * Shows the full detail page of one event, picked by the id, type and "already subscribed" flag
 * passed in the fragment arguments. It first fetches a token, then posts it with those values to
 * the detail endpoint and fills every view from the reply, revealing the page only once all fields
 * are set. The map loads asynchronously at the same time, and the two callbacks share googleMap
 * and pendingMarker so that the venue marker is placed by whichever one finishes second. Subscribe
 * buttons either open a redirect URL built with a fresh token or, with no current user, a fixed
 * index page. onStop asks the shared request queue to cancel requests tagged with this fragment.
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
import elnetro.it.issa.models.Convention;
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
 * Lives inside an activity whose layout has a view with id container, used as the Snackbar anchor
 * for every error shown here.
 */
public class ConventionDetailFragment extends Fragment{

  private static final String TAG = "ConventionDetailFragment";
  /**
   * Set once from the arguments in onCreate and sent both in the detail request body and in the
   * subscribe redirect URL.
   */
  private int detailId;
  private FirebaseAnalytics firebaseAnalytics;
  /**
   * When true the subscribe buttons are disabled and labelled as subscribed, and no click listener
   * is attached.
   */
  private boolean isMyEvent;
  private int type;

  /**
   * These views are filled by ButterKnife.bind in onCreateView, so they are null before that call
   * and must not be touched earlier.
   */
  @BindView(R.id.header_image)    protected ImageView headerImage;
  @BindView(R.id.scrollView)      protected ScrollView scrollView;
  /**
   * containerPage stays invisible and containerProgress visible until the detail reply is applied
   * or an error ends the load.
   */
  @BindView(R.id.container_page)          protected RelativeLayout containerPage;
  @BindView(R.id.container_progress)      protected RelativeLayout containerProgress;
  @BindView(R.id.container_detail_program)    protected LinearLayout containerDetailProgram;
  @BindView(R.id.textView_header)         protected TextView textViewHeader;
  @BindView(R.id.textView_date_range)     protected TextView dataRange;
  @BindView(R.id.textView_location)       protected TextView textViewLocation;
  @BindView(R.id.textView_req)            protected TextView textViewReq;
  @BindView(R.id.textView_biblio)         protected TextView textViewBiblio;
  @BindView(R.id.textView_program)        protected TextView textViewProgram;
  @BindView(R.id.progress_bar)        protected ProgressBar progressBar;
  @BindView(R.id.textView_price_1)        protected TextView textViewPrice1;
  @BindView(R.id.textView_price_2)        protected TextView textViewPrice2;
  @BindView(R.id.textView_msg_1)          protected TextView textViewMsg1;
  @BindView(R.id.textView_msg_2)          protected TextView textViewMsg2;
  @BindView(R.id.textView_description)    protected TextView textViewDescription;
  @BindView(R.id.textView_certification)  protected TextView textViewCertific;
  @BindView(R.id.textView_end_register)   protected TextView textViewEndRegister;
  @BindView(R.id.textView_note)           protected TextView textViewNote;
  @BindView(R.id.location_information)    protected TextView locationInfo;
  @BindView(R.id.textView_requirements)   protected TextView textViewRequirements;
  @BindView(R.id.textView_bibliography)   protected TextView textViewBibliography;
  @BindView(R.id.subscribe_btn_top)       protected Button subscribeBtnTop;
  @BindView(R.id.subscribe_btn_bottom)    protected Button subscribeBtnBottom;

  /**
   * Null until onMapReady runs, so the detail callback checks it to decide whether to place the
   * marker now or leave it for later.
   */
  GoogleMap googleMap;
  /** The venue of a detail that came before the map; onMapReady places it. */
  MarkerOptions pendingMarker;
  SupportMapFragment mapFragment;

  /**
   * Server dates arrive as year-month-day and are shown as day/month/year; informat parses them
   * and outformat formats the result.
   */
  SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  SimpleDateFormat outformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Kept in a field because the subscribe click listener logs its own event through the same
    // instance.
    firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    // The caller must set arguments: a null bundle fails here, and a missing key falls back to the
    // Bundle default of 0 or false.
    Bundle data = getArguments();
    detailId = data.getInt("detailid");
    type = data.getInt("type");
    isMyEvent = data.getBoolean("myEvent");
  }

  /**
   * Order matters: views are bound first, then fonts and visibility are set on them, and only then
   * are the map and the detail load started.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View currentView = inflater.inflate(R.layout.fragment_convention_detail, container, false);
    // Fills all @BindView fields from the inflated layout; setCustomFonts and every later view
    // access depend on it.
    ButterKnife.bind(this, currentView);
    setCustomFonts();

    // INVISIBLE rather than GONE, so the page keeps its layout space while the progress container
    // covers the loading time.
    containerPage.setVisibility(View.INVISIBLE);
    // Tints the indeterminate spinner with the app blue by multiplying its colours with the
    // filter.
    progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue),
            PorterDuff.Mode.MULTIPLY);

    // The map is a child fragment declared in the inflated layout, so it can only be looked up
    // after inflation.
    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    // The callback may run before or after the detail reply; the pendingMarker handshake below
    // covers both orders.
    mapFragment.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {
        // A long press asks the enclosing ScrollView not to intercept the current touch stream, so
        // the map can take the gesture instead of the page scrolling.
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
          @Override
          public void onMapLongClick(LatLng latLng) {
            scrollView.requestDisallowInterceptTouchEvent(true);
          }
        });
        // googleMap is set only once the map is ready. If the detail response arrived first, its
        // marker is placed here.
        googleMap = map;
        if (pendingMarker != null) {
          map.addMarker(pendingMarker);
          map.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingMarker.getPosition(), 15));
        }
      }
    });

    //Start get details on background
    this.setConventionDetails();

    return currentView;
  }

  /**
   * Two chained asynchronous steps: TokenHelper supplies a token, then its callback sends the
   * detail request. Each step ends in either the filled page or an error Snackbar.
   */
  private void setConventionDetails() {
    // Shown here and hidden on every ending path: success, reply error, or token error.
    containerProgress.setVisibility(View.VISIBLE);
    TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
      @Override
      public void onSuccessResponse(JSONObject response) {
        try {
          // The token is read from result.TokenString. If it is missing, no detail request is
          // sent, and the error is shown.
          String tokenString = response.getJSONObject("result").getString("TokenString");
          // The request body has the shape {"token": ..., "params": {"id": userId, "detailid":
          // ..., "type": ...}}. With org.json, putting a null user id removes the "id" key rather
          // than storing null.
          JSONObject postObject = new JSONObject();
          JSONObject paramsObject = new JSONObject();
          postObject.put("token", tokenString);
          paramsObject.put("id", Preferences.getCurrentUserId());
          paramsObject.put("detailid", detailId);
          paramsObject.put("type", type);
          postObject.put("params", paramsObject);

          // Volley delivers both listeners on the main thread, so they can update views directly.
          final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                  Constants.URL_CRM + "detail.php",
                  postObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              // A reply that arrives after the fragment was detached is dropped completely, so
              // neither the views nor the activity are touched.
              if (isAdded()) {
                try {
                  // Read before the acceptance check, so a reply without "result" goes to the
                  // catch below even when it asks for acceptance.
                  JSONObject resultObject = response.getJSONObject("result");
                  // haveToAccept is read from the top level of the reply, not from result, and it
                  // only counts when the key is present and true.
                  if (response.has("haveToAccept")
                          && response.getBoolean("haveToAccept")
                          && getActivity() != null) {
                    // Sends the user to the terms screen, finishes the hosting activity, and
                    // returns so the page is never revealed.
                    Intent accIntent =
                            new Intent(getActivity(), TermConditionActivity.class);
                    accIntent.putExtra("section", Constants.SECTION_HOME);
                    accIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(accIntent);
                    getActivity().finish();
                    return;
                  } else {

                    // Each getString, getInt or getDouble below throws JSONException when its key
                    // is missing, which jumps to the catch and leaves the page hidden.
                    Convention convention = new Convention();
                    convention.setId(resultObject.getInt("ID"));
                    convention.setTitle(resultObject.getString("Title"));
                    convention.setSubscribeEnabled(resultObject.getInt("SubscribeEnabled"));
                    convention.setImagePath(resultObject.getString("ImagePath"));
                    convention.setCalendarName(resultObject.getString("CalendarName"));
                    convention.setStartDate(resultObject.getString("StartDate"));
                    convention.setEndDate(resultObject.getString("EndDate"));
                    convention.setEndRegister(resultObject.getString("EndRegister"));
                    convention.setPriceBlock1(resultObject.getString("PriceBlock1"));
                    convention.setPriceBlockMsg1(resultObject.getString("PriceBlockMsg1"));
                    convention.setPriceBlock2(resultObject.getString("PriceBlock2"));
                    convention.setPriceBlockMsg2(resultObject.getString("PriceBlockMsg2"));
                    // The pattern is the four literal characters backslash, r, backslash, n
                    // (escaped text sent by the server), not a real line break; each one becomes
                    // <br> so Html.fromHtml shows a line break.
                    convention.setDescription(resultObject.getString("Description").replace("\\r\\n", "<br>"));

                    //Set certification array
                    JSONArray certificationArr = resultObject.getJSONArray("Certification");
                    // Stays null for an empty array, which later makes the certification field
                    // show "-".
                    String[] certArr = null;
                    if (certificationArr.length() > 0) {
                      certArr = new String[certificationArr.length()];
                      for (int i = 0; i < certificationArr.length(); i++) {
                        certArr[i] = certificationArr.getString(i);
                      }
                    }
                    convention.setCertificationArray(certArr);

                    convention.setIec(resultObject.getString("IEC"));
                    convention.setNote(resultObject.getString("Note").replace("\\r\\n", "<br>"));
                    convention.setProgramArr(resultObject.getJSONArray("Programs"));
                    convention.setLocationName(resultObject.getString("LocationName"));
                    convention.setLocationCity(resultObject.getString("LocationCity"));
                    convention.setLocationAddress(resultObject.getString("LocationAddress"));
                    convention.setLocationWebsite(resultObject.getString("LocationWebSite"));
                    convention.setLocationGoogleMaps(resultObject.getString("LocationGoogleMaps"));
                    convention.setLocationLatitude(resultObject.getDouble("LocationLatitude"));
                    convention.setLocationLongitude(resultObject.getDouble("LocationLongitude"));
                    convention.setCalendarRequire(resultObject.getString("CalendarRequire").replace("\\r\\n", "<br>"));
                    convention.setBibliography(resultObject.getString("Bibliography").replace("\\r\\n", "<br>"));

                    // Optional key: when it is absent, the date text falls back to the formatted
                    // end date.
                    if (resultObject.has("DatesString")) {
                      convention.setDatesString(resultObject.getString("DatesString"));
                    }

                    //Publish view event to firebase analytics
                    Bundle bundle = new Bundle();
                    // Logs a view_item analytics event whose item name carries the event title.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio evento - " + convention.getTitle());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                    //Get image page
                    Picasso.with(getActivity()).load(Constants.BASE_PATH_PHOTO + convention.getImagePath())
                            .placeholder(R.drawable.event_placeholder)
                            .error(R.drawable.event_placeholder)
                            .fit()
                            .centerCrop()
                            .into(headerImage);

                    //Set data range
                    if (convention.getDatesString() != null && !convention.getDatesString().isEmpty()) {
                      // A non-empty DatesString is shown as it is; otherwise only EndDate is
                      // parsed and reformatted. If that parse fails the view keeps its layout
                      // default.
                      dataRange.setText(convention.getDatesString());
                    } else {
                      Date dateEndRange = null;
                      try {
                        dateEndRange = informat.parse(convention.getEndDate());
                      } catch (ParseException e) {
                        e.printStackTrace();
                      }
                      if (dateEndRange != null) {
                        dataRange.setText(outformat.format(dateEndRange));
                      }
                    }

                    //Define event title
                    textViewHeader.setText(convention.getTitle());

                    // Three cases: only block 1 takes the whole row; both blocks show side by
                    // side; an empty block 1 leaves both price views untouched. For example, a
                    // non-empty block 1 with an empty block 2 takes the first case.
                    if (convention.getPriceBlock1().length() > 0 && convention.getPriceBlock2().length() == 0) {
                      textViewPrice1.setText(strikeString(convention.getPriceBlock1()));
                      // Width 0 with weight 2 makes the weight alone size the column, so block 1
                      // takes the space the hidden block 2 column gave up.
                      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                      LinearLayout layout1 = (LinearLayout) textViewPrice1.getParent();
                      layout1.setLayoutParams(param);
                      LinearLayout layout2 = (LinearLayout) textViewPrice2.getParent();
                      layout2.setVisibility(View.GONE);
                      // The message column for block 2 is hidden only when message 1 has text;
                      // with an empty message 1 both message columns keep their layout.
                      if (convention.getPriceBlockMsg1().length() > 0) {
                        textViewMsg1.setText(Html.fromHtml(convention.getPriceBlockMsg1()));
                        LinearLayout msg1Layout = (LinearLayout) textViewMsg1.getParent();
                        msg1Layout.setLayoutParams(param);
                        LinearLayout msg2Layout = (LinearLayout) textViewMsg2.getParent();
                        msg2Layout.setVisibility(View.GONE);
                      }
                    } else if (convention.getPriceBlock1().length() > 0 && convention.getPriceBlock2().length() > 0) {
                      textViewPrice1.setText(strikeString(convention.getPriceBlock1()));
                      textViewPrice2.setText(strikeString(convention.getPriceBlock2()));
                      if (convention.getPriceBlockMsg1().length() > 0) {
                        textViewMsg1.setText(Html.fromHtml(convention.getPriceBlockMsg1()));
                      }
                      if (convention.getPriceBlockMsg2().length() > 0) {
                        textViewMsg2.setText(Html.fromHtml(convention.getPriceBlockMsg2()));
                      }
                    }

                    // Description already had its escaped line breaks turned into <br> when the
                    // Convention was built.
                    textViewDescription.setText(Html.fromHtml(convention.getDescription()));

                    //Set certification in textview
                    if (convention.getCertificationArray() != null) {
                      // Entries are joined with <br>, so ["A", "B"] becomes "A<br>B" and is shown
                      // as two lines.
                      StringBuilder builder = new StringBuilder();
                      for (int i = 0; i < convention.getCertificationArray().length; i++) {
                        if (i != 0) {
                          builder.append("<br>");
                        }
                        builder.append(convention.getCertificationArray()[i]);
                      }
                      textViewCertific.setText(Html.fromHtml(builder.toString()));
                    } else {
                      textViewCertific.setText("-");
                    }

                    // An empty EndRegister shows "-"; a value that fails to parse leaves the view
                    // unchanged.
                    if (convention.getEndRegister().length() > 0) {
                      Date endDate = null;
                      try {
                        endDate = informat.parse(convention.getEndRegister());
                      } catch (ParseException e) {
                        e.printStackTrace();
                      }
                      if (endDate != null) {
                        textViewEndRegister.setText(outformat.format(endDate));
                      }
                    } else {
                      textViewEndRegister.setText("-");
                    }

                    //Set note if present
                    if (convention.getNote().length() > 0) {
                      // Note is rendered as HTML because its escaped line breaks were turned into
                      // <br> earlier.
                      textViewNote.setText(Html.fromHtml(convention.getNote()));
                    } else {
                      textViewNote.setText("-");
                    }

                    //Set programs
                    if (convention.getProgramArr() != null && convention.getProgramArr().length() > 0) {
                      // Each program adds one date row, followed by one time/program row per
                      // subprogram, all appended in reply order to the same container.
                      for (int i = 0; i < convention.getProgramArr().length(); i++) {
                        JSONObject temp = convention.getProgramArr().getJSONObject(i);

                        // getJSONArray throws when "Subprogram" is missing, so a program without
                        // that key sends the whole page to the error branch.
                        JSONArray subArr = temp.getJSONArray("Subprogram");
                        //Data
                        RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.simple_item_layout, containerDetailProgram, false);
                        TextView date = itemLayout.findViewById(R.id.simple_text);
                        date.setText(temp.getString("Date"));
                        containerDetailProgram.addView(itemLayout);

                        if (subArr != null && subArr.length() > 0) {
                          for (int y = 0; y < subArr.length(); y++) {
                            JSONObject subTemp = subArr.getJSONObject(y);

                            //Subobject
                            RelativeLayout programLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.conv_program_item_layout, containerDetailProgram, false);
                            TextView hour = programLayout.findViewById(R.id.text_before);
                            hour.setText(subTemp.getString("Time"));
                            TextView program = programLayout.findViewById(R.id.text_after);
                            program.setText(subTemp.getString("Program"));
                            containerDetailProgram.addView(programLayout);
                          }
                        }
                      }
                    }

                    // LocationGoogleMaps only gates the marker; the position comes from the
                    // latitude and longitude fields. If the map is ready the marker is added now,
                    // otherwise it is stored for onMapReady.
                    if (convention.getLocationGoogleMaps().length() > 0 && googleMap != null) {
                      double lat = convention.getLocationLatitude();
                      double lon = convention.getLocationLongitude();
                      LatLng currentLocation = new LatLng(lat, lon);
                      // The title is set on the returned Marker here, while the pending path sets
                      // it on the MarkerOptions instead.
                      googleMap.addMarker(new MarkerOptions()
                              .position(currentLocation))
                              .setTitle(convention.getLocationName());
                      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
                    } else if (convention.getLocationGoogleMaps().length() > 0) {
                      // Read and cleared by nothing but onMapReady, which adds it once the map
                      // exists.
                      pendingMarker = new MarkerOptions().position(new LatLng(convention.getLocationLatitude(),
                              convention.getLocationLongitude())).title(convention.getLocationName());
                    }
                    //set name and address in lower information
                    locationInfo.setText(getActivity().getString(R.string.location_info_placeholder,
                            convention.getLocationName(), convention.getLocationAddress()));

                    textViewRequirements.setText(Html.fromHtml(convention.getCalendarRequire()));
                    // With no bibliography, both its label and the parent of its text view are
                    // hidden so no empty section is left.
                    if (convention.getBibliography().length() > 0) {
                      textViewBibliography.setText(Html.fromHtml(convention.getBibliography()));
                    } else {
                      textViewBiblio.setVisibility(View.GONE);
                      LinearLayout mainLayout = (LinearLayout) textViewBibliography.getParent();
                      mainLayout.setVisibility(View.GONE);
                    }

                    // Each button gets its own listener, but both point to the same Convention and
                    // activity.
                    if (isMyEvent) {
                      subscribeBtnTop.setText(R.string.subscribed);
                      subscribeBtnBottom.setText(R.string.subscribed);
                      subscribeBtnTop.setEnabled(false);
                      subscribeBtnBottom.setEnabled(false);
                    } else {
                      subscribeBtnTop.setText(R.string.subscribe);
                      subscribeBtnBottom.setText(R.string.subscribe);
                      subscribeBtnTop.setOnClickListener(new SubscribeClick(convention, getActivity()));
                      subscribeBtnBottom.setOnClickListener(new SubscribeClick(convention, getActivity()));
                    }

                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                  // A reply missing a field shows the error, as a failed request does, instead of a
                  // partly filled page.
                  Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG)
                          .show();
                  containerProgress.setVisibility(View.GONE);
                  // Returns before the page is revealed, so after a parse error the user only sees
                  // the Snackbar over an empty screen.
                  return;
                }
                //Show the page and hide the progress
                containerPage.setVisibility(View.VISIBLE);
                containerProgress.setVisibility(View.GONE);
              }
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // The error can arrive after the fragment was detached, when getActivity() is null.
              if (!isAdded()) {
                return;
              }
              // Same ending as the parse-error branch: a Snackbar on the container view, and the
              // progress hidden.
              error.printStackTrace();
              Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG)
                      .show();
              containerProgress.setVisibility(View.GONE);
            }
          });

          // The request goes onto the queue shared through the RequestHandler singleton, the same
          // queue that onStop cancels on.
          RequestHandler.getInstance(getActivity()).addToRequestQueue(request);

        } catch (JSONException e) {
          e.printStackTrace();
          // A token reply without its token ends the load as a failed request does.
          if (isAdded()) {
            Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG)
                    .show();
            containerProgress.setVisibility(View.GONE);
          }
        }

      }
    });
  }

  /**
   * Volley's cancelAll(tag) cancels only queued or running requests whose tag equals this fragment
   * object, and a cancelled request delivers to neither listener.
   */
  @Override
  public void onStop() {
    super.onStop();

    //Stop rest call at the exit of the fragment
    RequestQueue queue = RequestHandler.getInstance(getActivity()).getRequestQueue();
    // The queue getter may return null; if so there is nothing to cancel.
    if (queue != null) {
      queue.cancelAll(this);
    }
  }

  /**
   * Turns the price HTML into plain text. It drops bold tags and replaces &euro; with "Euro". When
   * <strike> is present, it strikes through the first line only. For example, "<strike>100
   * &euro;</strike><br>80 &euro;" becomes "100 Euro\n80 Euro", with the span over the first 8
   * characters. Other tags stay as literal text. Null or empty input returns null, which leaves
   * the TextView empty.
   */
  private Spanned strikeString(String price) {
    Spanned priceSpanned = null;
    if (price != null && price.length() > 0) {
      price = price.replace("<b>", "");
      price = price.replace("</b>", "");
      // The spaced closing tag variant is removed too, so either spelling of bold markup
      // disappears.
      price = price.replace("</ b>", "");
      price = price.replace("&euro;", "Euro");

      // Without <strike> the text is wrapped as it is, with no span, and any remaining tags stay
      // visible.
      if (price.contains("<strike>")) {
        price = price.replace("<strike>", "");
        price = price.replace("</strike>", "");
        // All three common spellings of a line break become a newline, so the split below sees the
        // first line on its own.
        price = price.replace("<br>", "\n");
        price = price.replace("<br />", "\n");
        price = price.replace("<br/>", "\n");
        // When there is no line break the whole text is struck: "<strike>50 &euro;</strike>"
        // becomes "50 Euro" with all 7 characters crossed out.
        String[] priceWithoutTag = price.split("\n");

        priceSpanned = new SpannableString(price);
        ((SpannableString) priceSpanned).setSpan(new StrikethroughSpan(), 0, priceWithoutTag[0].length(), 0);

      } else {
        priceSpanned = new SpannableString(price);
      }
    } else {
      return null;
    }
    return priceSpanned;
  }

  /**
   * Loads the font from assets on each call and needs the bound views, so it runs after
   * ButterKnife.bind.
   */
  private void setCustomFonts() {
    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
    textViewHeader.setTypeface(typeface);
    textViewProgram.setTypeface(typeface);
    textViewLocation.setTypeface(typeface);
    textViewReq.setTypeface(typeface);
    textViewBiblio.setTypeface(typeface);
  }


  /**
   * An inner class, so it uses the fragment's analytics, detailId, type, isAdded and startActivity
   * directly.
   */
  private class SubscribeClick implements View.OnClickListener {

    Convention convention;
    Context context;

    SubscribeClick(Convention convention, Context context) {
      this.convention = convention;
      this.context = context;
    }

    @Override
    public void onClick(View v) {

      // Custom analytics event named "event" with a category and an action that includes the event
      // title.
      Bundle bundle = new Bundle();
      bundle.putString("category", "Azione");
      bundle.putString("action", "Iscrizione - " + convention.getTitle());
      firebaseAnalytics.logEvent("event", bundle);

      // A user id present means a token is fetched and the redirect URL opened; with no user, the
      // fixed CRM index page opens straight away.
      if (Preferences.getCurrentUserId() != null) {
        TokenHelper.getTokenString(context, new VolleyCallback() {
          @Override
          public void onSuccessResponse(JSONObject response) {
            // The user may have left the screen before the token arrived.
            if (!isAdded()) {
              return;
            }
            try {
              String tokenString = response.getJSONObject("result").getString("TokenString");
              // The redirect query carries the token, detailid, type and user id as plain URL
              // parameters.
              String urlToOpen = Constants.URL_CRM + "redirect.php"
                      + "?token=" + tokenString
                      + "&detailid=" + detailId
                      + "&type=" + type
                      + "&id=" + Preferences.getCurrentUserId();
              // ACTION_VIEW on an http(s) URI hands it to whatever app handles it, usually a
              // browser.
              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
              // This is the fragment's startActivity, which the check above keeps to an attached
              // fragment.
              startActivity(browserIntent);

            } catch (JSONException e) {
              // A token reply without result.TokenString only logs the error; nothing opens and no
              // message is shown.
              e.printStackTrace();
            }
          }
        });
      } else {
        // Opened through the fragment, without any token request, because there is no current user
        // id to send.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX));
        startActivity(browserIntent);
      }
    }
  }


}
