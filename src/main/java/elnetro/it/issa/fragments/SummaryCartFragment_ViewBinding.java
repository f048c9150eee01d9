/*
 * Connects SummaryCartFragment's view fields to the views in its inflated layout, and later clears
 * them. The constructor looks up each id in the source view and casts it to the field's type.
 * Utils.findRequiredViewAsType fails with a message naming the field when a view is absent or of
 * another type. unbind nulls each of the thirteen fields so the fragment keeps no view references,
 * and it may run only once.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class SummaryCartFragment_ViewBinding implements Unbinder {
  private SummaryCartFragment target;

  /**
   * Must receive the inflated root as source; ButterKnife.bind in onCreateView calls this, so the
   * fields are set before setCustomFonts and initList run.
   */
  public SummaryCartFragment_ViewBinding(SummaryCartFragment target, View source) {
    this.target = target;

    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
    target.recyclerViewArticles = Utils.findRequiredViewAsType(source, R.id.recyclerView_articles, "field 'recyclerViewArticles'", RecyclerView.class);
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
    target.saveOrderBtn = Utils.findRequiredViewAsType(source, R.id.save_order_btn, "field 'saveOrderBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SummaryCartFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLoading = null;
    target.recyclerViewArticles = null;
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
    target.saveOrderBtn = null;
  }
}
