/*
 * Shows terms fetched from the server and posts the user's acceptance. onCreate hides the page and
 * calls setTermConditions, which gets a token through TokenHelper, POSTs the user id to terms.php,
 * stores the returned id in termConditionId and fills in the title and body. The accept button
 * fetches a new token and POSTs the user id plus termConditionId to acceptTerms.php; a well-formed
 * reply closes the screen. The back arrow, system back and a successful accept all leave through
 * sendResultIntent, which returns the launching section with RESULT_OK.
 */
package elnetro.it.issa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TermConditionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TermConditionActivity";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.back_option)
    protected ImageView backButton;

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;

    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;

    @BindView(R.id.textView_term_title)
    protected TextView textViewTermTitle;

    @BindView(R.id.textView_term_content)
    protected TextView textViewTermContent;

    @BindView(R.id.accept_term_btn)
    protected Button acceptTermBtn;

    /**
     * Section name read from the "section" extra and returned unchanged as the "result" extra by
     * sendResultIntent.
     */
    String section;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Stays 0 until terms.php answers with an id. onClick treats 0 as "no terms loaded" and does
     * not post an acceptance.
     */
    int termConditionId = 0;

    /*
    .---------------------------------------------------------------------------
    |   ON CREATE
    '---------------------------------------------------------------------------
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultIntent();
            }
        });

        // If the intent has no "section" extra, getStringExtra returns null and section stays
        // null; the SECTION_HOME fallback applies only when getIntent itself returns null.
        if (getIntent() != null) {
            section = getIntent().getStringExtra("section");
        } else {
            section = Constants.SECTION_HOME;
        }

        // Obtain the Firebase Analytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // INVISIBLE rather than GONE keeps the page's layout space while the terms load; the page
        // becomes visible once terms.php answers.
        containerPage.setVisibility(View.INVISIBLE);

        // Tints the spinner's indeterminate drawable with R.color.blue, using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.blue), PorterDuff.Mode.MULTIPLY);

        // Starts the load. A tap on accept that comes before the reply arrives falls into the
        // termConditionId == 0 branch of onClick.
        setTermConditions();

        acceptTermBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send tracking message to Firebase Analytics
        Bundle params = new Bundle();
        // Runs on every resume, so coming back to this screen logs another view event.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Termini e condizioni");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    @Override
    public void onBackPressed() {
        // System back also finishes with RESULT_OK, the same as the toolbar arrow and a successful
        // accept, so the caller cannot tell these apart by result code.
        sendResultIntent();
    }

    @Override
    public void onClick(View v) {
        // Disabling and relabelling the button first blocks repeat taps while requests are
        // running; each handled outcome below restores both the text and the enabled state.
        acceptTermBtn.setEnabled(false);
        acceptTermBtn.setText(R.string.wait);

        if (termConditionId != 0) {
            // GET TOKEN
            TokenHelper.getTokenString(this, new VolleyCallback() {
                @Override
                public void onSuccessResponse(JSONObject result) {
                    try {
                        // The token reply must have the shape {"result":{"TokenString":...}}; a
                        // missing key throws JSONException and lands in the catch that re-enables
                        // the button.
                        String tokenString = result.getJSONObject("result").getString("TokenString");

                        JSONObject parameters = new JSONObject();
                        JSONObject data = new JSONObject();

                        parameters.put("token", tokenString);
                        data.put("id", Preferences.getCurrentUserId());
                        // The body becomes {"token": t, "params": {"id": userId,
                        // "termconditionuserTCIdFk": id}}. For example, id 12 from terms.php is
                        // sent as termconditionuserTCIdFk 12.
                        data.put("termconditionuserTCIdFk", termConditionId);

                        parameters.put("params", data);

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                Request.Method.POST,
                                Constants.URL_CRM + "acceptTerms.php",
                                parameters,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // The values are discarded; these calls only require
                                            // that both the "result" and "error" keys exist. If
                                            // either is missing, JSONException skips
                                            // sendResultIntent and the user stays on the page with
                                            // the button enabled again.
                                            response.getString("result");
                                            response.getString("error");
                                            sendResultIntent();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Reached after both success and a JSON failure. After
                                        // sendResultIntent the activity is already finishing, so
                                        // this matters mainly on the failure path.
                                        acceptTermBtn.setText(R.string.accept_term_condition);
                                        acceptTermBtn.setEnabled(true);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        // Network or HTTP errors show a generic message anchored
                                        // to containerPage; the activity stays open so the user
                                        // can tap again.
                                        Snackbar snackbar = Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                        acceptTermBtn.setText(R.string.accept_term_condition);
                                        acceptTermBtn.setEnabled(true);
                                    }
                                }
                        );
                        // Adding a request to the queue
                        RequestHandler.getInstance(TermConditionActivity.this).addToRequestQueue(jsonObjectRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        acceptTermBtn.setText(R.string.accept_term_condition);
                        acceptTermBtn.setEnabled(true);
                    }
                }
            });
        } else {
            // No terms id has loaded, either because the load failed or has not answered yet, so
            // nothing is posted and the button is restored at once.
            Snackbar snackbar = Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG);
            snackbar.show();
            acceptTermBtn.setText(R.string.accept_term_condition);
            acceptTermBtn.setEnabled(true);
        }
    }

    /*
    .---------------------------------------------------------------------------
    |   ROUTINE
    '---------------------------------------------------------------------------
    */
    private void setTermConditions() {
        // The spinner stays up for the whole token-plus-terms round trip and is hidden on each
        // exit path below.
        containerProgress.setVisibility(View.VISIBLE);

        TokenHelper.getTokenString(this, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    String tokenString = result.getJSONObject("result").getString("TokenString");

                    JSONObject parameters = new JSONObject();
                    JSONObject data = new JSONObject();

                    parameters.put("token", tokenString);
                    data.put("id", Preferences.getCurrentUserId());
                    // The body is {"token": t, "params": {"id": userId}} and carries no terms id.
                    parameters.put("params", data);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST,
                            Constants.URL_CRM + "terms.php",
                            parameters,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject json = response.getJSONObject("result");
                                        // As in onClick, "error" is read only to require that the
                                        // key exists. A missing key skips setting termConditionId
                                        // and the texts, but the page is still shown below.
                                        response.getString("error");

                                        // This is set before the text checks, so a reply with a
                                        // valid id but a missing title key still leaves acceptance
                                        // possible.
                                        termConditionId = json.getInt("termconditionid");

                                        // Empty strings and the literal text "null" are skipped,
                                        // which leaves the TextView's existing text in place.
                                        if (json.getString("termconditionTitle").length() > 0 && !json.getString("termconditionTitle").equals("null"))
                                            textViewTermTitle.setText(Html.fromHtml(json.getString("termconditionTitle")));

                                        if (json.getString("termconditionBody").length() > 0 && !json.getString("termconditionBody").equals("null"))
                                            textViewTermContent.setText(Html.fromHtml(json.getString("termconditionBody").replace("\\n", "<br>")));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This also runs after a JSON error, so a malformed reply
                                    // still reveals the page with whatever text was set so far.
                                    containerPage.setVisibility(View.VISIBLE);
                                    containerProgress.setVisibility(View.GONE);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    Snackbar snackbar = Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    // On a network failure the page stays INVISIBLE and
                                    // termConditionId stays 0; only the snackbar is shown.
                                    containerProgress.setVisibility(View.GONE);
                                }
                            }
                    );
                    // Adding a request to the queue
                    RequestHandler.getInstance(TermConditionActivity.this).addToRequestQueue(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar snackbar = Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    containerProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Closes with the original section as the "result" extra and RESULT_OK; all three ways out of
     * this screen go through here.
     */
    private void sendResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("result", section);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
