/*
 * Connects the registration fragment to its layout. The constructor looks up each view by id under
 * the given root, checks its type and stores it in the matching fragment field. unbind clears
 * those same fields and the stored fragment, so it can run only once.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, which marks the bindings as cleared.
   */
  private RegisterFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails immediately, with the
   * quoted field name in the message. source must be the inflated root that contains every id
   * listed.
   */
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.textViewRegister = Utils.findRequiredViewAsType(source, R.id.textView_register, "field 'textViewRegister'", TextView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
    target.editTextPsw = Utils.findRequiredViewAsType(source, R.id.editText_psw, "field 'editTextPsw'", EditText.class);
    target.editTextConfirmPsw = Utils.findRequiredViewAsType(source, R.id.editText_confirm_psw, "field 'editTextConfirmPsw'", EditText.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editTextName'", EditText.class);
    target.editTextSurname = Utils.findRequiredViewAsType(source, R.id.editText_surname, "field 'editTextSurname'", EditText.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editText_phone, "field 'editTextPhone'", EditText.class);
    target.dialingCode = Utils.findRequiredViewAsType(source, R.id.spinner_dialing_code, "field 'dialingCode'", Spinner.class);
    target.spinnerInfo = Utils.findRequiredViewAsType(source, R.id.spinner_info_issa, "field 'spinnerInfo'", Spinner.class);
    target.checkBoxNewsletter = Utils.findRequiredViewAsType(source, R.id.checkBox_newsletter, "field 'checkBoxNewsletter'", CheckBox.class);
    target.checkBoxPrivacy = Utils.findRequiredViewAsType(source, R.id.checkBox_privacy, "field 'checkBoxPrivacy'", CheckBox.class);
    target.checkBoxPersonal = Utils.findRequiredViewAsType(source, R.id.checkBox_personal, "field 'checkBoxPersonal'", CheckBox.class);
    target.textViewCheckPersonal = Utils.findRequiredViewAsType(source, R.id.textView_check_personal, "field 'textViewCheckPersonal'", TextView.class);
    target.textViewBackToLogin = Utils.findRequiredViewAsType(source, R.id.textView_back_to_login, "field 'textViewBackToLogin'", TextView.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so that the field can be cleared before the views are released.
    RegisterFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the destroyed view hierarchy be collected while the
    // fragment instance is still alive.
    target.containerProgress = null;
    target.containerPage = null;
    target.progressLoading = null;
    target.progressBar = null;
    target.textViewRegister = null;
    target.editTextEmail = null;
    target.editTextPsw = null;
    target.editTextConfirmPsw = null;
    target.editTextName = null;
    target.editTextSurname = null;
    target.editTextPhone = null;
    target.dialingCode = null;
    target.spinnerInfo = null;
    target.checkBoxNewsletter = null;
    target.checkBoxPrivacy = null;
    target.checkBoxPersonal = null;
    target.textViewCheckPersonal = null;
    target.textViewBackToLogin = null;
    target.registerBtn = null;
  }
}
