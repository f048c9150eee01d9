/*
 * ButterKnife binder for ShoppingCartFragment that finds each @BindView view by id in the inflated
 * layout and assigns it to the fragment's fields. It keeps the target so that unbind can later
 * null those same fields.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; a null value means the bindings are
   * gone.
   */
  private ShoppingCartFragment target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from source or the
   * view has the wrong type, so the layout must contain all twelve views.
   */
  public ShoppingCartFragment_ViewBinding(ShoppingCartFragment target, View source) {
    this.target = target;

    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.containerDiscount = Utils.findRequiredViewAsType(source, R.id.container_discount, "field 'containerDiscount'", RelativeLayout.class);
    target.recyclerViewProducts = Utils.findRequiredViewAsType(source, R.id.recyclerView_products, "field 'recyclerViewProducts'", RecyclerView.class);
    target.editTextDiscount = Utils.findRequiredViewAsType(source, R.id.editText_discount, "field 'editTextDiscount'", EditText.class);
    target.progressBarDiscount = Utils.findRequiredViewAsType(source, R.id.progress_bar_discount, "field 'progressBarDiscount'", ProgressBar.class);
    target.textViewDiscount = Utils.findRequiredViewAsType(source, R.id.textView_discount, "field 'textViewDiscount'", TextView.class);
    target.textViewDiscountValue = Utils.findRequiredViewAsType(source, R.id.textView_discount_value, "field 'textViewDiscountValue'", TextView.class);
    target.applyDiscountBtn = Utils.findRequiredViewAsType(source, R.id.apply_discount_btn, "field 'applyDiscountBtn'", Button.class);
    target.textViewTotal = Utils.findRequiredViewAsType(source, R.id.textView_total, "field 'textViewTotal'", TextView.class);
    target.textViewImport = Utils.findRequiredViewAsType(source, R.id.textView_import, "field 'textViewImport'", TextView.class);
    target.proceedOrderBtn = Utils.findRequiredViewAsType(source, R.id.proceed_order_btn, "field 'proceedOrderBtn'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingCartFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the object counts as unbound from here on.
    this.target = null;

    // Drops every view reference so the fragment holds none of the layout's views after unbinding.
    target.containerPage = null;
    target.containerDiscount = null;
    target.recyclerViewProducts = null;
    target.editTextDiscount = null;
    target.progressBarDiscount = null;
    target.textViewDiscount = null;
    target.textViewDiscountValue = null;
    target.applyDiscountBtn = null;
    target.textViewTotal = null;
    target.textViewImport = null;
    target.proceedOrderBtn = null;
    target.emptyView = null;
  }
}
