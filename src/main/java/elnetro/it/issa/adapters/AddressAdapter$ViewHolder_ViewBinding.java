/*
 * Binds the four views of an address row onto an AddressAdapter.ViewHolder, and clears them again
 * later. The constructor finds each view by id inside the row and stores it in the holder's public
 * field of the same name. unbind drops its holder reference and then nulls those same fields, so
 * any later call to unbind throws IllegalStateException.
 */
package elnetro.it.issa.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class AddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressAdapter.ViewHolder target;

  @UiThread
  public AddressAdapter$ViewHolder_ViewBinding(AddressAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row has no view with this id or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'container'", LinearLayout.class);
    target.addressSelectBtn = Utils.findRequiredViewAsType(source, R.id.address_select_btn, "field 'addressSelectBtn'", RadioButton.class);
    target.textViewAddress = Utils.findRequiredViewAsType(source, R.id.textView_address, "field 'textViewAddress'", TextView.class);
    target.textViewAddressInfo = Utils.findRequiredViewAsType(source, R.id.textView_address_info, "field 'textViewAddressInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.addressSelectBtn = null;
    target.textViewAddress = null;
    target.textViewAddressInfo = null;
  }
}
