/*
 * Connects CheckoutFragment's tab layout and pager fields to the views in its inflated layout and
 * clears them again. The constructor fails with an exception naming the field if either view is
 * missing or of another type. unbind nulls both fields and throws if called twice.
 */
package elnetro.it.issa.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import elnetro.it.issa.R;
import elnetro.it.issa.util.NonSwipeableViewPager;

public class CheckoutFragment_ViewBinding implements Unbinder {
  private CheckoutFragment target;

  public CheckoutFragment_ViewBinding(CheckoutFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    CheckoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
