/*
 * Connects MainActivity's six view fields, from toolbar to textViewCount, to their layout ids, and
 * clears them again in unbind.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import elnetro.it.issa.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Without a source view, lookups run under the activity window's decor view, so the content view
   * must already be set.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws if its id is missing under source or the view is not
   * of the expected class; the quoted field name appears in the error message.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_option, "field 'menuButton'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.containerShoppingCart = Utils.findRequiredViewAsType(source, R.id.container_shopping_cart, "field 'containerShoppingCart'", RelativeLayout.class);
    target.containerCountShopping = Utils.findRequiredViewAsType(source, R.id.container_count_shopping, "field 'containerCountShopping'", LinearLayout.class);
    target.textViewCount = Utils.findRequiredViewAsType(source, R.id.textView_count, "field 'textViewCount'", TextView.class);
  }

  /**
   * The target is cleared before the fields, so a second unbind throws IllegalStateException
   * instead of nulling the fields again. After unbind, all six MainActivity fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.menuButton = null;
    target.profileImage = null;
    target.containerShoppingCart = null;
    target.containerCountShopping = null;
    target.textViewCount = null;
  }
}
