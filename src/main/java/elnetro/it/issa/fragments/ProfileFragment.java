/*
 * Shows the signed-in user's profile and membership status, loaded from the CRM service. After the
 * layout is bound, setProfileDetails asks TokenHelper for a token and posts it with the stored
 * user id to profile.php. From the reply it fills the name, the membership number and an active or
 * expired membership block, or it opens the terms screen when the server asks for acceptance. The
 * page container stays invisible and the progress container shows until the reply is handled. The
 * last refresh time in Preferences is shared by setProfileDetails and onResume, which reloads once
 * that time plus the refresh interval has passed.
 */
package elnetro.it.issa.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.MainActivity;
import elnetro.it.issa.activities.TermConditionActivity;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.VerticalTextView;
import elnetro.it.issa.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private static final String TAG = "ProfileFragment";

    /**
     * Filled by ButterKnife.bind in onCreateView; these fields are null before that call and
     * should be used only while the view exists.
     */
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    @BindView(R.id.vertical_text_card)
    protected VerticalTextView verticalTextView;
    @BindView(R.id.textView_userNameSurname)
    protected TextView textUserNameSurname;
    @BindView(R.id.membership_number)
    protected TextView membershipNumber;

    @BindView(R.id.container_membership)
    protected LinearLayout membershipLayout;
    @BindView(R.id.textView_membership)
    protected TextView textViewMembership;
    @BindView(R.id.membership_info)
    protected TextView membershipInfo;

    /**
     * Created in onCreate from the hosting activity and used in onResume to log each display of
     * the screen.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come first, because setCustomFonts and setProfileDetails both use the bound
        // views.
        ButterKnife.bind(this, rootView);

        setCustomFonts();

        // Hidden so that empty or stale fields are not shown before the reply arrives; the
        // response listener makes the page visible again.
        containerPage.setVisibility(View.INVISIBLE);
        // Runs on every view creation and stamps the refresh time to now. The onResume that
        // follows the first display therefore sees a fresh time and does not load a second time.
        setProfileDetails();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //log the screen view
        final Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Profilo");
        // Logged as a view_item event carrying the page name on every resume, not only the first.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // A stored time of -1 skips the timed reload entirely.
        if (Preferences.getLastRefreshTime() != -1) {
            // Worked example: with a last refresh at time T, the page reloads on a resume at T
            // plus DEFAULT_REFRESH_TIME or later. With a stored 0 the sum is only
            // DEFAULT_REFRESH_TIME after the epoch, far behind the clock.
            long savedTime = Preferences.getLastRefreshTime() + Constants.DEFAULT_REFRESH_TIME;
            if (System.currentTimeMillis() >= savedTime) {//se sono passate 24 ore
                // Hidden again so the old profile is not shown while the reload is in progress.
                containerPage.setVisibility(View.INVISIBLE);
                setProfileDetails();
            }
        }
    }

    private void setProfileDetails() {
        // Each handled outcome below hides this again, except a reply that arrives after the
        // fragment has lost its activity.
        containerProgress.setVisibility(View.VISIBLE);
        //Setting the current time (refresh the last time)
        Preferences.setLastRefresh(System.currentTimeMillis());

        // The refresh time is stamped before the request is sent, and only the network error path
        // resets it. A reply that fails JSON parsing keeps the new time, so the next timed reload
        // waits the full interval.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    // The token is nested under result.TokenString. If it is absent, the
                    // JSONException ends the flow here and the progress view is hidden.
                    String tokenString = result.getJSONObject("result").getString("TokenString");

                    // Request body: {"token": <token>, "params": {"id": <current user id>}},
                    // posted as JSON to profile.php under Constants.URL_CRM.
                    JSONObject mainObject = new JSONObject();
                    JSONObject subObject = new JSONObject();
                    mainObject.put("token", tokenString);

                    subObject.put("id", Preferences.getCurrentUserId());

                    mainObject.put("params", subObject);

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            Constants.URL_CRM + "profile.php", mainObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A reply can arrive after the fragment has left its activity.
                                    // Returning here avoids a null activity and detached views,
                                    // but it also leaves the progress view as it was.
                                    if (getActivity() == null) return;
                                    try {
                                        // Read before the haveToAccept check, so a reply without a
                                        // result object goes to the catch below even when terms
                                        // must be accepted.
                                        JSONObject jsonObject = response.getJSONObject("result");

                                        // A missing or false haveToAccept lets the profile be
                                        // shown; only an explicit true opens the terms screen.
                                        if (!response.has("haveToAccept") || !response.getBoolean("haveToAccept")) {
                                            String userName = jsonObject.getString("UserName");
                                            String userSurname = jsonObject.getString("UserSurname");
                                            String membershipNumberValue = jsonObject.getString("MembershipNumber");
                                            int membershipActive = jsonObject.getInt("MembershipActive");
                                            String expDate = jsonObject.getString("MembershipExpDate");

                                          /*Now we are going to use the SimpleDateFormat to get the string butin new format*/
                                            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            // The server's year-month-day digits are reformatted
                                            // to day, full month name and year in the device
                                            // locale, so the language of the month name follows
                                            // the device settings.
                                            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                                            Date date = null;
                                            try {
                                                // A date that fails to parse leaves date null, which
                                                // hides membershipInfo below instead of stopping the
                                                // page.
                                                date = originalFormat.parse(expDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            textUserNameSurname.setText(getActivity().getString(R.string.name_surname_placeholder, userName, userSurname));

                                            // org.json returns the text "null" for a JSON null, so
                                            // this check keeps an absent number from being shown
                                            // literally. In that case the view keeps its previous
                                            // text.
                                            if (!membershipNumberValue.equals("null"))
                                                membershipNumber.setText(membershipNumberValue);

                                            // Only the value 1 counts as active; 0 or any other
                                            // number takes the expired styling.
                                            if (membershipActive == 1) {
                                                membershipLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.membership_active_bg));
                                                textViewMembership.setText(getActivity().getString(R.string.membership_active));

                                                if (date != null) {
                                                    membershipInfo.setVisibility(View.VISIBLE);
                                                    membershipInfo.setText(getActivity().getString(R.string.membership_active_placeholder, targetFormat.format(date)));
                                                } else
                                                    membershipInfo.setVisibility(View.GONE);

                                            } else {
                                                membershipLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.membership_not_active_bg));
                                                textViewMembership.setText(getActivity().getString(R.string.membership_expired));

                                                if (date != null) {
                                                    membershipInfo.setVisibility(View.VISIBLE);
                                                    membershipInfo.setText(getActivity().getString(R.string.membership_expired_placeholder, targetFormat.format(date)));
                                                } else
                                                    membershipInfo.setVisibility(View.GONE);
                                            }
                                        } else {
                                            //Launch TermConditionActivity
                                            if (getActivity() != null) {
                                                Intent intent = new Intent(getActivity(), TermConditionActivity.class);
                                                intent.putExtra("section", Constants.SECTION_PROFILE);
                                                // SINGLE_TOP keeps a terms screen that is already on
                                                // top from being started a second time when the
                                                // profile reloads.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // The terms screen is started from the activity, so
                                                // the activity's onActivityResult receives the
                                                // result, not this fragment's.
                                                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A response missing a field shows the error instead of a
                                        // partly filled page, as a network error does.
                                        Snackbar.make(getActivity().findViewById(R.id.container),
                                                R.string.general_error,
                                                Snackbar.LENGTH_LONG)
                                                .show();
                                        containerProgress.setVisibility(View.GONE);
                                        // Returning leaves the page hidden, and unlike the network
                                        // error path it does not reset the stored refresh time.
                                        return;
                                    }

                                    // Reached by both branches, so after the terms screen is
                                    // launched the page is also made visible, showing whatever its
                                    // views already hold.
                                    containerPage.setVisibility(View.VISIBLE);
                                    containerProgress.setVisibility(View.GONE);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (getActivity() == null) return;
                                    error.printStackTrace();
                                    Snackbar.make(getActivity().findViewById(R.id.container),
                                            R.string.general_error,
                                            Snackbar.LENGTH_LONG)
                                            .show();
                                    // On a network error only the spinner is hidden. The page
                                    // stays invisible until a later refresh succeeds; the stored
                                    // refresh time is reset, so the next resume loads again.
                                    containerProgress.setVisibility(View.GONE);
                                    Preferences.setLastRefresh(0);
                                }
                            });
                    // The request is only queued here; the listeners above run later, when the
                    // reply or error arrives.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjReq);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the token reply lacks result.TokenString. No profile request is
                    // sent, no message is shown and the page stays hidden.
                    containerProgress.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Method used to change the font
     */
    private void setCustomFonts() {
        // Loaded from the app's assets on each view creation, which needs the fragment attached to
        // an activity, as it is in onCreateView. The same bold face is then set on the name and on
        // the vertical card text.
        Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        textUserNameSurname.setTypeface(titleFont);
        verticalTextView.setTypeface(titleFont);
    }
}
