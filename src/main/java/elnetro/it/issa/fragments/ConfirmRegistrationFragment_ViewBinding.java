/*
 * Connects the eight view fields of ConfirmRegistrationFragment to the views of an inflated
 * layout, and clears them again. The constructor looks up each id in the given root view and fails
 * if a view is missing or of the wrong type. unbind nulls the same fields and may run only once
 * per binding.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ConfirmRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as already cleared.
   */
  private ConfirmRegistrationFragment target;

  @UiThread
  public ConfirmRegistrationFragment_ViewBinding(ConfirmRegistrationFragment target, View source) {
    this.target = target;

    // The description string is used only in the exception thrown when the id is absent or the
    // view has another type.
    target.textViewConfirmRegister = Utils.findRequiredViewAsType(source, R.id.textView_confirm_register, "field 'textViewConfirmRegister'", TextView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.editTextNumber1 = Utils.findRequiredViewAsType(source, R.id.editText_number_1, "field 'editTextNumber1'", EditText.class);
    target.editTextNumber2 = Utils.findRequiredViewAsType(source, R.id.editText_number_2, "field 'editTextNumber2'", EditText.class);
    target.editTextNumber3 = Utils.findRequiredViewAsType(source, R.id.editText_number_3, "field 'editTextNumber3'", EditText.class);
    target.editTextNumber4 = Utils.findRequiredViewAsType(source, R.id.editText_number_4, "field 'editTextNumber4'", EditText.class);
    target.textViewSendAgain = Utils.findRequiredViewAsType(source, R.id.textView_send_again, "field 'textViewSendAgain'", TextView.class);
    target.confirmCodeBtn = Utils.findRequiredViewAsType(source, R.id.confirm_code_btn, "field 'confirmCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmRegistrationFragment target = this.target;
    // A second unbind call throws here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewConfirmRegister = null;
    target.progressLoading = null;
    target.editTextNumber1 = null;
    target.editTextNumber2 = null;
    target.editTextNumber3 = null;
    target.editTextNumber4 = null;
    target.textViewSendAgain = null;
    target.confirmCodeBtn = null;
  }
}
