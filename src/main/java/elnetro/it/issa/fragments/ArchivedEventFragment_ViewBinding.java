/*
 * Connects ArchivedEventFragment's three view fields to views in the inflated layout and clears
 * them again on unbind. The constructor looks up each id in source and casts it, throwing if the
 * view is missing or of another type.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ArchivedEventFragment_ViewBinding implements Unbinder {
  private ArchivedEventFragment target;

  public ArchivedEventFragment_ViewBinding(ArchivedEventFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewEvent = Utils.findRequiredViewAsType(source, R.id.recyclerView_event, "field 'recyclerViewEvent'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ArchivedEventFragment target = this.target;
    // target is nulled before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerViewEvent = null;
    target.emptyView = null;
  }
}
