/*
 * Renders the user's own events as cards and opens DetailActivity in its "DetailBoarding" mode for
 * the tapped one. onBindViewHolder fills title, day and month, location, time and a Picasso-loaded
 * image from the Event at each position. Every branch sets visibility explicitly, so recycled rows
 * keep nothing from earlier events. Unlike the general event list, rows show no seat count, and a
 * click sends the subscription id, title and date texts in addition to the event id and type.
 */
package elnetro.it.issa.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.DetailActivity;
import elnetro.it.issa.models.Event;
import elnetro.it.issa.util.Constants;

import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.ViewHolder> {
    private Context context;
    private List<Event> myEventList;
    private Typeface customFont;

    public MyEventAdapter(Context myEventContext, List<Event> events) {
        context = myEventContext;
        myEventList = events;
        // The bold font asset is loaded once here and reused for every row's title.
        customFont = Typeface.createFromAsset(myEventContext.getAssets(), "fonts/Montserrat-Bold.ttf");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_event_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.row_container) public LinearLayout container;
        @BindView(R.id.event_image) public ImageView eventImage;
        @BindView(R.id.textView_day) public TextView textViewDay;
        @BindView(R.id.textView_month) public TextView textViewMonth;
        @BindView(R.id.event_title) public TextView eventTitle;
        @BindView(R.id.event_location) public TextView eventLocation;
        @BindView(R.id.event_time) public TextView eventTime;
        @BindView(R.id.location_icon) public ImageView locationIcon;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The event is looked up at the holder's adapter position at click time, so it matches
            // what the row currently shows.
            Event event = myEventList.get(getAdapterPosition());
            Intent memberCardDetailIntent = new Intent(context, DetailActivity.class);
            // The fixed "result" value selects the boarding detail in DetailActivity, rather than
            // a type-based value.
            memberCardDetailIntent.putExtra("result", "DetailBoarding");
            memberCardDetailIntent.putExtra("subscriptionid", event.getSubscriptionId());
            memberCardDetailIntent.putExtra("title", event.getTitle());
            // "eventdate" carries the event's end date, not the date that the row shows, and
            // "eventdatestring" carries the event's date text.
            memberCardDetailIntent.putExtra("eventdate", event.getEndDate());
            memberCardDetailIntent.putExtra("eventdatestring", event.getDatesString());
            memberCardDetailIntent.putExtra("eventid", event.getId());
            memberCardDetailIntent.putExtra("type", event.getType());
            context.startActivity(memberCardDetailIntent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyEventAdapter.ViewHolder holder, int position) {
        final Event event = myEventList.get(position);
        holder.eventTitle.setTypeface(customFont);
        holder.eventTitle.setText(event.getTitle());

        // The first two space-separated pieces of the date become day and month; with fewer than
        // two pieces, both are cleared so recycled text does not remain.
        String[] dateArray = event.getDate().split(" ");
        if(dateArray.length > 1) {
            holder.textViewDay.setText(dateArray[0]);
            holder.textViewMonth.setText(dateArray[1]);
        } else {
            holder.textViewDay.setText("");
            holder.textViewMonth.setText("");
        }

        // A city of the literal text "null" means there is no place. Type 5 events then show the
        // online label, and others hide both the icon and the location text.
        if (event.getLocationCity().equals("null")) {
            if (event.getType() == 5) {
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.eventLocation.setVisibility(View.VISIBLE);
                holder.eventLocation.setText(R.string.event_location_online);
            } else {
                holder.locationIcon.setVisibility(View.GONE);
                holder.eventLocation.setVisibility(View.GONE);
            }
        } else {
            // a recycled row may have hidden the location
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.eventLocation.setVisibility(View.VISIBLE);
            holder.eventLocation.setText(event.getLocationCity());
        }

        // The time row shows the formatted range when both times are present, a single time when
        // only one is, and otherwise hides the parent RelativeLayout. The cast requires that
        // parent in my_event_item to be a RelativeLayout.
        if(event.getStartTime() != null && event.getStartTime().length() > 0 && event.getEndTime() != null && event.getEndTime().length() > 0){
            ((RelativeLayout)holder.eventTime.getParent()).setVisibility(View.VISIBLE);
            holder.eventTime.setText(context.getString(R.string.event_time_placeholder, event.getStartTime(), event.getEndTime()));
        } else if(event.getStartTime() != null && event.getStartTime().length() > 0){
            ((RelativeLayout)holder.eventTime.getParent()).setVisibility(View.VISIBLE);
            holder.eventTime.setText(event.getStartTime());
        } else if((event.getEndTime() != null && event.getEndTime().length() > 0)){
            ((RelativeLayout)holder.eventTime.getParent()).setVisibility(View.VISIBLE);
            holder.eventTime.setText(event.getEndTime());
        } else {
            ((RelativeLayout)holder.eventTime.getParent()).setVisibility(View.GONE);
        }

        // The URL joins Constants.BASE_PATH_PHOTO and the image path. event_placeholder covers
        // both loading and failure, and fit with centerCrop sizes the image to the view.
        Picasso.with(context)
                .load(Constants.BASE_PATH_PHOTO + event.getImagePath())
                .placeholder(R.drawable.event_placeholder)
                .error(R.drawable.event_placeholder)
                .fit()
                .centerCrop()
                .into(holder.eventImage);
    }

    @Override
    public int getItemCount() {
        return myEventList.size();
    }
}
