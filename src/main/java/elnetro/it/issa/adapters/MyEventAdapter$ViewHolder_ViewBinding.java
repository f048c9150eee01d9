/*
 * Binds the eight views of a row in the user's own event list onto a MyEventAdapter.ViewHolder,
 * and clears them again later. The constructor finds each view by id and stores it in the holder's
 * public field of the same name. unbind drops its holder reference first and then nulls each
 * field, so any second call throws IllegalStateException.
 */
package elnetro.it.issa.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class MyEventAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyEventAdapter.ViewHolder target;

  @UiThread
  public MyEventAdapter$ViewHolder_ViewBinding(MyEventAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has the wrong
    // class; the quoted field name appears in its error message.
    target.container = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'container'", LinearLayout.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
    target.textViewDay = Utils.findRequiredViewAsType(source, R.id.textView_day, "field 'textViewDay'", TextView.class);
    target.textViewMonth = Utils.findRequiredViewAsType(source, R.id.textView_month, "field 'textViewMonth'", TextView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEventAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what turns a repeated unbind into the
    // exception above.
    this.target = null;

    target.container = null;
    target.eventImage = null;
    target.textViewDay = null;
    target.textViewMonth = null;
    target.eventTitle = null;
    target.eventLocation = null;
    target.eventTime = null;
    target.locationIcon = null;
  }
}
