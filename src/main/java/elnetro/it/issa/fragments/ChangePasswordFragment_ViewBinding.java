/*
 * Connects ChangePasswordFragment's five view fields to the views in its inflated layout by id and
 * releases them. The constructor finds each required view in source, checks its type and assigns
 * it to the target. It throws with the field name when a view is missing or of another type.
 * unbind forgets the target and nulls each field; a second call throws IllegalStateException
 * because the target is already gone.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    target.textViewChangePsw = Utils.findRequiredViewAsType(source, R.id.textView_change_psw, "field 'textViewChangePsw'", TextView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.editTextPsw = Utils.findRequiredViewAsType(source, R.id.editText_psw, "field 'editTextPsw'", EditText.class);
    target.editTextConfirmPsw = Utils.findRequiredViewAsType(source, R.id.editText_confirm_psw, "field 'editTextConfirmPsw'", EditText.class);
    target.confirmPswBtn = Utils.findRequiredViewAsType(source, R.id.confirm_psw_btn, "field 'confirmPswBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewChangePsw = null;
    target.progressLoading = null;
    target.editTextPsw = null;
    target.editTextConfirmPsw = null;
    target.confirmPswBtn = null;
  }
}
