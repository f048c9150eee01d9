/*
 * Connects ShoppingCartActivity's four view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, so the layout
 * must already be set. Each lookup is required: a missing id or a wrong view class throws, and the
 * message names the field.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import elnetro.it.issa.R;

public class ShoppingCartActivity_ViewBinding implements Unbinder {
  private ShoppingCartActivity target;

  @UiThread
  public ShoppingCartActivity_ViewBinding(ShoppingCartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoppingCartActivity_ViewBinding(ShoppingCartActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_option, "field 'menuButton'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.containerShoppingCart = Utils.findRequiredViewAsType(source, R.id.container_shopping_cart, "field 'containerShoppingCart'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartActivity target = this.target;
    // unbind works once; a second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.menuButton = null;
    target.profileImage = null;
    target.containerShoppingCart = null;
  }
}
