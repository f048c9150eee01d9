/*
 * Fills product_item rows for a list of products: title and euro price always, and the event's
 * date, image and city when the product has an event. Holders are reused, so every bind sets each
 * piece of changeable view state in every branch: date box and location visibility, and the
 * image's source, background, padding and scale type. Nothing from the previously shown product
 * stays behind. Images with a path load asynchronously through Picasso; without a path, or without
 * an event, a local logo is shown instead. The font is loaded from assets once in the constructor
 * and reused on every bind.
 */
package elnetro.it.issa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import elnetro.it.issa.R;
import elnetro.it.issa.models.Product;
import elnetro.it.issa.util.Constants;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private Context context;
    private Typeface customFont;

    private List<Product> productList;

    public ProductAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_item, parent, false);
        // The holder is static and needs only the row view, so no context is passed to it.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = productList.get(position);

        holder.productTitle.setTypeface(customFont);
        holder.productTitle.setText(product.getProductName());
        holder.productPrice.setTypeface(customFont);
        holder.productPrice.setText(context.getString(R.string.euro_placeholder, product.getProductPrice()));

        // Everything except title and price depends on the event; a product without one goes to
        // the last branch, which shows the fallback look.
        if (product.getEvent() != null) {
            if (product.getEvent().getDate() != null && product.getEvent().getDate().length() > 0) {
                // The date is split on single spaces, and the first two parts become day and
                // month: splitting "A B C" shows A as the day and B as the month, and C is
                // ignored. The text therefore needs at least two parts.
                String[] array = product.getEvent().getDate().split(" ");
                holder.containerDate.setVisibility(View.VISIBLE);
                holder.textViewDay.setText(array[0]);
                holder.textViewMonth.setText(array[1]);
            } else {
                // INVISIBLE rather than GONE keeps the box's space, so rows without a date keep
                // the same layout as rows with one.
                holder.containerDate.setVisibility(View.INVISIBLE);
            }

            if (product.getEvent().getImagePath() != null && product.getEvent().getImagePath().length() > 0) {
                // The image path is appended directly to the host, so it has to begin with a
                // slash. The placeholder is shown both while loading and on failure; fit() sizes
                // the image to the view, and centerCrop fills it. The fallback's background,
                // padding and scale type go back to the layout's, for a holder that showed it.
                holder.productImage.setBackground(null);
                holder.productImage.setPadding(0,0,0,0);
                holder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(context).load(Constants.BASE_PATH_PHOTO + product.getEvent().getImagePath())
                        .placeholder(R.drawable.event_placeholder)
                        .error(R.drawable.event_placeholder)
                        .fit()
                        .centerCrop()
                        .into(holder.productImage);

            } else {
                // Fallback image: the default logo fitted inside the view over a gray background.
                // The padding values are pixels, not dp. A load still pending for the holder's
                // previous product is cancelled, so its image does not replace the logo.
                Picasso.with(context).cancelRequest(holder.productImage);
                holder.productImage.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_3));
                holder.productImage.setImageResource(R.drawable.bolloissa);
                holder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.productImage.setPadding(10,5,10,5);
            }

            // The icon and the city label are shown or hidden together, again with INVISIBLE so
            // the row keeps its space.
            if (product.getEvent().getLocationCity() != null && product.getEvent().getLocationCity().length() > 0) {
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.productLocation.setVisibility(View.VISIBLE);
                holder.productLocation.setText(product.getEvent().getLocationCity());
            } else {
                holder.locationIcon.setVisibility(View.INVISIBLE);
                holder.productLocation.setVisibility(View.INVISIBLE);
            }

        } else {
            // Same fallback image as an event without an image path, plus hidden date and
            // location, since none of those values exist without an event.
            holder.containerDate.setVisibility(View.INVISIBLE);
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_3));
            holder.productImage.setImageResource(R.drawable.bolloissa);
            holder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.productImage.setPadding(10,5,10,5);
            holder.locationIcon.setVisibility(View.INVISIBLE);
            holder.productLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * The static holder reaches nothing in the adapter; ButterKnife fills its fields in the
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.row_container) public LinearLayout container;
        @BindView(R.id.product_image) public ImageView productImage;
        @BindView(R.id.container_date) public LinearLayout containerDate;
        @BindView(R.id.textView_day) public TextView textViewDay;
        @BindView(R.id.textView_month) public TextView textViewMonth;
        @BindView(R.id.product_title) public TextView productTitle;
        @BindView(R.id.location_icon) public ImageView locationIcon;
        @BindView(R.id.product_location) public TextView productLocation;
        @BindView(R.id.product_price) public TextView productPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
