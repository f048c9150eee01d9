/*
 * Finds the nine views of a product row by id under the given root view and assigns them to the
 * holder's public fields. They include the image, the date box with its day and month labels, the
 * location icon and label, the title and the price. Each lookup fails with an exception naming the
 * field if the id is missing or the view has another type. unbind nulls the same fields, so the
 * holder no longer holds the views.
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

public class ProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductAdapter.ViewHolder target;

  @UiThread
  public ProductAdapter$ViewHolder_ViewBinding(ProductAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'container'", LinearLayout.class);
    target.productImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'productImage'", ImageView.class);
    target.containerDate = Utils.findRequiredViewAsType(source, R.id.container_date, "field 'containerDate'", LinearLayout.class);
    target.textViewDay = Utils.findRequiredViewAsType(source, R.id.textView_day, "field 'textViewDay'", TextView.class);
    target.textViewMonth = Utils.findRequiredViewAsType(source, R.id.textView_month, "field 'textViewMonth'", TextView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitle'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
    target.productLocation = Utils.findRequiredViewAsType(source, R.id.product_location, "field 'productLocation'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductAdapter.ViewHolder target = this.target;
    // A second call throws, because the target was set to null by the first, so the fields are
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.productImage = null;
    target.containerDate = null;
    target.textViewDay = null;
    target.textViewMonth = null;
    target.productTitle = null;
    target.locationIcon = null;
    target.productLocation = null;
    target.productPrice = null;
  }
}
