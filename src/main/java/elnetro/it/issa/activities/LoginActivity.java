package elnetro.it.issa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import elnetro.it.issa.R;
import elnetro.it.issa.fragments.LoginFragment;
import elnetro.it.issa.util.Preferences;

/**
 * Hosts LoginFragment and the screens it leads to (change password, SMS code) in R.id.container.
 * The fragments close it themselves with setResult and finish; a section chosen in the menu is
 * passed back to the caller the same way.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private static final int REQUEST_CODE = 333;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.menu_option)
    protected ImageView menuButton;

    @BindView(R.id.back_option)
    protected ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The menu opens for a result so that a page chosen there can be passed back up through
        // onActivityResult.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMenu = new Intent(LoginActivity.this, MenuActivity.class);
                startActivityForResult(intentMenu, REQUEST_CODE);
            }
        });

        // Back pops the fragment back stack first (register, SMS code, change password) and
        // closes the activity, with no result, once only the login page is left.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, new LoginFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super forwards results to the fragments, which LoginFragment needs for the Facebook
        // login callback.
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply from the menu is handled. Its "result" extra is forwarded
        // unchanged to this activity's caller and the activity closes, so the choice travels up
        // the stack.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String page = data.getStringExtra("result");

            Intent intent = new Intent();
            intent.putExtra("result", page);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
