/*
 * Connects the five annotated view fields of ShipAddressFragment to views found by id in the
 * inflated layout, and clears them again. The constructor fails if any id is missing or is the
 * wrong view type. unbind nulls the fields and forgets the target.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import elnetro.it.issa.R;

public class ShipAddressFragment_ViewBinding implements Unbinder {
  private ShipAddressFragment target;

  public ShipAddressFragment_ViewBinding(ShipAddressFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewAddress = Utils.findRequiredViewAsType(source, R.id.recyclerView_address, "field 'recyclerViewAddress'", RecyclerView.class);
    target.goToBillBtn = Utils.findRequiredViewAsType(source, R.id.go_to_bill_btn, "field 'goToBillBtn'", Button.class);
    target.addAddressFab = Utils.findRequiredViewAsType(source, R.id.add_address_fab, "field 'addAddressFab'", FloatingActionButton.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShipAddressFragment target = this.target;
    // A second unbind throws, since the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerViewAddress = null;
    target.goToBillBtn = null;
    target.addAddressFab = null;
    target.emptyView = null;
  }
}
