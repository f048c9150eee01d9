/*
 * Hosts a ShoppingCartFragment under a toolbar whose menu button opens MenuActivity for a result.
 * When that menu returns OK, its "result" string is passed on unchanged as this activity's own
 * result, and the activity closes. A DetailOrder created in onCreate is handed out through
 * getDetailOrder, so every caller holding this activity shares that one instance.
 */
package elnetro.it.issa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import elnetro.it.issa.R;
import elnetro.it.issa.fragments.ShoppingCartFragment;
import elnetro.it.issa.models.DetailOrder;
import elnetro.it.issa.util.Preferences;

public class ShoppingCartActivity extends AppCompatActivity {

    private static final String TAG = "ShoppingCartActivity";

    /**
     * Ties the MenuActivity launch in onCreate to the check in onActivityResult; results that
     * carry any other request code are ignored here.
     */
    private static final int REQUEST_CODE = 333;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.menu_option)
    protected ImageView menuButton;

    @BindView(R.id.profile_image)
    protected CircleImageView profileImage;

    @BindView(R.id.container_shopping_cart)
    protected RelativeLayout containerShoppingCart;

    /**
     * A new instance is made in each onCreate, so a recreated activity gets a fresh order. Outside
     * code reaches it only through getDetailOrder.
     */
    private DetailOrder detailOrder;

    /*
    .---------------------------------------------------------------------------
    |   ON CREATE
    '---------------------------------------------------------------------------
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Binding must come after setContentView because the fields are looked up in the inflated
        // layout, and setSupportActionBar below needs toolbar already bound.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMenu = new Intent(ShoppingCartActivity.this, MenuActivity.class);
                startActivityForResult(intentMenu, REQUEST_CODE);
            }
        });

        detailOrder = new DetailOrder();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This runs on every onCreate, including recreation with savedInstanceState, so any
        // fragment restored into R.id.container is replaced by a new ShoppingCartFragment.
        fragmentTransaction.replace(R.id.container, new ShoppingCartFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences.init(this);

        // Both views are hidden on every resume, not only on the first start, so they stay hidden
        // after returning to this screen.
        profileImage.setVisibility(View.GONE);
        containerShoppingCart.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the menu launch is passed on; a cancelled menu leaves this
        // activity open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String page = data.getStringExtra("result");

            Intent intent = new Intent();
            intent.putExtra("result", page);
            // Forwarding the menu's "result" with RESULT_OK lets whoever started this activity act
            // on the choice, and finish then closes this screen.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public DetailOrder getDetailOrder() {
        return detailOrder;
    }
}
