/*
 * Shows one detail screen, chosen by the "result" string extra of the launching intent. onCreate
 * binds the toolbar and back arrow, then picks a fragment for that key and places it in
 * R.id.container. The order and boarding cases copy their own extras into the fragment's arguments
 * inline, while training, seminar, convention and both exam keys share replaceDetailFragment. A
 * key matching no case leaves the container empty. Preferences is initialised again on each
 * resume.
 */
package elnetro.it.issa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import elnetro.it.issa.R;
import elnetro.it.issa.fragments.BoardingFragment;
import elnetro.it.issa.fragments.ConventionDetailFragment;
import elnetro.it.issa.fragments.ExamDetailFragment;
import elnetro.it.issa.fragments.OrderDetailFragment;
import elnetro.it.issa.fragments.SeminarDetailFragment;
import elnetro.it.issa.fragments.TrainingDetailFragment;
import elnetro.it.issa.util.Preferences;

public class DetailActivity extends AppCompatActivity {
    private static final String TAG = DetailActivity.class.getSimpleName();
    /**
     * Values accepted in the "result" extra and matched by the switch in onCreate; the numeric
     * keys and the two named keys share one namespace.
     */
    public static final String DETAIL_TRAINING = "1";
    public static final String DETAIL_SEMINAR = "2";
    public static final String DETAIL_EXAM = "3";
    public static final String DETAIL_CONVENTION = "4";
    public static final String DETAIL_EXAM_ONLINE = "5";
    public static final String DETAIL_ORDER = "DetailOrder";
    public static final String DETAIL_BOARDING = "DetailBoarding";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.back_option)
    protected ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Binding must follow setContentView so the views exist, and must come before
        // setSupportActionBar, which uses the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the parent activity declared for this one in the manifest; the call
                // needs such a declaration to find a target.
                NavUtils.navigateUpFromSameTask(DetailActivity.this);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String what = intent.getStringExtra("result");
            FragmentTransaction fragmentTransaction;
            Fragment fragment;
            Bundle args;
            // The switch dereferences what, so the launching intent must carry a "result" extra; a
            // value with no case adds no fragment.
            switch (what) {
                case DETAIL_ORDER:
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragment = new OrderDetailFragment();
                    args = new Bundle();
                    // Only the order id string reaches the fragment, under the key "orderid".
                    args.putString("orderid", intent.getStringExtra("orderid"));
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                    break;
                case DETAIL_TRAINING:
                    fragment = new TrainingDetailFragment();
                    replaceDetailFragment(fragment, intent);
                    break;
                case DETAIL_SEMINAR:
                    fragment = new SeminarDetailFragment();
                    replaceDetailFragment(fragment, intent);
                    break;
                case DETAIL_CONVENTION:
                    fragment = new ConventionDetailFragment();
                    replaceDetailFragment(fragment, intent);
                    break;
                case DETAIL_EXAM:
                // Both exam keys fall through to one ExamDetailFragment, built with the same
                // arguments.
                case DETAIL_EXAM_ONLINE:
                    fragment = new ExamDetailFragment();
                    replaceDetailFragment(fragment, intent);
                    break;
                case DETAIL_BOARDING:
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragment = new BoardingFragment();
                    args = new Bundle();
                    // A missing int extra arrives as 0 and a missing string as null, so an omitted
                    // id reaches the fragment as 0 rather than failing here.
                    args.putInt("subscriptionid", intent.getIntExtra("subscriptionid", 0));
                    args.putString("title", intent.getStringExtra("title"));
                    args.putString("eventdate", intent.getStringExtra("eventdate"));
                    args.putString("eventdatestring", intent.getStringExtra("eventdatestring"));
                    args.putInt("eventid", intent.getIntExtra("eventid", 0));
                    args.putInt("type", intent.getIntExtra("type", 0));
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the arguments shared by the training, seminar, convention and exam screens. The
     * intent's "eventid" is renamed to "detailid", "type" and "date" are copied, and "myEvent" is
     * always false from this activity. For example, an intent with eventid 42 and type 2 yields
     * detailid 42 and type 2. The transaction replaces the container's content with no back stack
     * entry, so back leaves the activity instead of revealing an empty container.
     */
    private void replaceDetailFragment(Fragment fragment, Intent intent) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("detailid", intent.getIntExtra("eventid", 0));
        args.putInt("type", intent.getIntExtra("type", 0));
        args.putString("date", intent.getStringExtra("date"));
        args.putBoolean("myEvent", false);
        // Arguments are attached before commit so they are in place when the fragment is created.
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so Preferences is set up with this activity each time it returns
        // to the foreground.
        Preferences.init(this);
    }
}
