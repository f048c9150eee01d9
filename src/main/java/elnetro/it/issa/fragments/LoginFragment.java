/*
 * Lets a user sign in with a username and password or through a Facebook account, then stores the
 * returned user and leaves the activity. Both paths meet in performLoginRequest, which obtains a
 * token via TokenHelper and posts it, along with the shared fields username, password, name,
 * surname and gender, to login.php or loginFacebook.php. The Facebook path runs through the bound
 * LoginButton, the CallbackManager fed by onActivityResult, and a Graph me request that fills
 * those fields. The server's error string picks the outcome: success, a forced password change,
 * registration completion or a failure dialog.
 */
package elnetro.it.issa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.models.User;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.TokenHelper;
import elnetro.it.issa.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LoginFragment.class.getSimpleName();

    @BindView(R.id.progress_loading) protected RelativeLayout progressLoading;
    @BindView(R.id.textView_login) protected TextView textViewLogin;
    @BindView(R.id.editText_usn) protected EditText editTextUsn;
    @BindView(R.id.editText_psw) protected EditText editTextPsw;
    @BindView(R.id.textView_forgot_data) protected TextView forgotData;
    @BindView(R.id.login_btn) protected Button loginBtn;
    @BindView(R.id.textView_register) protected TextView textViewRegister;
    @BindView(R.id.login_fb_btn) protected RelativeLayout loginFb;
    @BindView(R.id.login_button) protected LoginButton loginFbButton;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Created in onCreate, so it exists before onCreateView registers the Facebook callback on it
     * and before onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;

    /**
     * Request values shared by onClick, getUserFromFacebook and performLoginRequest. They persist
     * between attempts: a password login sets only username and password, and sends name, surname
     * and gender as they were last set.
     */
    String username = null;
    String password = null;
    String name = null;
    String surname = null;
    int gender = 0;

    /**
     * Costruttore vuoto
     */
    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ottengo l'istanza dell'analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Inizializzo il callback manager per Facebook
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        // Only the login title uses the font loaded from assets.
        textViewLogin.setTypeface(typeface);

        // Button Login e link Password dimenticata
        loginBtn.setOnClickListener(this);
        // One listener serves all four clickable views; onClick tells them apart by comparing
        // references.
        loginFb.setOnClickListener(this);
        forgotData.setOnClickListener(this);
        textViewRegister.setOnClickListener(this);

        // The Facebook row starts the bound LoginButton, whose result comes back to this fragment
        loginFbButton.setFragment(this);
        // The email permission is requested because getUserFromFacebook requires the email field.
        loginFbButton.setPermissions("email");
        loginFbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserFromFacebook(loginResult);
            }

            // Cancel and error re-enable the two buttons that onClick disabled before starting the
            // Facebook login. onSuccess leaves them disabled until the Graph and server calls
            // finish.
            @Override
            public void onCancel() {
                loginBtn.setEnabled(true);
                loginFb.setEnabled(true);
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                loginBtn.setEnabled(true);
                loginFb.setEnabled(true);
            }
        });

        return view;
    }

    /**
     * Forwarding to callbackManager is what delivers the LoginButton result to the
     * FacebookCallback registered in onCreateView. Without it, none of onSuccess, onCancel or
     * onError would run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook callback
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Each resume logs a screen view to Firebase and switches the activity bar to show the
        // menu icon and hide the back icon. Both views are looked up in the activity, so its
        // layout must contain them.
        super.onResume();

        // Firebase Analytics
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Login");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Imposto la visibilità dei due tasti nell'Action Bar
        getActivity().findViewById(R.id.menu_option).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.back_option).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both fields must hold a non-blank value. For example, a username of three spaces trims
        // to length 0, so both fields are cleared and their hints turn red. Otherwise the hints go
        // back to black, and the button shows the loading text while disabled.
        if(v == loginBtn) {
            username = editTextUsn.getText().toString();
            password = editTextPsw.getText().toString();
            if(username.trim().length() != 0 && password.trim().length() != 0) {
                editTextUsn.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                editTextPsw.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                // Eseguo la chiamata al Web Service che verifica le credenziali utente
                loginBtn.setText(R.string.loading_login);
                loginBtn.setEnabled(false);
                loginFb.setEnabled(false);
                performLoginRequest("login.php");
            } else {
                editTextUsn.setText("");
                editTextUsn.setHintTextColor(Color.RED);
                editTextPsw.setText("");
                editTextPsw.setHintTextColor(Color.RED);
            }

        }

        // The custom Facebook row only disables both buttons and clicks the bound LoginButton; the
        // outcome comes back through callbackManager.
        if(v == loginFb) {
            loginBtn.setEnabled(false);
            loginFb.setEnabled(false);
            loginFbButton.performClick();
        }

        if(v == forgotData) {
            // Opens the CRM index page with ACTION_VIEW, so the browser or another handling app
            // deals with the forgotten data.
            Intent forgotDataIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CRM_INDEX));
            startActivity(forgotDataIntent);
        }

        if(v == textViewRegister) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Registration replaces this fragment in container and is added to the back stack, so
            // Back returns to the login screen.
            transaction.replace(R.id.container, new RegisterFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Metodo per recuperare i dati utente da Facebook
     * @param loginResult : risultato della funzione di login
     */
    private void getUserFromFacebook(LoginResult loginResult) {
        // Asks the Graph API for the logged-in profile, using the access token from the login
        // result; onCompleted runs asynchronously when the answer arrives.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            if(object != null) {
                                // email, first_name and last_name are required: getString throws
                                // if any is missing, which leads to the catch below. password is
                                // set to null, and with org.json a null value leaves the password
                                // key out of the request body.
                                username = object.getString("email");
                                password = null;
                                name = object.getString("first_name");
                                surname = object.getString("last_name");
                                // Gender becomes 1 only for the exact string male; female, any
                                // other value or a missing gender key all give 0.
                                if(object.has("gender")) {
                                    if(object.getString("gender").equals("male"))
                                        gender = 1;
                                    else
                                        gender = 0;
                                } else {
                                    gender = 0;
                                }
                                performLoginRequest("loginFacebook.php");
                            }
                            else {
                                // Se il logout in Android è stato fatto, restituisce un object nullo.
                                loginBtn.setEnabled(true);
                                loginFb.setEnabled(true);
                                if(progressLoading.isShown())
                                    progressLoading.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginBtn.setEnabled(true);
                            loginFb.setEnabled(true);
                            if(progressLoading.isShown())
                                progressLoading.setVisibility(View.GONE);

                            // After a missing profile field the user sees a warning dialog, and
                            // the Facebook session is logged out so the next attempt starts a new
                            // login.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                            dialogBuilder.setTitle(R.string.warning);
                            dialogBuilder.setMessage(R.string.verify_privacy);
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.show();

                            LoginManager.getInstance().logOut();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Names the profile fields the Graph request returns; onCompleted reads every one of them
        // except id.
        parameters.putString("fields","id, first_name, last_name, email, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Metodo che effettua la chiamata al endpoint del Web Service per la verifica delle crendenziali utente
     */
    private void performLoginRequest(final String function) {

        // The body is built from the shared fields only after the token arrives, with the same
        // keys (token, user, password, name, surname, gender) for both endpoints. function selects
        // which endpoint is appended to URL_CRM.
        TokenHelper.getTokenString(getActivity(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    String token = response.getJSONObject("result").getString("TokenString");
                    JSONObject parent = new JSONObject();
                    parent.put("token", token);
                    parent.put("user", username);
                    parent.put("password", password);
                    parent.put("name", name);
                    parent.put("surname", surname);
                    parent.put("gender", gender);

                    JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, Constants.URL_CRM + function, parent, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Drops the response if the fragment is no longer attached, because
                            // the code below uses getActivity and the bound views.
                            if (!isAdded()) return;
                            try {
                                String error = response.getString("error");
                                // An empty error string means success. CHANGE_PASSWORD also counts
                                // as success and leads to the password change screen once the user
                                // is stored. COMPLETE_DATA opens ConfirmRegistrationFragment with
                                // the server's userid, and any other non-empty value shows the
                                // incorrect data dialog.
                                if(error.length() > 0 && !error.equals("CHANGE_PASSWORD")) {
                                    loginBtn.setText(R.string.login);
                                    loginBtn.setEnabled(true);
                                    loginFb.setEnabled(true);
                                    if(progressLoading.isShown())
                                        progressLoading.setVisibility(View.GONE);
                                    if(error.equals("COMPLETE_DATA")) {
                                        // Trasferisco l'utente sulla pagina di completamento registrazione
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment confirmRegistrationFragment = new ConfirmRegistrationFragment();
                                        final Bundle args = new Bundle();
                                        args.putString("userid", response.getString("userid"));
                                        confirmRegistrationFragment.setArguments(args);
                                        transaction.replace(R.id.container, confirmRegistrationFragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    } else {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                        dialogBuilder.setMessage(R.string.incorrect_data);
                                        dialogBuilder.setCancelable(true);
                                        dialogBuilder.show();
                                    }
                                } else {
                                    // All six result keys are required. A missing one throws
                                    // before setCurrentUser, so no user is stored and the general
                                    // error dialog appears.
                                    JSONObject result = response.getJSONObject("result");
                                    // Memorizzo l'utente corrente
                                    User currentUser = new User();
                                    currentUser.setId(result.getInt("ID"));
                                    currentUser.setUserName(result.getString("UserName"));
                                    currentUser.setUserSurname(result.getString("UserSurname"));
                                    currentUser.setUserEmail(result.getString("UserEmail"));
                                    currentUser.setUserPhoto(result.getString("UserPhoto"));
                                    currentUser.setUserConfirmed(result.getInt("UserConfirmed"));

                                    // The user is stored before the branch, so both the password
                                    // change screen and the home screen find the logged-in user.
                                    Preferences.setCurrentUser(currentUser);

                                    // Evento Firebase
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "Azione");
                                    bundle.putString("action", "Autentificazione");
                                    firebaseAnalytics.logEvent("event", bundle);

                                    // At this point error is either empty or CHANGE_PASSWORD, so
                                    // this test only separates those two cases.
                                    if(error.length() > 0 && error.equals("CHANGE_PASSWORD")) {
                                        // Trasferisco l'utente sulla pagina di modifica password
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment changePasswordFragment = new ChangePasswordFragment();
                                        final Bundle args = new Bundle();
                                        args.putString("userid", String.valueOf(result.getInt("ID")));
                                        changePasswordFragment.setArguments(args);
                                        transaction.replace(R.id.container, changePasswordFragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    } else {
                                        // Impostare l'intent per tornare dove necessario
                                        Intent intent = new Intent();
                                        // The caller receives RESULT_OK with result set to
                                        // SECTION_HOME before the activity finishes.
                                        intent.putExtra("result", Constants.SECTION_HOME);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        // Evitare che dalla Home l'utente torni sul login
                                        getActivity().finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginBtn.setText(R.string.login);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                                dialogBuilder.setMessage(R.string.general_error);
                                dialogBuilder.setCancelable(true);
                                dialogBuilder.show();
                            }
                            // Runs after every branch that reaches it, including after finish and
                            // after a JSONException, so the buttons are re-enabled and the overlay
                            // is hidden once a response is handled.
                            loginBtn.setEnabled(true);
                            loginFb.setEnabled(true);
                            if(progressLoading.isShown())
                                progressLoading.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure restores the login button text and shows
                            // the general error dialog, unless the fragment has been detached.
                            if (!isAdded()) return;
                            error.printStackTrace();
                            loginBtn.setText(R.string.login);
                            loginBtn.setEnabled(true);
                            loginFb.setEnabled(true);
                            if(progressLoading.isShown())
                                progressLoading.setVisibility(View.GONE);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                            dialogBuilder.setMessage(R.string.general_error);
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.show();
                        }
                    });

                    RequestHandler.getInstance(getActivity()).addToRequestQueue(loginRequest);

                } catch (JSONException e) {
                    // A token response without result.TokenString ends here: the buttons are
                    // restored, but no dialog is shown.
                    e.printStackTrace();
                    loginBtn.setText(R.string.login);
                    loginBtn.setEnabled(true);
                    loginFb.setEnabled(true);
                    if(progressLoading.isShown())
                        progressLoading.setVisibility(View.GONE);
                }
            }
        });
    }

}
