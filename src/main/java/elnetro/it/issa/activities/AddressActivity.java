/*
 * Shows a form for adding a shipping or billing address and posts it to the server at
 * Constants.URL_CRM. On creation the form stays hidden while setSpinnerContent fetches the nation,
 * region and person-type choices. Its reply fills lists that the spinner adapters built in
 * initViews already wrap, so initViews must run first. The add button runs onClick, which checks
 * the required fields and then calls addAddress. That fetches a token, posts the form, and on a
 * confirmed save returns RESULT_OK and finishes; every failure path re-enables the button and
 * hides the loading overlay.
 */
package elnetro.it.issa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = AddressActivity.class.getSimpleName();

    /**
     * Views filled by ButterKnife.bind in onCreate; they are null until that call.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.back_option)
    protected ImageView backButton;
    @BindView(R.id.container_progress)
    protected RelativeLayout containerProgress;
    @BindView(R.id.container_page)
    protected RelativeLayout containerPage;
    @BindView(R.id.progress_loading)
    protected RelativeLayout progressLoading;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;
    @BindView(R.id.editText_address_name)
    protected EditText editTextAddressName;
    @BindView(R.id.editText_address_surnname)
    protected EditText editTextAddressSurname;
    @BindView(R.id.editText_address_cf)
    protected EditText editTextAddressCf;
    @BindView(R.id.editText_address_vat)
    protected EditText editTextAddressVat;
    @BindView(R.id.editText_address_ragsoc)
    protected EditText editTextAddressRagSoc;
    @BindView(R.id.editText_address)
    protected EditText editTextAddress;
    @BindView(R.id.editText_address_number)
    protected EditText editTextAddressNumber;
    @BindView(R.id.editText_address_city)
    protected EditText editTextAddressCity;
    @BindView(R.id.editText_address_prov)
    protected EditText editTextAddressProv;
    @BindView(R.id.editText_address_cap)
    protected EditText editTextAddressCap;
    @BindView(R.id.editText_address_note)
    protected EditText editTextAddressNote;
    @BindView(R.id.checkBox_address_default)
    protected CheckBox checkBoxAddressDefault;
    @BindView(R.id.spinner_address_type)
    protected Spinner spinnerAddressType;
    @BindView(R.id.spinner_address_person_type)
    protected Spinner spinnerPersonType;
    @BindView(R.id.spinner_address_region)
    protected Spinner spinnerAddressRegion;
    @BindView(R.id.spinner_address_nation)
    protected Spinner spinnerAddressNation;
    @BindView(R.id.add_address_btn)
    protected Button addAddressBtn;

    /**
     * Address type id read from the launching intent. The values 2 and 3 label the type spinner as
     * shipment or billing, and any other value leaves it empty; addAddress sends the number
     * unchanged as addresstypeidFk.
     */
    private int addressType;
    private List<String> addressTypeList = new ArrayList<>();
    /**
     * Display labels and server ids are kept as parallel lists, so one spinner position indexes
     * both. After a load, position 0 holds the select prompt paired with id "-1", which onClick
     * treats as no choice; regions and nations follow the same pairing.
     */
    private List<String> personTypeList = new ArrayList<>();
    private List<String> personTypeId = new ArrayList<>();
    private List<String> regionList = new ArrayList<>();
    private List<String> regionId = new ArrayList<>();
    private List<String> nationList = new ArrayList<>();
    private List<String> nationId = new ArrayList<>();
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Each adapter wraps its list object itself rather than a copy, so new entries appear in a
     * spinner only after notifyDataSetChanged is called on its adapter.
     */
    ArrayAdapter<String> spinnerAddressTypeAdapter;
    ArrayAdapter<String> spinnerPersonTypeAdapter;
    ArrayAdapter<String> spinnerRegionAdapter;
    ArrayAdapter<String> spinnerNationAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // Bind views
        ButterKnife.bind(this);

        // Setup Toolbar
        setSupportActionBar(toolbar);
        // The toolbar back icon behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // FirebaseAnalytics
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // The form is shown only once setSpinnerContent has filled the choice lists.
        containerPage.setVisibility(View.GONE);
        // Tints the overlay's indeterminate spinner blue; MULTIPLY blends the colour with the
        // drawable's own pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.blue), PorterDuff.Mode.MULTIPLY);


        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which matches neither 2 nor 3 in initViews.
            addressType = intent.getIntExtra("addresstypeidFk", 0);
            // initViews creates the adapters that the setSpinnerContent reply calls
            // notifyDataSetChanged on, so it must come first.
            initViews();
            setSpinnerContent();
        } else {
            // Without an intent there is no address type, so the screen closes before loading
            // anything.
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Init Preferences
        Preferences.init(this);

        // FirebaseAnalytics
        Bundle bundle = new Bundle();
        // Logs a view_item event on every resume, so returning to this screen from another one
        // counts again.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - Aggiungi indirizzo");
        this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);


    }

    @Override
    public void onClick(View v) {

        // Form editText
        String name = editTextAddressName.getText().toString().trim();
        String cf = editTextAddressCf.getText().toString().trim();
        String vat = editTextAddressVat.getText().toString().trim();
        // The selected position indexes the id list that parallels the spinner's labels; position
        // 0 gives "-1".
        String personType = personTypeId.get(spinnerPersonType.getSelectedItemPosition());
        String address = editTextAddress.getText().toString().trim();
        String number = editTextAddressNumber.getText().toString().trim();
        String city = editTextAddressCity.getText().toString().trim();
        String province = editTextAddressProv.getText().toString().trim();
        String region = regionId.get(spinnerAddressRegion.getSelectedItemPosition());

        String nation = nationId.get(spinnerAddressNation.getSelectedItemPosition());
        if (name.length() == 0 ||
                cf.length() == 0 ||
                vat.length() == 0 ||
                personType.equals("-1") ||
                address.length() == 0 ||
                number.length() == 0 ||
                city.length() == 0 ||
                province.length() == 0 ||
                region.equals("-1") ||
                nation.equals("-1")) {

            // The dialog only informs the user; the button stays enabled so they can correct the
            // form and retry.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(R.string.address_form_required);
            alertBuilder.setCancelable(true);
            alertBuilder.show();


        } else {
            // Disabling the pressed button blocks duplicate submissions while the request is in
            // flight; each failure path in addAddress enables it again.
            v.setEnabled(false);
            hideSoftKeyboard();
            progressLoading.setVisibility(View.VISIBLE);

            // The loading overlay now covers the form until addAddress reaches one of its
            // callbacks.
            addAddress();

        }
    }


    /**
     * Fetches a token first and posts the form inside the token callback, so the form is read when
     * the token arrives. The body is {"token": ..., "params": {...}}. The params carry the user
     * id, the address type, addDefault as 1 or 0, every text field untrimmed, and the ids chosen
     * in the three spinners.
     */
    private void addAddress() {

        TokenHelper.getTokenString(this, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                String tokenString;
                try {
                    // A token reply without result or TokenString lands in the outer catch, which
                    // re-enables the button and hides the overlay without telling the user.
                    JSONObject res = result.getJSONObject("result");
                    tokenString = res.getString("TokenString");


                    JSONObject userJsonToken = new JSONObject();
                    JSONObject params = new JSONObject();
                    userJsonToken.put("token", tokenString);
                    params.put("userid", Preferences.getCurrentUserId());
                    params.put("addresstypeidFk", addressType);
                    params.put("addDefault", ((checkBoxAddressDefault.isChecked()) ? 1 : 0));
                    params.put("addName", editTextAddressName.getText().toString());
                    params.put("addSurname", editTextAddressSurname.getText().toString());
                    params.put("addCf", editTextAddressCf.getText().toString());
                    params.put("addVat", editTextAddressVat.getText().toString());
                    params.put("addRagSoc", editTextAddressRagSoc.getText().toString());
                    params.put("addPersonTypeIdFk", personTypeId.get(spinnerPersonType.getSelectedItemPosition()));
                    params.put("addStreet", editTextAddress.getText().toString());
                    params.put("addStreetNumber", editTextAddressNumber.getText().toString());
                    params.put("addCity", editTextAddressCity.getText().toString());
                    params.put("addCap", editTextAddressCap.getText().toString());
                    params.put("addProv", editTextAddressProv.getText().toString());
                    params.put("addRegionidFk", regionId.get(spinnerAddressRegion.getSelectedItemPosition()));
                    params.put("addNationidFk", nationId.get(spinnerAddressNation.getSelectedItemPosition()));
                    params.put("addNote", editTextAddressNote.getText().toString());
                    userJsonToken.put("params", params);


                    JsonObjectRequest addressRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,
                            Constants.URL_CRM + "addAddress.php",
                            userJsonToken,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    JSONObject result;
                                    try {
                                        // The overlay hides once result has been read. If result
                                        // is absent, the catch hides it instead.
                                        result = response.getJSONObject("result");
                                        progressLoading.setVisibility(View.GONE);
                                        if (result.getBoolean("success")) {

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddressActivity.this);
                                            alertDialogBuilder.setCancelable(true);
                                            alertDialogBuilder.setMessage(R.string.address_confirmed);
                                            alertDialogBuilder.setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            // Dismissal covers both the OK button and back, since
                                            // the dialog is cancelable; either way the caller gets
                                            // RESULT_OK and the screen closes.
                                            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            alertDialogBuilder.show();


                                        } else {
                                            // When success is false, the form stays open with a
                                            // generic error and the button is enabled again for a
                                            // retry.
                                            Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG).show();
                                            addAddressBtn.setEnabled(true);
                                        }

                                    } catch (JSONException e) {
                                        // A reply lacking result or success is reported as
                                        // incorrect data rather than as a network error.
                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AddressActivity.this);
                                        alertBuilder.setCancelable(true);
                                        alertBuilder.setMessage(R.string.registration_incorrect_data);
                                        alertBuilder.show();
                                        addAddressBtn.setEnabled(true);
                                        progressLoading.setVisibility(View.GONE);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // For a network or HTTP failure, the recovery is the same as
                                    // for a false success, and the stack trace is printed.
                                    error.printStackTrace();
                                    addAddressBtn.setEnabled(true);
                                    progressLoading.setVisibility(View.GONE);
                                    Snackbar.make(containerPage, R.string.general_error, Snackbar.LENGTH_LONG).show();
                                }
                            });
                    // The request goes onto the shared queue. Volley delivers these callbacks on
                    // the main thread, which is why they touch views directly.
                    RequestHandler.getInstance(AddressActivity.this).addToRequestQueue(addressRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                    addAddressBtn.setEnabled(true);
                    progressLoading.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Fetches the choices with a POST that has no body. The reply is expected as {"result":
     * {"nations": [...], "regions": [...], "persontype": [...]}}, each element an object with id
     * and name. All three arrays are read before any list is cleared, so a reply missing one
     * leaves the lists untouched. Example: nations [{"id":"7","name":"A"}] gives nationList
     * [select label, "A"] and nationId ["-1", "7"].
     */
    private void setSpinnerContent() {
        containerProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest dataRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,
                Constants.URL_CRM + "addressOption.php",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = response.getJSONObject("result");
                            JSONArray jsonArrayNations = json.getJSONArray("nations");
                            JSONArray jsonArrayRegions = json.getJSONArray("regions");
                            JSONArray jsonArrayPersontype = json.getJSONArray("persontype");

                            JSONObject jsonObject;

                            // Person Type
                            personTypeList.clear();
                            personTypeList.add(getString(R.string.select));

                            personTypeId.clear();
                            personTypeId.add("-1");


                            // Region
                            regionList.clear();
                            regionList.add(getString(R.string.select));

                            regionId.clear();
                            regionId.add("-1");

                            // Nation
                            nationList.clear();
                            nationList.add(getString(R.string.select));

                            nationId.clear();
                            nationId.add("-1");


                            // Preset nations
                            for (int i = 0; i < jsonArrayNations.length(); i++) {
                                jsonObject = jsonArrayNations.getJSONObject(i);

                                nationId.add(jsonObject.getString("id"));
                                nationList.add(jsonObject.getString("name"));

                            }

                            // Preset regions
                            for (int i = 0; i < jsonArrayRegions.length(); i++) {
                                jsonObject = jsonArrayRegions.getJSONObject(i);

                                regionId.add(jsonObject.getString("id"));
                                regionList.add(jsonObject.getString("name"));

                            }

                            // Preset person type
                            for (int i = 0; i < jsonArrayPersontype.length(); i++) {
                                jsonObject = jsonArrayPersontype.getJSONObject(i);

                                personTypeId.add(jsonObject.getString("id"));
                                personTypeList.add(jsonObject.getString("name"));

                            }


                        } catch (JSONException e) {
                            // A reply that fails to parse leaves the form hidden, as a failed
                            // load does: its lists may lack even the "select" entry onClick reads.
                            e.printStackTrace();
                            containerProgress.setVisibility(View.GONE);
                            return;
                        }

                        spinnerAddressTypeAdapter.notifyDataSetChanged();
                        spinnerPersonTypeAdapter.notifyDataSetChanged();
                        spinnerRegionAdapter.notifyDataSetChanged();
                        spinnerNationAdapter.notifyDataSetChanged();

                        // The form appears only after every list is filled and every adapter
                        // notified.
                        containerPage.setVisibility(View.VISIBLE);
                        containerProgress.setVisibility(View.GONE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A failed load hides the loading overlay but leaves the form hidden, with
                        // no retry and no message.
                        containerProgress.setVisibility(View.GONE);
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(dataRequest);


    }

    /**
     * Binds each spinner to an adapter over its list and registers this activity as the add
     * button's listener. The address type list gets one upper-cased label for types 2 and 3 and
     * none otherwise. Its selection is not posted; addAddress sends addressType instead.
     */
    private void initViews() {
        if (addressType == 2)
            addressTypeList.add(getString(R.string.shipment).toUpperCase());
        else if (addressType == 3)
            addressTypeList.add(getString(R.string.billing).toUpperCase());

        spinnerAddressTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, addressTypeList);
        spinnerAddressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddressType.setAdapter(spinnerAddressTypeAdapter);


        spinnerPersonTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, personTypeList);
        spinnerPersonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPersonType.setAdapter(spinnerPersonTypeAdapter);

        spinnerRegionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, regionList);
        spinnerRegionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddressRegion.setAdapter(spinnerRegionAdapter);

        spinnerNationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nationList);
        spinnerNationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddressNation.setAdapter(spinnerNationAdapter);


        addAddressBtn.setOnClickListener(this);
    }


    private void hideSoftKeyboard() {
        // The keyboard is dismissed through the focused view's window token; with nothing focused,
        // nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
