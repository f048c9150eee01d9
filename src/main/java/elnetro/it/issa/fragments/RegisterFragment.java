/*
 * Shows a sign-up form that stays hidden while a POST fetches the choices for its two spinners,
 * and appears only once that answer parses. Tapping the register button checks every field
 * locally. Only a form with no errors goes on: the button is disabled, a loading overlay shows, a
 * token is fetched, and a second POST then sends the form together with that token. A reply with
 * an empty error string and a non-empty user id swaps in the confirmation screen, carrying that
 * id; the failure branches re-enable the button. The SMS catcher is started, stopped and given
 * permission results in step with the fragment's lifecycle.
 */
package elnetro.it.issa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import elnetro.it.issa.R;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "RegisterFragment";

    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    @BindView(R.id.progress_loading)
    protected RelativeLayout progressLoading;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;
    @BindView(R.id.textView_register)
    protected TextView textViewRegister;
    @BindView(R.id.editText_email)
    protected EditText editTextEmail;
    @BindView(R.id.editText_psw)
    protected EditText editTextPsw;
    @BindView(R.id.editText_confirm_psw)
    protected EditText editTextConfirmPsw;
    @BindView(R.id.editText_name)
    protected EditText editTextName;
    @BindView(R.id.editText_surname)
    protected EditText editTextSurname;
    @BindView(R.id.editText_phone)
    protected EditText editTextPhone;
    @BindView(R.id.spinner_dialing_code)
    protected Spinner dialingCode;
    @BindView(R.id.spinner_info_issa)
    protected Spinner spinnerInfo;
    @BindView(R.id.checkBox_newsletter)
    protected CheckBox checkBoxNewsletter;
    @BindView(R.id.checkBox_privacy)
    protected CheckBox checkBoxPrivacy;
    @BindView(R.id.checkBox_personal)
    protected CheckBox checkBoxPersonal;
    @BindView(R.id.textView_check_personal)
    protected TextView textViewCheckPersonal;
    @BindView(R.id.textView_back_to_login)
    protected TextView textViewBackToLogin;
    @BindView(R.id.register_btn)
    protected Button registerBtn;

    /**
     * Created once per fragment instance in onCreate; onStart, onStop and
     * onRequestPermissionsResult below forward to it.
     */
    private SmsVerifyCatcher smsVerifyCatcher;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Backing list of spinnerDialingAdapter, changed in place by the options response so the
     * adapter sees the new items after notifyDataSetChanged.
     */
    private List<String> dialingList = new ArrayList<>();
    /**
     * Backing list of spinnerInfoAdapter; position 0 always holds the prompt string, so a
     * selection of 0 means nothing was chosen and validation rejects it.
     */
    private List<String> infoList = new ArrayList<>();
    /**
     * Built in initViews, which onCreateView calls before setSpinnerContent, so both adapters
     * exist by the time the options response can arrive.
     */
    ArrayAdapter<String> spinnerDialingAdapter;
    ArrayAdapter<String> spinnerInfoAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the screen-view event logged on every onResume.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        smsVerifyCatcher = new SmsVerifyCatcher(getActivity(), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Fills every @BindView field from the inflated layout; those fields are null until this
        // call, so it must come before any use of them.
        ButterKnife.bind(this, view);

        // Light font from the app's assets, applied only to the title text.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        textViewRegister.setTypeface(typeface);

        // The form stays hidden until the options request succeeds; if that request fails, it is
        // never shown.
        containerPage.setVisibility(View.GONE);

        // Tints the indeterminate progress drawable with the app's blue, multiplied over its own
        // colours.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), PorterDuff.Mode.MULTIPLY);

        // Adapters must be attached before the request is sent, because its response only notifies
        // them and never sets them.
        initViews();
        setSpinnerContent();

        // The fragment is the single click listener for these three views, and onClick tells them
        // apart by identity.
        textViewCheckPersonal.setOnClickListener(this);
        textViewBackToLogin.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen from another one logs the view
        // again.
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Pagina - Registrazione");
        firebaseAnalytics.logEvent("view_item", params);

        // Switches the host activity's toolbar from menu to back; assumes the activity layout
        // contains both ids.
        getActivity().findViewById(R.id.menu_option).setVisibility(View.GONE);
        getActivity().findViewById(R.id.back_option).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The view is compared by reference, so at most one of the three branches matches a click.
        if(v == textViewCheckPersonal){
            // Opens the privacy PDF, built by appending the file name to the constant base URL, in
            // whatever app handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX + "informativa_privacy.pdf")));
        }

        if(v == textViewBackToLogin){
            // Leaves through the activity's normal back handling, which returns to the previous
            // screen on the back stack.
            getActivity().onBackPressed();
        }

        if(v == registerBtn){
            String email = editTextEmail.getText().toString();
            String password = editTextPsw.getText().toString();
            String cpassword = editTextConfirmPsw.getText().toString();
            String name = editTextName.getText().toString();
            String surname = editTextSurname.getText().toString();
            String phone = editTextPhone.getText().toString();
            // Position 0 is the prompt entry added in setSpinnerContent, not a real answer.
            int info_selected = spinnerInfo.getSelectedItemPosition();
            boolean cb_privacy = checkBoxPrivacy.isChecked();
            boolean cb_personal = checkBoxPersonal.isChecked();

            // Each failed group adds one, but only whether the total is non-zero matters: a bad
            // email plus mismatched passwords gives 2 and shows the same single alert as one
            // error.
            int numError = 0;
            if (!isValidEmail(email)) {
                numError++;
            }
            // Trimming only tests for blank input; the equality check uses the raw text, so "abc "
            // and "abc" count as a mismatch.
            if (password.trim().length() == 0 || cpassword.trim().length() == 0 || !password.equals(cpassword)) {
                numError++;
            }
            // matches() must cover the whole string, so the .* on each side makes this reject any
            // name holding a digit anywhere, e.g. "Anna2"; blank names fail too.
            if (name.trim().length() == 0 || name.matches(".*\\d+.*")) {
                numError++;
            }
            if (surname.trim().length() == 0 || surname.matches(".*\\d+.*")) {
                numError++;
            }
            // Phone, the how-did-you-hear choice and both required checkboxes share one error; the
            // newsletter box is optional and never checked here.
            if (phone.trim().length() == 0 || info_selected == 0 || !cb_privacy || !cb_personal){
                numError++;
            }

            if(numError > 0){
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setMessage(R.string.registration_incorrect_data);
                alert.setCancelable(true);
                alert.show();
            } else {
                // Disabled so that repeated taps cannot send duplicate registrations; the failure
                // branches in submitRegistration turn it back on.
                v.setEnabled(false);
                // Closes the keyboard before the loading overlay shows.
                hideSoftKeyboard();
                progressLoading.setVisibility(View.VISIBLE);
                submitRegistration();
            }
        }
    }

    private void setSpinnerContent(){
        // Shows the full-page progress while the options load; the form itself is still hidden.
        containerProgress.setVisibility(View.VISIBLE);

        // POST with no body; the reply is expected to hold the arrays "howJoinUs" and
        // "dialingCode", each made of objects with a "name".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Constants.URL_CRM + "registrationOption.php",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached, and getString and
                        // the views need it attached, so nothing is done then.
                        if (!isAdded()) return;
                        // Falls back to the first dialing code when "+39" is not in the list; if
                        // it appears more than once, the last match wins.
                        int startDialing = 0;
                        try {
                            JSONArray arrInfo = response.getJSONArray("howJoinUs");
                            JSONArray arrDialing = response.getJSONArray("dialingCode");

                            // Clearing first means a repeated load replaces the entries instead of
                            // appending to them; the prompt goes in first, so three server entries
                            // give positions 1 to 3.
                            infoList.clear();
                            infoList.add(getString(R.string.how_join_us));
                            dialingList.clear();

                            for (int i = 0; i < arrInfo.length(); i++) {
                                JSONObject obj = arrInfo.getJSONObject(i);
                                infoList.add(obj.getString("name"));
                            }

                            for (int i = 0; i < arrDialing.length(); i++) {
                                JSONObject obj = arrDialing.getJSONObject(i);
                                dialingList.add(obj.getString("name"));
                                // dialingList has no prompt entry, so the array index i is also
                                // the spinner position.
                                if(obj.getString("name").equals("+39")) startDialing = i;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An answer that does not parse is treated like a network failure:
                            // the form, whose choices may be missing, stays hidden.
                            containerProgress.setVisibility(View.GONE);
                            return;
                        }

                        // The adapters wrap these same lists, so notifying is enough to show the
                        // new items.
                        spinnerDialingAdapter.notifyDataSetChanged();
                        spinnerInfoAdapter.notifyDataSetChanged();
                        // Starts on the prompt entry, so the user must pick an answer before
                        // validation passes.
                        spinnerInfo.setSelection(0);
                        dialingCode.setSelection(startDialing);

                        // The form is revealed only here, after both lists filled without a parse
                        // error.
                        containerPage.setVisibility(View.VISIBLE);
                        containerProgress.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Only the progress hides; the form stays hidden, and nothing here retries
                        // the load.
                        containerProgress.setVisibility(View.GONE);
                    }
                });

        // Sent through the shared request queue singleton.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    private void submitRegistration(){
        // The registration request is built inside this callback, so it is sent only after a token
        // has arrived.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                try {
                    // The token is expected at result.TokenString; a missing key jumps to the
                    // catch, which restores the button and hides the overlay.
                    JSONObject res_token = result.getJSONObject("result");
                    String token = res_token.getString("TokenString");

                    JSONObject params = new JSONObject();
                    params.put("token", token);
                    // Values are read from the views when the token arrives, not from the strings
                    // checked in onClick.
                    params.put("userEmail", editTextEmail.getText().toString());
                    params.put("userPasswd", editTextPsw.getText().toString());
                    params.put("userName", editTextName.getText().toString());
                    params.put("userSurname", editTextSurname.getText().toString());
                    params.put("userPhone1", editTextPhone.getText().toString());
                    // Sends the selected label text, such as "+39", not its position.
                    params.put("userDialingCode", dialingCode.getSelectedItem().toString());
                    params.put("userHowJoinUs", spinnerInfo.getSelectedItem().toString());
                    // The three checkboxes go as integers, 1 when checked and 0 otherwise.
                    params.put("userNewsletter", checkBoxNewsletter.isChecked() ? 1 : 0);
                    params.put("userInformationValid", checkBoxPrivacy.isChecked() ? 1 : 0);
                    params.put("userPrivacy", checkBoxPersonal.isChecked() ? 1 : 0);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST,
                            Constants.URL_CRM + "registration.php",
                            params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!isAdded()) return;
                                    try {
                                        // A reply without an "error" key throws and ends in the
                                        // catch; an empty string means the server accepted the
                                        // data.
                                        String errorString = response.getString("error");
                                        progressLoading.setVisibility(View.GONE);

                                        // A non-empty error is shown to the user as the server's
                                        // own text.
                                        if(errorString.length() > 0) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                            alert.setMessage(errorString);
                                            alert.setCancelable(true);
                                            alert.show();
                                            registerBtn.setEnabled(true);
                                        } else {
                                            // The new user's id is read from result.userid and
                                            // passed on as the "userid" argument of the
                                            // confirmation fragment.
                                            JSONObject resUserId = response.getJSONObject("result");
                                            if(resUserId.getString("userid").length() > 0){
                                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                Fragment nextFrag = new ConfirmRegistrationFragment();

                                                /* send userid to Fragment*/
                                                Bundle args = new Bundle();
                                                args.putString("userid", resUserId.getString("userid"));
                                                nextFrag.setArguments(args);

                                                // Replacing while adding to the back stack lets back
                                                // navigation return to this form.
                                                ft.replace(R.id.container, nextFrag);
                                                ft.addToBackStack(null);
                                                // Also commits while the app is in the background,
                                                // so the code screen shows when the user returns.
                                                ft.commitAllowingStateLoss();
                                            } else {
                                                // A success reply with an empty id is treated as a
                                                // general failure.
                                                registerBtn.setEnabled(true);
                                                Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        registerBtn.setEnabled(true);
                                        progressLoading.setVisibility(View.GONE);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Skips all UI work if the fragment was detached while the
                                    // request was running.
                                    if (!isAdded()) return;
                                    error.printStackTrace();
                                    registerBtn.setEnabled(true);
                                    progressLoading.setVisibility(View.GONE);
                                    Snackbar.make(getActivity().findViewById(R.id.container), R.string.general_error, Snackbar.LENGTH_LONG).show();
                                }
                            });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);

                } catch (JSONException e) {
                    // Reached when the token reply does not have the expected shape; no
                    // registration request is sent.
                    e.printStackTrace();
                    registerBtn.setEnabled(true);
                    progressLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        // Both adapters wrap the field lists directly, so setSpinnerContent only has to change
        // those lists and notify.
        spinnerDialingAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dialingList);
        spinnerDialingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dialingCode.setAdapter(spinnerDialingAdapter);

        spinnerInfoAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, infoList);
        spinnerInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerInfo.setAdapter(spinnerInfoAdapter);
    }

    private void hideSoftKeyboard() {
        // With no focused view there is no window token to use, so the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the SMS catcher whenever the fragment becomes visible; onStop below stops it
        // again.
        smsVerifyCatcher.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    /**
     * Forwards permission results to the SMS catcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
