/*
 * Connects a PaymentFragment to its inflated layout and later releases it, following ButterKnife's
 * Unbinder contract. The constructor finds fourteen views in the source view by id and stores each
 * one, cast to its widget type, in a field of the fragment. unbind clears all fourteen fields. The
 * two calls are paired: construct once the layout exists, and unbind once when the view is gone,
 * since a second unbind throws.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private PaymentFragment target;

  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from source or the view has another type, the
    // call fails and puts the quoted field name in the message. The fragment therefore never
    // receives a null or wrong-typed widget from here.
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.containerUnicPayment = Utils.findRequiredViewAsType(source, R.id.container_unic_payment, "field 'containerUnicPayment'", LinearLayout.class);
    target.containerRatealPayment = Utils.findRequiredViewAsType(source, R.id.container_rateal_payment, "field 'containerRatealPayment'", LinearLayout.class);
    target.paymentTitle = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'paymentTitle'", TextView.class);
    target.unicSolutionBtn = Utils.findRequiredViewAsType(source, R.id.unic_solution_btn, "field 'unicSolutionBtn'", RadioButton.class);
    target.textViewUnicPrice = Utils.findRequiredViewAsType(source, R.id.textView_unic_price, "field 'textViewUnicPrice'", TextView.class);
    target.ratealSolutionBtn = Utils.findRequiredViewAsType(source, R.id.rateal_solution_btn, "field 'ratealSolutionBtn'", RadioButton.class);
    target.textViewRatePrice = Utils.findRequiredViewAsType(source, R.id.textView_rate_price, "field 'textViewRatePrice'", TextView.class);
    target.textViewRateInfo = Utils.findRequiredViewAsType(source, R.id.textView_rate_info, "field 'textViewRateInfo'", TextView.class);
    target.methodTitle = Utils.findRequiredViewAsType(source, R.id.method_title, "field 'methodTitle'", TextView.class);
    target.paypalBtn = Utils.findRequiredViewAsType(source, R.id.paypal_btn, "field 'paypalBtn'", RadioButton.class);
    target.goToSummaryBtn = Utils.findRequiredViewAsType(source, R.id.go_to_summary_btn, "field 'goToSummaryBtn'", Button.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    // Guards against a second unbind, because the first one has already nulled this field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops referencing the fragment, even though the
    // fragment itself lives on.
    this.target = null;

    // Nulling the widget fields lets the old view tree be collected; the fragment must not touch
    // them again until a new binding is made.
    target.containerProgress = null;
    target.progressBar = null;
    target.containerPage = null;
    target.containerUnicPayment = null;
    target.containerRatealPayment = null;
    target.paymentTitle = null;
    target.unicSolutionBtn = null;
    target.textViewUnicPrice = null;
    target.ratealSolutionBtn = null;
    target.textViewRatePrice = null;
    target.textViewRateInfo = null;
    target.methodTitle = null;
    target.paypalBtn = null;
    target.goToSummaryBtn = null;
  }
}
