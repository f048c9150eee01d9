/*
 * Connects FutureEventFragment's three view fields to the views with ids refresh,
 * recyclerView_event and empty_view in the inflated layout, and clears them on unbind.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class FutureEventFragment_ViewBinding implements Unbinder {
  private FutureEventFragment target;

  /**
   * findRequiredViewAsType throws, naming the field, when the id is absent or the view has a
   * different type, so a layout mismatch surfaces at bind time.
   */
  public FutureEventFragment_ViewBinding(FutureEventFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewEvent = Utils.findRequiredViewAsType(source, R.id.recyclerView_event, "field 'recyclerViewEvent'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    FutureEventFragment target = this.target;
    // unbind works once: target is dropped before the fields are nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerViewEvent = null;
    target.emptyView = null;
  }
}
