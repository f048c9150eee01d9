/*
 * Hosts the main screen: a toolbar with a menu button, a shopping cart badge and a profile image
 * above a fragment container that starts on the event list. The menu, cart and login screens are
 * all started with REQUEST_CODE. onActivityResult turns a returned "result" section into a
 * fragment swap, a login prompt or a logout. Sections that need a user go through
 * replaceFragmentIfUserLogged, which sends anonymous users to login instead. onResume recomputes
 * toolbar visibility from the current user and the fragment in the container, and onBackPressed
 * re-runs it after each pop.
 */
package elnetro.it.issa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.MapView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import elnetro.it.issa.R;
import elnetro.it.issa.fragments.EventFragment;
import elnetro.it.issa.fragments.MyEventFragment;
import elnetro.it.issa.fragments.OrderFragment;
import elnetro.it.issa.fragments.ProfileFragment;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.Constants;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.menu_option)
    protected ImageView menuButton;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.profile_image)
    protected CircleImageView profileImage;
    @BindView(R.id.container_shopping_cart)
    protected RelativeLayout containerShoppingCart;
    @BindView(R.id.container_count_shopping)
    protected LinearLayout containerCountShopping;
    @BindView(R.id.textView_count)
    protected TextView textViewCount;

    /**
     * Used to log login and logout actions as "event" entries carrying a category and an action.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shared by the menu, cart and login activities started here, so onActivityResult tells their
     * results apart only by the returned "result" extra.
     */
    public static final int REQUEST_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView build anything, or the
        // layout would use the manifest theme.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //mettiamo un piccolo accorgimento per caricare la mappa gia nel mainactivity
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A throwaway MapView is created and taken through pause and destroy; any
                    // Exception is discarded, so a failure here does not reach the activity.
                    MapView mapView = new MapView(getApplicationContext());
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                } catch (Exception e) {
                }
            }
        }).start();

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onResume so a quick second tap cannot start the
                // menu twice; SINGLE_TOP also reuses a menu already on top of the task.
                menuButton.setEnabled(false);
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        containerShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, ShoppingCartActivity.class), REQUEST_CODE);
            }
        });

        // The first fragment is placed without a back stack entry, so pressing back from it leaves
        // the activity.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new EventFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences.init(this);

        // Re-enables the menu button that its click handler disabled, once the started activity
        // has returned.
        if (!menuButton.isEnabled())
            menuButton.setEnabled(true);

        // The shopping cart shows, with the stored cart's count, for a logged-in user off the
        // profile screen. The profile image shows only while ProfileFragment fills the container.
        if (Preferences.getCurrentUser() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof ProfileFragment) {
                containerShoppingCart.setVisibility(View.GONE);
                profileImage.setVisibility(View.VISIBLE);
                String userPhoto = Preferences.getCurrentUser().getUserPhoto();
                if (userPhoto != null && userPhoto.length() > 0) {
                    Picasso.with(this)
                            .load(Constants.BASE_PATH_PHOTO + userPhoto)
                            .placeholder(R.drawable.user_image_placeholder)
                            .error(R.drawable.user_image_placeholder)
                            .fit()
                            .centerCrop()
                            .into(profileImage);
                } else {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.user_image_placeholder));
                }
            } else {
                containerShoppingCart.setVisibility(View.VISIBLE);
                // The count is read from stored preferences, so changes made in the cart screen
                // appear once this activity resumes.
                textViewCount.setText(String.valueOf(Preferences.getCurrentShoppingCartCount()));
                containerCountShopping.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.GONE);
            }
        } else {
            profileImage.setVisibility(View.GONE);
            containerShoppingCart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recorded on every stop, unless no time is stored (-1, as logout leaves it).
        if (Preferences.getLastRefreshTime() != -1)
            Preferences.setLastRefresh(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed pops a fragment or finishes the activity. A pop inside the activity
        // triggers no lifecycle resume, so onResume is called directly to match the cart and
        // profile image to the fragment now in the container.
        onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results carry a section; a cancelled menu, such as one closed with its up
        // arrow, is ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // data must be non-null with a "result" extra, because the switch dereferences the
                // string; a value matching no case is ignored. The case labels need Constants
                // fields that are compile-time constants.
                String result = data.getStringExtra("result");
                switch (result) {
                    case Constants.SECTION_HOME:
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new EventFragment();
                        fragmentTransaction.replace(R.id.container, fragment);
                        // Home is pushed on the back stack only when something is already stacked.
                        // Example: at start the count is 0, so Home simply replaces the list.
                        // After opening Profile the count is 1, so Home is stacked and back
                        // returns to Profile.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                            fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case Constants.SECTION_BOARDING:
                        replaceFragmentIfUserLogged(new MyEventFragment(), "MyEventFragment");
                        break;
                    case Constants.SECTION_ORDER:
                        replaceFragmentIfUserLogged(new OrderFragment(), "OrderFragment");
                        break;
                    case Constants.SECTION_LOGIN:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("category", "Azione");
                        bundle1.putString("action", "Login");
                        mFirebaseAnalytics.logEvent("event", bundle1);
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE);
                        break;
                    case Constants.SECTION_LOGOUT:
                        // Logout ends the Facebook login session and clears the stored user and
                        // cart. It sets the refresh time to -1 so onStop stops recording it.
                        LoginManager.getInstance().logOut();
                        Preferences.setCurrentUser(null);
                        Preferences.setCurrentShoppingCart(null);
                        Preferences.setLastRefresh(-1);
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "Azione");
                        bundle.putString("action", "Logout");
                        mFirebaseAnalytics.logEvent("event", bundle);
                        //istruzione corretta per cancellare tutti i fragment in backstack
                        for (int i = 0, count = getSupportFragmentManager().getBackStackEntryCount(); i < count; i++)
                            getSupportFragmentManager().popBackStack();
                        // Each popBackStack call queues one pop and the count is read once before
                        // the loop, so every stacked section is removed before the login screen
                        // opens over the first event list.
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE);
                        break;
                    case Constants.SECTION_PROFILE:
                        replaceFragmentIfUserLogged(new ProfileFragment(), "ProfileFragment");
                        break;
                }
            }
        }
    }

    /**
     * Shows a section that needs a signed-in user. With a current user, the fragment replaces the
     * container and is stacked under the name in stack, so back returns to the previous section.
     * Without one, the fragment is dropped and the login screen opens, and its result comes back
     * through onActivityResult.
     */
    private void replaceFragmentIfUserLogged(Fragment fragment, String stack) {
        if (Preferences.getCurrentUser() != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.addToBackStack(stack);
            fragmentTransaction.commit();
        } else {
            startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE);
        }
    }
}
