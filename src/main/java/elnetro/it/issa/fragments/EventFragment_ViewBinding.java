/*
 * Assigns the event fragment's filter layout, refresh layout, list and empty-state text from an
 * inflated layout root, and clears them again. Each lookup fails with an exception naming the
 * field when its id is missing or the view has another class. unbind nulls all four fields and
 * works only once: a second call throws IllegalStateException because target is already null.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class EventFragment_ViewBinding implements Unbinder {
  private EventFragment target;

  public EventFragment_ViewBinding(EventFragment target, View source) {
    this.target = target;

    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'filterLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewEvent = Utils.findRequiredViewAsType(source, R.id.recyclerView_event, "field 'recyclerViewEvent'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterLayout = null;
    target.refreshLayout = null;
    target.recyclerViewEvent = null;
    target.emptyView = null;
  }
}
