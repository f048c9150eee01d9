/*
 * Connects BillAddressFragment's five view fields to views in the inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and casts it, throwing if the view
 * is missing or of another type, so the layout must contain all five ids.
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

public class BillAddressFragment_ViewBinding implements Unbinder {
  private BillAddressFragment target;

  public BillAddressFragment_ViewBinding(BillAddressFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewAddress = Utils.findRequiredViewAsType(source, R.id.recyclerView_address, "field 'recyclerViewAddress'", RecyclerView.class);
    target.goToPaymentBtn = Utils.findRequiredViewAsType(source, R.id.go_to_payment_btn, "field 'goToPaymentBtn'", Button.class);
    // The add button is cast to FloatingActionButton, the type the fragment's field declares.
    target.addAddressFab = Utils.findRequiredViewAsType(source, R.id.add_address_fab, "field 'addAddressFab'", FloatingActionButton.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    BillAddressFragment target = this.target;
    // target is nulled before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerViewAddress = null;
    target.goToPaymentBtn = null;
    target.addAddressFab = null;
    target.emptyView = null;
  }
}
