/*
 * Lists the products in the cart as numbered shopping_cart_item rows showing the position number,
 * name, euro price and IVA percentage, all in a bold font loaded once from assets. Holders carry
 * only the bound views, and all data comes from the adapter's list at bind time. Rows therefore
 * reflect the list only after the caller notifies the adapter of changes.
 */
package elnetro.it.issa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import elnetro.it.issa.R;
import elnetro.it.issa.models.Product;

import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> {

    private Context context;
    private Typeface customFont;

    private List<Product> productList;

    public ShoppingCartAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = productList.get(position);
        // The number is position + 1, so position 0 shows "1. ". After a removal,
        // ShoppingCartFragment.removeProduct rebinds the rows below it, so the list reads 1..n.
        String count = String.valueOf(position + 1) + ".";
        holder.textViewCount.setTypeface(customFont);
        // The trailing space separates the number from the title, so position 2 shows "3. ".
        holder.textViewCount.setText(count + " ");
        holder.productTitle.setTypeface(customFont);
        holder.productTitle.setText(product.getProductName());
        holder.productPrice.setTypeface(customFont);
        // The price goes through the euro_placeholder format resource; IVA is printed as its value
        // followed by a percent sign, so 22 shows "22%".
        holder.productPrice.setText(context.getString(R.string.euro_placeholder, product.getProductPrice()));
        holder.productIva.setTypeface(customFont);
        holder.productIva.setText(String.valueOf(product.getProductIva()) + "%");
    }

    @Override
    public int getItemCount() {
        // The row count is the live list size, so the numbering runs from 1 up to that size.
        return productList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.row_container) public LinearLayout container;
        @BindView(R.id.textView_count) public TextView textViewCount;
        @BindView(R.id.product_title) public TextView productTitle;
        @BindView(R.id.product_price) public TextView productPrice;
        @BindView(R.id.product_iva) public TextView productIva;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
