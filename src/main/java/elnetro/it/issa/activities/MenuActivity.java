/*
 * Shows the side menu as its own activity and reports the chosen section back to the caller.
 * onCreate binds the rows, applies one font to their labels and shows either login or logout
 * depending on whether a user is stored. Every row then routes to onClick. Each row except privacy
 * puts a Constants section into the "result" extra and finishes with RESULT_OK, while privacy
 * opens an external viewer and keeps the menu open.
 */
package elnetro.it.issa.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import elnetro.it.issa.R;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.Constants;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MenuActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.container_home)
    protected LinearLayout menuHome;
    @BindView(R.id.textView_home)
    protected TextView textViewHome;
    @BindView(R.id.container_profile)
    protected LinearLayout menuProfile;
    @BindView(R.id.textView_profile)
    protected TextView textViewProfile;
    @BindView(R.id.container_boarding)
    protected LinearLayout menuBoarding;
    @BindView(R.id.textView_boarding)
    protected TextView textViewBoarding;
    @BindView(R.id.container_privacy)
    protected LinearLayout menuPrivacy;
    @BindView(R.id.textView_privacy)
    protected TextView textViewPrivacy;
    @BindView(R.id.container_logout)
    protected LinearLayout menuLogout;
    @BindView(R.id.textView_logout)
    protected TextView textViewLogout;
    @BindView(R.id.container_login)
    protected LinearLayout menuLogin;
    @BindView(R.id.textView_login)
    protected TextView textViewLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // These calls rely on the action bar that setSupportActionBar has just installed from the
        // bound toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        setCustomFonts();

        // Visibility is decided once at creation, so a login or logout while the menu is open
        // shows only the next time the menu is started.
        if (Preferences.getCurrentUser() == null) {
            menuLogout.setVisibility(View.GONE);
            menuLogin.setVisibility(View.VISIBLE);
        } else {
            menuLogout.setVisibility(View.VISIBLE);
            menuLogin.setVisibility(View.GONE);
        }

        menuHome.setOnClickListener(this);
        menuProfile.setOnClickListener(this);
        menuBoarding.setOnClickListener(this);
        menuPrivacy.setOnClickListener(this);
        menuLogout.setOnClickListener(this);
        menuLogin.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences.init(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes without setResult, so the caller receives RESULT_CANCELED and
        // changes nothing.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();

        if (v == menuHome) {
            data.putExtra("result", Constants.SECTION_HOME);
        }

        if (v == menuProfile) {
            data.putExtra("result", Constants.SECTION_PROFILE);
        }

        if (v == menuBoarding) {
            data.putExtra("result", Constants.SECTION_BOARDING);
        }

        if (v == menuPrivacy) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // normalizeScheme lowercases the URI scheme so that a mixed-case scheme still matches
            // a viewer. If no app can open the URI, the error is only printed.
            i.setData(Uri.parse(Constants.PRIVACY_URL).normalizeScheme());
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning here skips setResult and finish, so the menu is still shown when the user
            // comes back from the viewer.
            return;
        }

        if (v == menuLogout) {
            data.putExtra("result", Constants.SECTION_LOGOUT);
        }

        if (v == menuLogin) {
            data.putExtra("result", Constants.SECTION_LOGIN);
        }

        // Each of the five other rows reaches this point with exactly one section in the extra,
        // and MainActivity.onActivityResult switches on that value.
        setResult(RESULT_OK, data);
        finish();
    }

    private void setCustomFonts() {
        // The font is loaded from the app's assets on each call and shared by all six labels.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        textViewHome.setTypeface(myFont);
        textViewProfile.setTypeface(myFont);
        textViewBoarding.setTypeface(myFont);
        textViewPrivacy.setTypeface(myFont);
        textViewLogout.setTypeface(myFont);
        textViewLogin.setTypeface(myFont);
    }
}
