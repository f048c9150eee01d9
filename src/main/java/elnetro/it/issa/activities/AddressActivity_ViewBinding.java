/*
 * Connects AddressActivity's @BindView fields to the views of its layout, and later releases them.
 * ButterKnife.bind(this) in AddressActivity finds this class by name and calls the two-argument
 * constructor with the decor view. The constructor looks up each view by resource id and assigns
 * it with the expected type, and unbind clears the same fields again. Both member lists must stay
 * in step with the activity's annotated fields, or a field is left unset or kept after unbinding.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class AddressActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, which marks the bindings as cleared.
     */
    private AddressActivity target;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's hierarchy,
     * the toolbar included, can be found.
     */
    public AddressActivity_ViewBinding(AddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any other root view may be passed, as long as every id looked up below lies within it.
     */
    public AddressActivity_ViewBinding(AddressActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is absent from source or
        // the view has another class. A layout missing any of these 23 views therefore cannot be
        // bound.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_option, "field 'backButton'", ImageView.class);
        target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
        target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
        target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.editTextAddressName = Utils.findRequiredViewAsType(source, R.id.editText_address_name, "field 'editTextAddressName'", EditText.class);
        // The resource id keeps the spelling surnname from the layout, while the field is
        // editTextAddressSurname.
        target.editTextAddressSurname = Utils.findRequiredViewAsType(source, R.id.editText_address_surnname, "field 'editTextAddressSurname'", EditText.class);
        target.editTextAddressCf = Utils.findRequiredViewAsType(source, R.id.editText_address_cf, "field 'editTextAddressCf'", EditText.class);
        target.editTextAddressVat = Utils.findRequiredViewAsType(source, R.id.editText_address_vat, "field 'editTextAddressVat'", EditText.class);
        target.editTextAddressRagSoc = Utils.findRequiredViewAsType(source, R.id.editText_address_ragsoc, "field 'editTextAddressRagSoc'", EditText.class);
        target.editTextAddress = Utils.findRequiredViewAsType(source, R.id.editText_address, "field 'editTextAddress'", EditText.class);
        target.editTextAddressNumber = Utils.findRequiredViewAsType(source, R.id.editText_address_number, "field 'editTextAddressNumber'", EditText.class);
        target.editTextAddressCity = Utils.findRequiredViewAsType(source, R.id.editText_address_city, "field 'editTextAddressCity'", EditText.class);
        target.editTextAddressProv = Utils.findRequiredViewAsType(source, R.id.editText_address_prov, "field 'editTextAddressProv'", EditText.class);
        target.editTextAddressCap = Utils.findRequiredViewAsType(source, R.id.editText_address_cap, "field 'editTextAddressCap'", EditText.class);
        target.editTextAddressNote = Utils.findRequiredViewAsType(source, R.id.editText_address_note, "field 'editTextAddressNote'", EditText.class);
        target.checkBoxAddressDefault = Utils.findRequiredViewAsType(source, R.id.checkBox_address_default, "field 'checkBoxAddressDefault'", CheckBox.class);
        target.spinnerAddressType = Utils.findRequiredViewAsType(source, R.id.spinner_address_type, "field 'spinnerAddressType'", Spinner.class);
        target.spinnerPersonType = Utils.findRequiredViewAsType(source, R.id.spinner_address_person_type, "field 'spinnerPersonType'", Spinner.class);
        target.spinnerAddressRegion = Utils.findRequiredViewAsType(source, R.id.spinner_address_region, "field 'spinnerAddressRegion'", Spinner.class);
        target.spinnerAddressNation = Utils.findRequiredViewAsType(source, R.id.spinner_address_nation, "field 'spinnerAddressNation'", Spinner.class);
        // The add button is bound last; the activity's initViews later sets its click listener.
        target.addAddressBtn = Utils.findRequiredViewAsType(source, R.id.add_address_btn, "field 'addAddressBtn'", Button.class);
    }

    @Override
    public void unbind() {
        AddressActivity target = this.target;
        // Unbinding works only once: the target is taken and cleared first, so a second call
        // throws instead of acting on stale state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views, so they can be
        // collected along with the layout.
        target.toolbar = null;
        target.backButton = null;
        target.containerProgress = null;
        target.containerPage = null;
        target.progressLoading = null;
        target.progressBar = null;
        target.editTextAddressName = null;
        target.editTextAddressSurname = null;
        target.editTextAddressCf = null;
        target.editTextAddressVat = null;
        target.editTextAddressRagSoc = null;
        target.editTextAddress = null;
        target.editTextAddressNumber = null;
        target.editTextAddressCity = null;
        target.editTextAddressProv = null;
        target.editTextAddressCap = null;
        target.editTextAddressNote = null;
        target.checkBoxAddressDefault = null;
        target.spinnerAddressType = null;
        target.spinnerPersonType = null;
        target.spinnerAddressRegion = null;
        target.spinnerAddressNation = null;
        target.addAddressBtn = null;
    }
}
