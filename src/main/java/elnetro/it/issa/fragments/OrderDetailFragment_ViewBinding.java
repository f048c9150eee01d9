/*
 * Connects an OrderDetailFragment to the views of its inflated layout and later disconnects them.
 * The constructor looks up each required view by resource id inside the given root view, casts it
 * to the expected widget class and stores it straight into the fragment's fields. unbind reverses
 * this by clearing the same fields, so the fragment stops holding views from a destroyed layout.
 * The constructor must run before the fragment touches any of these fields, and unbind may be
 * called only once.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

/**
 * Implements ButterKnife's Unbinder, so ButterKnife.bind can hand this object back to the caller
 * as the handle for clearing the bindings.
 */
public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value marks the bindings as already cleared.
   */
  private OrderDetailFragment target;

  /**
   * Fills all 23 view fields in one pass; source must be the root of a layout that contains every
   * listed id.
   */
  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different class; the quoted field name only labels that error message.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.recyclerViewArticles = Utils.findRequiredViewAsType(source, R.id.recyclerView_articles, "field 'recyclerViewArticles'", RecyclerView.class);
    target.textViewTitlePayComplete = Utils.findRequiredViewAsType(source, R.id.textView_title_pay_complete, "field 'textViewTitlePayComplete'", TextView.class);
    target.textViewPayComplete = Utils.findRequiredViewAsType(source, R.id.textView_pay_complete, "field 'textViewPayComplete'", TextView.class);
    target.textViewTitleShipment = Utils.findRequiredViewAsType(source, R.id.textView_title_shipment, "field 'textViewTitleShipment'", TextView.class);
    target.textViewShipment = Utils.findRequiredViewAsType(source, R.id.textView_shipment, "field 'textViewShipment'", TextView.class);
    target.textViewTitleBill = Utils.findRequiredViewAsType(source, R.id.textView_title_bill, "field 'textViewTitleBill'", TextView.class);
    target.textViewBill = Utils.findRequiredViewAsType(source, R.id.textView_bill, "field 'textViewBill'", TextView.class);
    target.textViewTitlePayment = Utils.findRequiredViewAsType(source, R.id.textView_title_payment, "field 'textViewTitlePayment'", TextView.class);
    target.textViewPayment = Utils.findRequiredViewAsType(source, R.id.textView_payment, "field 'textViewPayment'", TextView.class);
    target.textViewTitleMethod = Utils.findRequiredViewAsType(source, R.id.textView_title_method, "field 'textViewTitleMethod'", TextView.class);
    target.textViewMethod = Utils.findRequiredViewAsType(source, R.id.textView_method, "field 'textViewMethod'", TextView.class);
    target.textViewTotal = Utils.findRequiredViewAsType(source, R.id.textView_total, "field 'textViewTotal'", TextView.class);
    target.textViewImport = Utils.findRequiredViewAsType(source, R.id.textView_import, "field 'textViewImport'", TextView.class);
    // The rate section uses three separate views: an outer RelativeLayout, a title TextView and a
    // LinearLayout that holds the rate rows.
    target.containerRate = Utils.findRequiredViewAsType(source, R.id.container_rate, "field 'containerRate'", RelativeLayout.class);
    target.textViewTitleRate = Utils.findRequiredViewAsType(source, R.id.textView_title_rate, "field 'textViewTitleRate'", TextView.class);
    target.containerRowRate = Utils.findRequiredViewAsType(source, R.id.container_row_rate, "field 'containerRowRate'", LinearLayout.class);
    target.containerBtn = Utils.findRequiredViewAsType(source, R.id.container_btn, "field 'containerBtn'", LinearLayout.class);
    // The last binding is the only Button; the other fields are text views, containers, a progress
    // bar and the article list.
    target.payNowBtn = Utils.findRequiredViewAsType(source, R.id.pay_now_btn, "field 'payNowBtn'", Button.class);
  }

  @Override
  public void unbind() {
    // The fragment is copied into a local first so this.target can be cleared before the fields
    // are reset.
    OrderDetailFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset, so the fragment no longer keeps references to
    // the old view hierarchy.
    target.textViewTitle = null;
    target.containerProgress = null;
    target.progressBar = null;
    target.containerPage = null;
    target.progressLoading = null;
    target.recyclerViewArticles = null;
    target.textViewTitlePayComplete = null;
    target.textViewPayComplete = null;
    target.textViewTitleShipment = null;
    target.textViewShipment = null;
    target.textViewTitleBill = null;
    target.textViewBill = null;
    target.textViewTitlePayment = null;
    target.textViewPayment = null;
    target.textViewTitleMethod = null;
    target.textViewMethod = null;
    target.textViewTotal = null;
    target.textViewImport = null;
    target.containerRate = null;
    target.textViewTitleRate = null;
    target.containerRowRate = null;
    target.containerBtn = null;
    target.payNowBtn = null;
  }
}
