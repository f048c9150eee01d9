/*
 * Connects LoginActivity's toolbar, menuButton and backButton fields to the views with ids
 * toolbar, menu_option and back_option. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches a given source view. A missing or mistyped view makes
 * the lookup throw. unbind clears the stored target first, so a second call throws
 * IllegalStateException; only then are the three fields nulled.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_option, "field 'menuButton'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_option, "field 'backButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.menuButton = null;
    target.backButton = null;
  }
}
