/*
 * Shows a list of orders in a RecyclerView, one order_item row per entry, with the number, date
 * and euro price in a bold font that is loaded once per adapter. The adapter reads the list it was
 * given directly, so changes to that list appear only after the caller notifies the adapter.
 * Tapping a row's container looks up the order at the holder's current position and starts
 * DetailActivity with that order's id.
 */
package elnetro.it.issa.adapters;

import android.content.Context;
import android.content.Intent;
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
import elnetro.it.issa.activities.DetailActivity;
import elnetro.it.issa.models.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    private Typeface customFont;

    private List<Order> orderList;

    public OrderAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        // The font is read from the assets once here and shared by every bind, rather than loaded
        // for each row.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
    }
    @Override
    @NonNull
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the row still gets the parent's layout params, but RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
        return new OrderAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Order order = orderList.get(position);
        holder.orderNumber.setTypeface(customFont);
        holder.orderNumber.setText(order.getNumberOrder());
        holder.orderDate.setTypeface(customFont);
        holder.orderDate.setText(order.getOrderDate());
        holder.orderPrice.setTypeface(customFont);
        // The price is formatted through the euro_placeholder string resource, with the order
        // price as its argument.
        holder.orderPrice.setText(context.getString(R.string.euro_placeholder, order.getOrderPrice()));
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The holder is not static, so onClick can read the enclosing adapter's orderList.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.row_container) public LinearLayout container;
        @BindView(R.id.order_number) public TextView orderNumber;
        @BindView(R.id.order_date) public TextView orderDate;
        @BindView(R.id.order_price) public TextView orderPrice;

        Context context;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            // Binding has to run before the listener is set, because container is null until then.
            ButterKnife.bind(this, itemView);
            this.context = context;
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it follows the holder's current place
            // in the adapter rather than where it was first bound. A holder being removed, or one
            // tapped while the adapter changes, has none (RecyclerView.NO_POSITION) and opens nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Order order = orderList.get(getAdapterPosition());
            Intent intent = new Intent(context, DetailActivity.class);
            // The order id goes into the extras next to a fixed result tag, for the detail screen
            // to read.
            intent.putExtra("result", "DetailOrder");
            intent.putExtra("orderid", order.getId());
            context.startActivity(intent);
        }
    }
}
