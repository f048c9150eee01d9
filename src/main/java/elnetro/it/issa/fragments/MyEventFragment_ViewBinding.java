/*
 * Fills MyEventFragment's tabLayout and viewPager by looking up their ids in the inflated view,
 * and fails if either view is missing or has the wrong type; unbind sets both fields back to null.
 */
package elnetro.it.issa.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import elnetro.it.issa.R;

public class MyEventFragment_ViewBinding implements Unbinder {
  private MyEventFragment target;

  public MyEventFragment_ViewBinding(MyEventFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyEventFragment target = this.target;
    // Unbinding works only once: the target reference is cleared, so a second call throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
