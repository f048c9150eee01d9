/*
 * Shows the saved addresses as radio-button rows and records the chosen one on the order of the
 * hosting ShoppingCartActivity. onBindViewHolder renders each Address from the shared list and
 * sets its radio button from the selected flag, with onBind raised so the listener skips that
 * change. A user check, or a tap on the row, runs onCheckedChanged. It marks only that entry
 * selected, copies its id, row text and nation into the DetailOrder as a shipping or billing
 * address according to its type, and redraws every row.
 */
package elnetro.it.issa.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import elnetro.it.issa.R;
import elnetro.it.issa.activities.ShoppingCartActivity;
import elnetro.it.issa.models.Address;
import elnetro.it.issa.models.DetailOrder;
import elnetro.it.issa.util.Constants;

import java.util.List;
import java.util.Locale;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private Context context;
    private List<Address> addressList;
    private Typeface customFont;
    /**
     * True only while onBindViewHolder sets the radio button, so onCheckedChanged can tell a
     * programmatic set from a user tap and ignore it.
     */
    private boolean onBind;

    public AddressAdapter(Context addressContext, List<Address> addresses) {
        context = addressContext;
        addressList = addresses;
        // The font asset is loaded once per adapter and applied to both text views on every bind.
        customFont = Typeface.createFromAsset(addressContext.getAssets(), "fonts/Montserrat-SemiBold.ttf");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{
        @BindView(R.id.row_container) public LinearLayout container;
        @BindView(R.id.address_select_btn) public RadioButton addressSelectBtn;
        @BindView(R.id.textView_address) public TextView textViewAddress;
        @BindView(R.id.textView_address_info) public TextView textViewAddressInfo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            addressSelectBtn.setOnCheckedChangeListener(this);
            // A tap anywhere on the row checks the radio. If it is already checked,
            // setChecked(true) changes nothing, no callback fires, and the order is not rewritten.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressSelectBtn.setChecked(true);
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!onBind){
                // The holder's current adapter position picks the entry. Every other entry is
                // deselected, so at most one address in the list stays selected.
                int itemPosition = getAdapterPosition();
                // The name stored on the order is this row's rendered info text: the space-joined
                // fields built in onBindViewHolder, including the trailing space.
                String addressInfo = textViewAddressInfo.getText().toString();
                for(int i = 0; i < addressList.size(); i++) {
                    if (i != itemPosition) {
                        addressList.get(i).setSelected(false);
                    } else {
                        addressList.get(i).setSelected(true);
                        // Type 2 entries fill the order's shipping fields and type 3 entries its
                        // billing fields; an entry of any other type is only marked selected.
                        if(addressList.get(i).getType() == 2){
                            getDetailOrder().setSendAddress(addressList.get(i).getId());
                            getDetailOrder().setSendAddressName(addressInfo);
                            getDetailOrder().setDeliveryNation(addressList.get(i).getNation());
                            // The nation is upper-cased in the root locale before the comparison.
                            // For example, "Italia" matches and shows nothing, while "France"
                            // shows the foreign-shipment warning.
                            if(!addressList.get(i).getNation().toUpperCase(Locale.ROOT).equals("ITALIA")){
                                showAlertDelivery();
                            }
                        } else if(addressList.get(i).getType() == 3){
                            getDetailOrder().setBillAddress(addressList.get(i).getId());
                            getDetailOrder().setBillAddressName(addressInfo);
                        }
                    }
                }
                // A full redraw makes every row's radio button follow the new flags. Those binds
                // run with onBind raised, so they do not re-enter this method.
                notifyDataSetChanged();
            }
        }

        /**
         * A cancelable dialog with a title and message but no buttons; the message is
         * foreign_shipment_msg formatted with Constants.FOREIGN_TAX.
         */
        private void showAlertDelivery(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.warning);
            builder.setMessage(context.getString(R.string.foreign_shipment_msg, Constants.FOREIGN_TAX));
            builder.setCancelable(true);
            builder.show();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AddressAdapter.ViewHolder holder, int position) {
        Address address = addressList.get(position);
        // The flag must be raised before setChecked and lowered right after, because setChecked
        // calls onCheckedChanged at once when the state flips.
        onBind = true;
        if(address.isSelected()){
            holder.addressSelectBtn.setChecked(true);
        } else {
            holder.addressSelectBtn.setChecked(false);
        }
        onBind = false;
        // The name line joins name and surname with a space and skips either one if it is null or
        // empty. For example, name "Anna" with a null surname gives "Anna ".
        StringBuilder addressBuilder = new StringBuilder();
        if(address.getName() != null && address.getName().length() > 0) {
            addressBuilder.append(address.getName());
            addressBuilder.append(" ");
        }
        if(address.getSurname() != null && address.getSurname().length() > 0) {
            addressBuilder.append(address.getSurname());
        }
        holder.textViewAddress.setTypeface(customFont);
        holder.textViewAddress.setText(addressBuilder);
        // Each non-empty field is appended in this fixed order, followed by one space. For
        // example, address "Via Roma", number "5" and city "Pisa" give "Via Roma 5 Pisa ".
        // onCheckedChanged reads this text back as the order's address name.
        StringBuilder addressInfoBuilder = new StringBuilder();
        if(address.getAddress() != null && address.getAddress().length() > 0) {
            addressInfoBuilder.append(address.getAddress());
            addressInfoBuilder.append(" ");
        }
        if(address.getNumber() != null && address.getNumber().length() > 0) {
            addressInfoBuilder.append(address.getNumber());
            addressInfoBuilder.append(" ");
        }
        if(address.getCap() != null && address.getCap().length() > 0) {
            addressInfoBuilder.append(address.getCap());
            addressInfoBuilder.append(" ");
        }
        if(address.getCity() != null && address.getCity().length() > 0) {
            addressInfoBuilder.append(address.getCity());
            addressInfoBuilder.append(" ");
        }
        if(address.getProvince() != null && address.getProvince().length() > 0) {
            addressInfoBuilder.append(address.getProvince());
            addressInfoBuilder.append(" ");
        }
        if(address.getFiscalCode() != null && address.getFiscalCode().length() > 0) {
            addressInfoBuilder.append(address.getFiscalCode());
            addressInfoBuilder.append(" ");
        }
        if(address.getVatNumber() != null && address.getVatNumber().length() > 0) {
            addressInfoBuilder.append(address.getVatNumber());
            addressInfoBuilder.append(" ");
        }
        if(address.getNation() != null && address.getNation().length() > 0) {
            addressInfoBuilder.append(address.getNation());
            addressInfoBuilder.append(" ");
        }
        if(address.getRegion() != null && address.getRegion().length() > 0) {
            addressInfoBuilder.append(address.getRegion());
            addressInfoBuilder.append(" ");
        }
        holder.textViewAddressInfo.setTypeface(customFont);
        holder.textViewAddressInfo.setText(addressInfoBuilder);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the Address's hashCode, so two entries with equal hash codes get equal
        // ids.
        return addressList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    private DetailOrder getDetailOrder(){
        // The cast requires the adapter's context to be a ShoppingCartActivity; any other context
        // throws ClassCastException on the first user selection.
        return ((ShoppingCartActivity)context).getDetailOrder();
    }
}
