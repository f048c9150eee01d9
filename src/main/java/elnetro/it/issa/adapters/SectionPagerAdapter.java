package elnetro.it.issa.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen (MyEventFragment, CheckoutFragment): one fragment per page, titled by
 * the string resource at the same index of titles.
 * <p>
 * Built with the one-argument FragmentPagerAdapter constructor, i.e.
 * BEHAVIOR_SET_USER_VISIBLE_HINT: the pages load and log their data in setUserVisibleHint, which
 * the newer BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT would no longer call.
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments;
    private final int[] titles;

    /**
     * @param fm        the manager that owns the pages (a fragment's child manager here)
     * @param context   used to resolve the titles
     * @param fragments the pages, in tab order; the list is kept, not copied
     * @param titles    string resource ids, one per page
     */
    @SuppressWarnings("deprecation")
    public SectionPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, int[] titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titles[position]);
    }
}
