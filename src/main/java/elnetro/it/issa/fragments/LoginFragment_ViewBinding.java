/*
 * Connects LoginFragment's nine view fields, from the loading overlay to the Facebook LoginButton,
 * to views found by id in the inflated login layout, and releases them on unbind.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import elnetro.it.issa.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Each lookup throws, naming the field, if the id is missing or the view has a different type.
   * All nine ids must therefore exist in the layout with these types, and binding stops at the
   * first mismatch.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.textViewLogin = Utils.findRequiredViewAsType(source, R.id.textView_login, "field 'textViewLogin'", TextView.class);
    target.editTextUsn = Utils.findRequiredViewAsType(source, R.id.editText_usn, "field 'editTextUsn'", EditText.class);
    target.editTextPsw = Utils.findRequiredViewAsType(source, R.id.editText_psw, "field 'editTextPsw'", EditText.class);
    target.forgotData = Utils.findRequiredViewAsType(source, R.id.textView_forgot_data, "field 'forgotData'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.textViewRegister = Utils.findRequiredViewAsType(source, R.id.textView_register, "field 'textViewRegister'", TextView.class);
    target.loginFb = Utils.findRequiredViewAsType(source, R.id.login_fb_btn, "field 'loginFb'", RelativeLayout.class);
    target.loginFbButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginFbButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Single use: target is cleared before the fields, so calling unbind twice throws
    // IllegalStateException. After unbind, every bound field of LoginFragment is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLoading = null;
    target.textViewLogin = null;
    target.editTextUsn = null;
    target.editTextPsw = null;
    target.forgotData = null;
    target.loginBtn = null;
    target.textViewRegister = null;
    target.loginFb = null;
    target.loginFbButton = null;
  }
}
