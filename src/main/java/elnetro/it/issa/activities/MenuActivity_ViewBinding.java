/*
 * Connects MenuActivity's toolbar and its six menu rows to their layout ids. Each row is a
 * LinearLayout container plus a TextView label. unbind nulls all thirteen fields.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  /**
   * The single-argument form searches the activity window's decor view, so it works only after
   * setContentView has run.
   */
  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent under source or the view is not the requested class;
   * the quoted field name identifies the failing binding in the message.
   */
  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.menuHome = Utils.findRequiredViewAsType(source, R.id.container_home, "field 'menuHome'", LinearLayout.class);
    target.textViewHome = Utils.findRequiredViewAsType(source, R.id.textView_home, "field 'textViewHome'", TextView.class);
    target.menuProfile = Utils.findRequiredViewAsType(source, R.id.container_profile, "field 'menuProfile'", LinearLayout.class);
    target.textViewProfile = Utils.findRequiredViewAsType(source, R.id.textView_profile, "field 'textViewProfile'", TextView.class);
    target.menuBoarding = Utils.findRequiredViewAsType(source, R.id.container_boarding, "field 'menuBoarding'", LinearLayout.class);
    target.textViewBoarding = Utils.findRequiredViewAsType(source, R.id.textView_boarding, "field 'textViewBoarding'", TextView.class);
    target.menuPrivacy = Utils.findRequiredViewAsType(source, R.id.container_privacy, "field 'menuPrivacy'", LinearLayout.class);
    target.textViewPrivacy = Utils.findRequiredViewAsType(source, R.id.textView_privacy, "field 'textViewPrivacy'", TextView.class);
    target.menuLogout = Utils.findRequiredViewAsType(source, R.id.container_logout, "field 'menuLogout'", LinearLayout.class);
    target.textViewLogout = Utils.findRequiredViewAsType(source, R.id.textView_logout, "field 'textViewLogout'", TextView.class);
    target.menuLogin = Utils.findRequiredViewAsType(source, R.id.container_login, "field 'menuLogin'", LinearLayout.class);
    target.textViewLogin = Utils.findRequiredViewAsType(source, R.id.textView_login, "field 'textViewLogin'", TextView.class);
  }

  /**
   * Clearing target before the fields means a repeated unbind throws IllegalStateException rather
   * than running twice. Afterwards every MenuActivity view field is null, so any later read of
   * them in MenuActivity gets null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.menuHome = null;
    target.textViewHome = null;
    target.menuProfile = null;
    target.textViewProfile = null;
    target.menuBoarding = null;
    target.textViewBoarding = null;
    target.menuPrivacy = null;
    target.textViewPrivacy = null;
    target.menuLogout = null;
    target.textViewLogout = null;
    target.menuLogin = null;
    target.textViewLogin = null;
  }
}
