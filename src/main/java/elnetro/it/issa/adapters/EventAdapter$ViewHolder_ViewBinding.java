/*
 * Binds the nine views of an event row onto an EventAdapter.ViewHolder, and clears them again
 * later. The constructor finds each view by id inside the row and writes it into the holder's
 * matching public field. unbind first drops its holder reference and then nulls every field it
 * set, so any later unbind throws IllegalStateException.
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

public class EventAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventAdapter.ViewHolder target;

  @UiThread
  public EventAdapter$ViewHolder_ViewBinding(EventAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with this id or the view is not of the given
    // class, and the error message names the quoted field. The row layout must contain all nine
    // ids.
    target.container = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'container'", LinearLayout.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
    target.textViewDay = Utils.findRequiredViewAsType(source, R.id.textView_day, "field 'textViewDay'", TextView.class);
    target.textViewMonth = Utils.findRequiredViewAsType(source, R.id.textView_month, "field 'textViewMonth'", TextView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventSit = Utils.findRequiredViewAsType(source, R.id.event_sit, "field 'eventSit'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run; this check makes a second call fail instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.eventImage = null;
    target.textViewDay = null;
    target.textViewMonth = null;
    target.eventTitle = null;
    target.eventSit = null;
    target.eventLocation = null;
    target.eventTime = null;
    target.locationIcon = null;
  }
}
