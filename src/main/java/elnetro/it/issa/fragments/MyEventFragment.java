/*
 * Shows two event lists, FutureEventFragment and ArchivedEventFragment, as swipeable pages under a
 * TabLayout, titled by the two string resources in tabTitles. initSections builds a
 * SectionPagerAdapter over the shared fragment list, links the tabs to the pager, stores the
 * current time through Preferences and logs a Firebase view event. onCreateView runs it once after
 * ButterKnife binds the views. onResume runs it again once the stored refresh time plus
 * Constants.DEFAULT_REFRESH_TIME has passed, so the pages are rebuilt periodically.
 */
package elnetro.it.issa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import elnetro.it.issa.R;
import elnetro.it.issa.adapters.SectionPagerAdapter;
import elnetro.it.issa.util.Constants;
import elnetro.it.issa.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class MyEventFragment extends Fragment {

    private static final String TAG = "MyEventFragment";
    private FirebaseAnalytics firebaseAnalytics;

    @BindView(R.id.tabs)
    protected TabLayout tabLayout;

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;

    /**
     * A new adapter is created on every initSections call; onResume detaches the old one from the
     * pager first.
     */
    SectionPagerAdapter sectionPagerAdapter;
    private Unbinder unbinder;

    //String resources used as the titles of the tabs
    private int[] tabTitles = new int[]{
            R.string.subscription_events,
            R.string.partecipate_events
    };

    /**
     * Both page fragments are created once, with this fragment, and every adapter built in
     * initSections reuses them; their order matches tabTitles, so index 0 is the subscriptions
     * tab.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>(){
        {
            this.add(new FutureEventFragment());
            this.add(new ArchivedEventFragment());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_event, container, false);
        unbinder = ButterKnife.bind(this, view);

        initSections();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored value of -1 skips the check entirely, and a null viewPager means the view is
        // not currently bound, so there is nothing to rebuild.
        if(Preferences.getLastRefreshTime() != -1 && viewPager != null){
            // Example: a last refresh at 1,000,000 ms and a window of 60,000 ms give 1,060,000, so
            // any resume at or after that time rebuilds the pages.
            long timeRefresh = Preferences.getLastRefreshTime() + Constants.DEFAULT_REFRESH_TIME;

            if(System.currentTimeMillis() >= timeRefresh){
                // The old adapter is dropped before initSections attaches a fresh one to the same
                // pager.
                viewPager.setAdapter(null);
                initSections();
            }
        }

    }

    private void initSections() {
        //Set the sections adapter
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList, tabTitles);
        viewPager.setAdapter(sectionPagerAdapter);
        // The limit equals the page count (two), so neither page is destroyed while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(sectionPagerAdapter.getCount());
        viewPager.setCurrentItem(0);

        //Set the tabLayout with the initialized viewPager; a refresh first drops the listeners of
        //the previous setup, so each tab selection is handled once
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(viewPager);
        Preferences.setLastRefresh(System.currentTimeMillis());

        // The listener is added after setupWithViewPager, so the pager's initial selection never
        // reaches it; that is why the first tab's view is logged by hand below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + tab.getText());
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Logs the initial page, which is the subscription_events tab because the pager was set to
        // item 0.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina - " + getString(R.string.subscription_events));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
}
