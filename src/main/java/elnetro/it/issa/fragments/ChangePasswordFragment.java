/*
 * Lets the user set a new password; the two fields must be non-blank and equal before any request
 * starts. A click validates the input, disables the button and shows the progress view.
 * changePasswordRequest then fetches a token through TokenHelper and posts the token, the user id
 * from the fragment arguments and the new password to the CRM changePassword endpoint. Each
 * failure path re-enables the button and hides the progress view. Success shows a message whose
 * dismissal finishes the host activity with a result pointing at the home section.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChangePasswordFragment";
    @BindView(R.id.textView_change_psw) protected TextView textViewChangePsw;
    @BindView(R.id.progress_loading) protected RelativeLayout progressLoading;
    @BindView(R.id.editText_psw) protected EditText editTextPsw;
    @BindView(R.id.editText_confirm_psw) protected EditText editTextConfirmPsw;
    @BindView(R.id.confirm_psw_btn) protected Button confirmPswBtn;

    private String userid;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // The arguments must carry the userid string that is sent with the request; a null bundle
        // throws here.
        Bundle bundle = this.getArguments();
        userid = bundle.getString("userid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, v);

        final Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        textViewChangePsw.setTypeface(customFont);

        confirmPswBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Cambia password");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Relies on the host activity's layout containing menu_option and back_option; the menu
        // control is swapped for a back control while this page is shown.
        getActivity().findViewById(R.id.menu_option).setVisibility(View.GONE);
        getActivity().findViewById(R.id.back_option).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        String psw = editTextPsw.getText().toString();
        String pswConfirm = editTextConfirmPsw.getText().toString();

        // Blank means empty after trimming, but the equality check uses the raw text, so "abc "
        // and "abc" are rejected as different.
        if (psw.trim().length() == 0 || pswConfirm.trim().length() == 0 || !psw.equals(pswConfirm)) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.registration_incorrect_data);
            builder.setCancelable(true);
            builder.show();
        } else {
            // The button stays disabled until a failure path re-enables it, which blocks duplicate
            // submissions while the request runs.
            view.setEnabled(false);
            progressLoading.setVisibility(View.VISIBLE);
            changePasswordRequest();
        }
    }

    private void changePasswordRequest() {
        // Two chained network steps: the token call runs first, and the POST is built inside its
        // success callback. The token is read from result.TokenString in the callback's JSON.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    String token = result.getJSONObject("result").getString("TokenString");
                    JSONObject params = new JSONObject();
                    params.put("token", token);
                    params.put("userid", userid);
                    // The password is read from the field when the token arrives, not at the
                    // moment of the click.
                    params.put("password", editTextPsw.getText().toString());

                    String url = Constants.URL_CRM + "changePassword.php";

                    JsonObjectRequest req = new JsonObjectRequest(
                            Request.Method.POST, url, params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // The server signals failure with a non-empty error
                                        // string. A missing error key throws JSONException and
                                        // lands in the catch below, with no message shown.
                                        String error = response.getString("error");

                                        AlertDialog.Builder builder;
                                        builder = new AlertDialog.Builder(getActivity());
                                        builder.setCancelable(true);
                                        progressLoading.setVisibility(View.GONE);

                                        if (error.length() > 0) {
                                            builder.setMessage(R.string.general_error);
                                            confirmPswBtn.setEnabled(true);
                                        } else {
                                            builder.setMessage(R.string.password_confirmed);

                                            builder.setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            // Runs on any dismissal, through OK or by cancelling,
                                            // since the dialog is cancelable; the activity returns
                                            // RESULT_OK with result set to SECTION_HOME and
                                            // closes.
                                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", Constants.SECTION_HOME);
                                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                                    getActivity().finish();
                                                }
                                            });
                                        }
                                        builder.show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        confirmPswBtn.setEnabled(true);
                                        progressLoading.setVisibility(View.GONE);
                                    }
                                }

                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or HTTP failure: restores the button, hides the
                                    // progress view and shows a general error snackbar anchored on
                                    // the activity's container view.
                                    error.printStackTrace();

                                    confirmPswBtn.setEnabled(true);
                                    progressLoading.setVisibility(View.GONE);
                                    Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                }
                            }
                    );
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(req);
                } catch (JSONException e) {
                    // Reached if building the JSON body or reading the token fails; in that case
                    // the request is never sent.
                    e.printStackTrace();
                    confirmPswBtn.setEnabled(true);
                    progressLoading.setVisibility(View.GONE);
                }
            }
        });
    }
}
