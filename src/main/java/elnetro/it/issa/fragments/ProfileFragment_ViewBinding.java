/*
 * Connects a ProfileFragment to its inflated layout through ButterKnife's Unbinder contract. The
 * constructor assigns eight views, found by id in source, to the fragment's fields, and unbind
 * sets those fields back to null. Construct it once the layout exists; unbind may run only once.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;
import elnetro.it.issa.util.VerticalTextView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type fails here with the field named in the message, rather
    // than leaving a null field for the fragment to hit later.
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.verticalTextView = Utils.findRequiredViewAsType(source, R.id.vertical_text_card, "field 'verticalTextView'", VerticalTextView.class);
    target.textUserNameSurname = Utils.findRequiredViewAsType(source, R.id.textView_userNameSurname, "field 'textUserNameSurname'", TextView.class);
    target.membershipNumber = Utils.findRequiredViewAsType(source, R.id.membership_number, "field 'membershipNumber'", TextView.class);
    target.membershipLayout = Utils.findRequiredViewAsType(source, R.id.container_membership, "field 'membershipLayout'", LinearLayout.class);
    target.textViewMembership = Utils.findRequiredViewAsType(source, R.id.textView_membership, "field 'textViewMembership'", TextView.class);
    target.membershipInfo = Utils.findRequiredViewAsType(source, R.id.membership_info, "field 'membershipInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this binding no longer references the fragment.
    this.target = null;

    // Releasing the eight views lets the old layout be collected; the fields stay null until the
    // fragment is bound again.
    target.containerProgress = null;
    target.containerPage = null;
    target.verticalTextView = null;
    target.textUserNameSurname = null;
    target.membershipNumber = null;
    target.membershipLayout = null;
    target.textViewMembership = null;
    target.membershipInfo = null;
  }
}
