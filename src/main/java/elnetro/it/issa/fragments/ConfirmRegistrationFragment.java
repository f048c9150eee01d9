/*
 * Runs the last step of sign-up: the user enters a four-digit code, typed into four
 * single-character fields or filled in from an incoming SMS, and the code is posted with the user
 * id to the registration verify endpoint. verifyCode and sendCode both fetch a token through
 * TokenHelper first, then queue a JSON POST on the shared RequestHandler queue. Their listeners
 * undo the UI locking done before the call: the confirm button and loading overlay for verifyCode,
 * the "send again" link for sendCode. The SMS catcher is created in onCreateView and is started
 * and stopped with the fragment in onStart and onStop. A successful verification leads to
 * LoginFragment once the confirmation dialog closes.
 */
package elnetro.it.issa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import elnetro.it.issa.R;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used to ask user a validation code to complete registration.
 */
public class ConfirmRegistrationFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private static final String TAG = "ConfirmRegistrationFragment";

    /**
     * These view fields are null until ButterKnife.bind runs in onCreateView, so nothing may touch
     * them before the view exists.
     */
    @BindView(R.id.textView_confirm_register) protected TextView textViewConfirmRegister;
    @BindView(R.id.progress_loading) protected RelativeLayout progressLoading;
    @BindView(R.id.editText_number_1) protected EditText editTextNumber1;
    @BindView(R.id.editText_number_2) protected EditText editTextNumber2;
    @BindView(R.id.editText_number_3) protected EditText editTextNumber3;
    @BindView(R.id.editText_number_4) protected EditText editTextNumber4;
    @BindView(R.id.textView_send_again) protected TextView textViewSendAgain;
    @BindView(R.id.confirm_code_btn) protected Button confirmCodeBtn;

    private FirebaseAnalytics firebaseAnalytics;

    // Handles automatic sms reading.
    private SmsVerifyCatcher smsVerifyCatcher;

    /**
     * Read in onCreate from the "userid" argument and sent with both requests; the fragment must
     * be created with an arguments bundle, or getArguments() returns null and onCreate throws.
     */
    private String userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        userid = getArguments().getString("userid");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_registration, container, false);
        // Binding must come before any use of the view fields, including the typeface and the
        // listeners set below.
        ButterKnife.bind(this, view);

        // The font is loaded from the assets folder again each time the view is created.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        textViewConfirmRegister.setTypeface(typeface);

        // Initialize sms listener.
        smsVerifyCatcher = new SmsVerifyCatcher(getActivity(), new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // Parse verification code from received sms.
                String code = parseCode(message);
                // parseCode returns an empty string when no four-digit word is found, so any
                // non-empty result has exactly four characters and charAt(0) to charAt(3) are in
                // range. For example, "Your code is 4821" fills the fields with 4, 8, 2 and 1, and
                // each setText also fires onTextChanged.
                if (code.length() > 0) {
                    editTextNumber1.setText(String.valueOf(code.charAt(0)));
                    editTextNumber2.setText(String.valueOf(code.charAt(1)));
                    editTextNumber3.setText(String.valueOf(code.charAt(2)));
                    editTextNumber4.setText(String.valueOf(code.charAt(3)));
                    // Disable button to prevent multiple taps while verifying code.
                    confirmCodeBtn.setEnabled(false);
                    // Automatically verify code once read.
                    verifyCode();
                }
            }
        });

        // Set listeners on UI components.
        textViewSendAgain.setOnClickListener(this);
        // The fragment itself handles both clicks, and one watcher is shared by all four digit
        // fields.
        confirmCodeBtn.setOnClickListener(this);
        editTextNumber1.addTextChangedListener(this);
        editTextNumber2.addTextChangedListener(this);
        editTextNumber3.addTextChangedListener(this);
        editTextNumber4.addTextChangedListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log page on Firebase.
        Bundle itemBundle = new Bundle();
        // Each time the screen resumes, a VIEW_ITEM event is logged with a fixed screen name.
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Conferma registrazione");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, itemBundle);

        // Hide top bar menu and show back button.
        getActivity().findViewById(R.id.menu_option).setVisibility(View.GONE);
        getActivity().findViewById(R.id.back_option).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Click "Send again".
        if (v == textViewSendAgain) {
            // The link stays disabled until the resend request finishes; every outcome in sendCode
            // enables it again.
            textViewSendAgain.setEnabled(false);
            // Ask server to re-send verification code.
            sendCode();
        }
        // Click "Confirm".
        if (v == confirmCodeBtn) {
            // Verify that all fields are filled.
            String numbers = editTextNumber1.getText().toString() + editTextNumber2.getText().toString() + editTextNumber3.getText().toString() +
                    editTextNumber4.getText().toString();
            // The four field texts are joined and trimmed, so one empty field leaves fewer than
            // four characters. For example, "1", "2", "" and "4" give "124", length 3, and the
            // dialog is shown instead of a request.
            if (numbers.trim().length() < 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.incorrect_code);
                builder.setCancelable(true);
                builder.show();
            } else {
                // Both are reset by the verifyCode callbacks on every path that reaches them.
                confirmCodeBtn.setEnabled(false);
                progressLoading.setVisibility(View.VISIBLE);
                // Ask server to verify code.
                verifyCode();
            }
        }
    }

    /**
     * Ask server to verify code user inserted.
     */
    private void verifyCode() {
        // The token is requested first; the verify request is only built inside this callback,
        // after the token arrives.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // The token sits at result.TokenString in the token response; if it is
                    // missing, the outer catch re-enables the button and hides the overlay.
                    String tokenString = response.getJSONObject("result").getString("TokenString");

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("token", tokenString);
                    jsonObj.put("userid", userid);
                    // The code is read from the fields when the token arrives, not when the button
                    // was tapped, so later edits are included.
                    jsonObj.put("code", editTextNumber1.getText().toString() + editTextNumber2.getText().toString() + editTextNumber3.getText().toString() +
                            editTextNumber4.getText().toString());

                    String url = Constants.URL_CRM + "registrationVerify.php";
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The response can arrive after the fragment has left its activity,
                            // when getActivity() would be null, so nothing is touched then.
                            if (!isAdded()) return;
                            try {
                                // A response without an "error" key throws here, and the catch
                                // below still restores the button and overlay.
                                String error = response.getString("error");

                                // Unlocking before the branch means every parsed reply, error or
                                // not, lets the user try again.
                                confirmCodeBtn.setEnabled(true);
                                progressLoading.setVisibility(View.GONE);

                                // Check for errors.
                                if (error.length() > 0) {
                                    // A non-empty error string from the server is shown as-is in a
                                    // cancelable dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);
                                    builder.show();
                                } else {
                                    // When success is false, nothing is shown beyond the restored
                                    // button and hidden overlay.
                                    boolean success = response.getJSONObject("result").getBoolean("success");

                                    // Check for success.
                                    if (success) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.code_verified);
                                        builder.setCancelable(true);
                                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // Navigation lives in the dismiss listener, so pressing OK
                                        // or cancelling the dialog both lead to the login page.
                                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Go to Login page.
                                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                Fragment fragment = new LoginFragment();
                                                fragmentTransaction.replace(R.id.container, fragment);
                                                // Because the transaction is added to the back
                                                // stack, pressing back from the login page returns
                                                // to this screen.
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the user sees the controls
                                // unlocked with no message.
                                e.printStackTrace();
                                confirmCodeBtn.setEnabled(true);
                                progressLoading.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            error.printStackTrace();
                            confirmCodeBtn.setEnabled(true);
                            progressLoading.setVisibility(View.GONE);
                            // The snackbar is anchored to the activity's container view, the same
                            // one that fragments are swapped into.
                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    });

                    // The request goes onto the app-wide queue and runs asynchronously; this
                    // method returns at once.
                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    confirmCodeBtn.setEnabled(true);
                    progressLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-send verification code to user.
     */
    private void sendCode() {
        // The same token-then-POST flow as verifyCode, but the body carries only the token and
        // user id, with no code.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    String tokenString = response.getJSONObject("result").getString("TokenString");

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("token", tokenString);
                    jsonObj.put("userid", userid);

                    String url = Constants.URL_CRM + "registrationSendSms.php";
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!isAdded()) return;
                            try {
                                String error = response.getString("error");

                                // The resend endpoint uses the same reply shape as verify: a
                                // non-empty "error" string, or result.success.
                                if (error.length() > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);
                                    builder.show();
                                } else {
                                    boolean success = response.getJSONObject("result").getBoolean("success");

                                    if (success) {
                                        // A false success value shows nothing, but the link is
                                        // still enabled again below.
                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), R.string.code_sent_successfully, Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch, so the link is enabled again whether the
                            // reply parsed or not.
                            textViewSendAgain.setEnabled(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            error.printStackTrace();
                            textViewSendAgain.setEnabled(true);
                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    textViewSendAgain.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The SMS listener is active only between onStart and onStop; these calls must stay paired
        // with the fragment's lifecycle.
        smsVerifyCatcher.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Move focus to the next field once filled, back to the previous one once emptied.
        final View view = getActivity().getCurrentFocus();
        // Focus is taken from the activity, not from the field that changed, so SMS auto-fill
        // moves focus from whichever view holds it. Typing a digit moves one field right and
        // clearing it moves one field left; if no view lies in that direction, focus stays put.
        if (s.length() > 0 && view != null) {
            View next = view.focusSearch(View.FOCUS_RIGHT);
            if (next != null) {
                view.clearFocus();
                next.requestFocus();
            }
        } else if (s.length() == 0 && view != null) {
            View next = view.focusSearch(View.FOCUS_LEFT);
            if (next != null) {
                view.clearFocus();
                next.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Parses verification code from the received sms.
     */
    private String parseCode(String message) {
        // A match is exactly four digits forming a whole word, so "12345" does not match. The loop
        // keeps the last match: "Code 1234, ref 5678" yields "5678".
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

}
