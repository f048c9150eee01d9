/*
 * Connects BoardingFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each id in source, casts the view to the field's type and stores
 * it on the target. A missing view or a wrong type raises an exception that names the field.
 * unbind drops the target and sets every field to null.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class BoardingFragment_ViewBinding implements Unbinder {
  private BoardingFragment target;

  /**
   * source must be the root view inflated for the fragment, since every lookup is required.
   */
  public BoardingFragment_ViewBinding(BoardingFragment target, View source) {
    this.target = target;

    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.imageUser = Utils.findRequiredViewAsType(source, R.id.imageView_userPhoto, "field 'imageUser'", ImageView.class);
    target.textUserNameSurname = Utils.findRequiredViewAsType(source, R.id.textView_userNameSurname, "field 'textUserNameSurname'", TextView.class);
    target.imageViewQrcode = Utils.findRequiredViewAsType(source, R.id.imageView_qrcode, "field 'imageViewQrcode'", ImageView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
    target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detail_btn, "field 'detailBtn'", Button.class);
  }

  @Override
  public void unbind() {
    BoardingFragment target = this.target;
    // The target is null after the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerProgress = null;
    target.containerPage = null;
    target.imageUser = null;
    target.textUserNameSurname = null;
    target.imageViewQrcode = null;
    target.eventTitle = null;
    target.eventDate = null;
    target.detailBtn = null;
  }
}
