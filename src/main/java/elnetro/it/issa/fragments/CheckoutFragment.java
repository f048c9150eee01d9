/*
 * Runs the checkout as four tabbed pages in order: shipping address, billing address, payment and
 * summary. The pages are child fragments held by a SectionPagerAdapter and shown in a
 * NonSwipeableViewPager linked to the TabLayout. A tab listener moves the pager only after
 * checking the order data shared through the host ShoppingCartActivity. When a required address is
 * missing, it sends the user back to the tab being left. nextPage lets other code advance one
 * page.
 */
package elnetro.it.issa.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.adapters.SectionPagerAdapter;
import elnetro.it.issa.models.DetailOrder;
import elnetro.it.issa.util.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckoutFragment extends Fragment {

    private static final String TAG = "CheckoutFragment";

    @BindView(R.id.tabs) protected TabLayout tabLayout;
    @BindView(R.id.viewpager) protected NonSwipeableViewPager viewPager;

    SectionPagerAdapter sectionPagerAdapter;
    private int[] tabTitles = new int[] {
            R.string.tab_ship_address,
            R.string.tab_bill_address,
            R.string.tab_payment,
            R.string.tab_summary
    };
    /**
     * Page order matches tabTitles index by index; the four pages are created once, together with
     * this fragment.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(new ShipAddressFragment());
            add(new BillAddressFragment());
            add(new PaymentFragment());
            add(new SummaryCartFragment());
        }
    };
    /**
     * Index of the last tab left without a rejected move; the validation checks are keyed on it.
     */
    int tabUnselectedPos = 0;
    /**
     * Count of rejected moves since the last accepted one; while it is non-zero, onTabUnselected
     * leaves tabUnselectedPos alone.
     */
    int error = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_checkout, container, false);
        ButterKnife.bind(this, v);
        initSections();
        return v;
    }

    private void initSections() {
        sectionPagerAdapter = new SectionPagerAdapter(
                getChildFragmentManager(),
                getActivity(),
                fragmentList,
                tabTitles
        );
        viewPager.setAdapter(sectionPagerAdapter);
        // Keeps all four pages alive, so entries made on one page survive while the user moves to
        // another.
        viewPager.setOffscreenPageLimit(sectionPagerAdapter.getCount());
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        // Removes the listeners added by setupWithViewPager, so the pager changes page only
        // through the checks below.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                int position = tab.getPosition();
                int error_msg_res = 0;
                // Leaving tab 0 needs a shipping address, and also a billing address when jumping
                // to tab 2 or 3. Leaving tab 1 needs a billing address. Leaving tab 2 or 3 is not
                // checked. An id of 0 counts as no address chosen.
                if(position != tabUnselectedPos) {
                    switch (tabUnselectedPos) {
                        case 0:
                            // Check shipping address, and the billing one for a tab past it
                            if (getDetailOrder().getSendAddress() == 0) {
                                error_msg_res = R.string.address_shipment_required;
                            } else if (position > 1 && getDetailOrder().getBillAddress() == 0) {
                                error_msg_res = R.string.address_billing_required;
                            }
                            break;
                        case 1:
                            // Check billing address
                            if (getDetailOrder().getBillAddress() == 0) {
                                error_msg_res = R.string.address_billing_required;
                            }
                            break;
                    }

                    if(error_msg_res != 0) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(true);
                        builder.setMessage(error_msg_res);
                        builder.show();

                        // Example: with no shipping address, moving from tab 0 to tab 2 shows the
                        // message, error becomes 1 and tab 0 is selected again; that selection
                        // does nothing because its position equals tabUnselectedPos.
                        error++;
                        tabLayout.getTabAt(tabUnselectedPos).select();
                    } else {
                        viewPager.setCurrentItem(tab.getPosition());
                        error = 0;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Skipped while a rejection is pending, so the bounce back to the previous tab
                // does not record the rejected tab as the one left.
                if(error == 0) {
                    tabUnselectedPos = tab.getPosition();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

    }

    /**
     * Assumes the TabLayout's first child is a LinearLayout with one view per tab; returning true
     * consumes every touch, so taps on the tabs have no effect.
     */
    private void disableNextPages() {
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public void nextPage() {
        // Moves the pager one page forward with a smooth scroll.
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
    }

    /**
     * Throws ClassCastException unless this fragment is attached to a ShoppingCartActivity. The
     * order object comes from that activity, so all pages see the same data.
     */
    public DetailOrder getDetailOrder() {
        return ((ShoppingCartActivity)this.getContext()).getDetailOrder();
    }

}
