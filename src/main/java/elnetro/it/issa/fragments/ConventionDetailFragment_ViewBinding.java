/*
 * Connects a ConventionDetailFragment to the views of its inflated layout and later lets go of
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by resource
 * id under the given root and writes it straight into the fragment's fields. It must therefore run
 * after the layout is inflated and before the fragment reads those fields. unbind() nulls the same
 * fields so the fragment holds no view references once its view is gone. The fields stay null
 * until a new binding is created.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ConventionDetailFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields this binding fills. It is set to null by unbind(), which is how a
     * second unbind is detected.
     */
    private ConventionDetailFragment target;

    /**
     * Each lookup throws, with the quoted field description in its message, if the id is absent
     * under source or the view found is not of the requested class. A layout change that drops or
     * retypes one of these views therefore fails here, at bind time, instead of at first use.
     * Fields assigned before the failing lookup keep their values.
     */
    public ConventionDetailFragment_ViewBinding(ConventionDetailFragment target, View source) {
        this.target = target;
        target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
        target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
        target.dataRange = Utils.findRequiredViewAsType(source, R.id.textView_date_range, "field 'dataRange'", TextView.class);
        target.textViewHeader = Utils.findRequiredViewAsType(source, R.id.textView_header, "field 'textViewHeader'", TextView.class);
        target.textViewPrice1 = Utils.findRequiredViewAsType(source, R.id.textView_price_1, "field 'textViewPrice1'", TextView.class);
        target.textViewPrice2 = Utils.findRequiredViewAsType(source, R.id.textView_price_2, "field 'textViewPrice2'", TextView.class);
        target.textViewMsg1 = Utils.findRequiredViewAsType(source, R.id.textView_msg_1, "field 'textViewMsg1'", TextView.class);
        target.textViewMsg2 = Utils.findRequiredViewAsType(source, R.id.textView_msg_2, "field 'textViewMsg2'", TextView.class);
        target.subscribeBtnTop = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_top, "field 'subscribeBtnTop'", Button.class);
        target.subscribeBtnBottom = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_bottom, "field 'subscribeBtnBottom'", Button.class);
        target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'textViewDescription'", TextView.class);
        target.textViewCertific = Utils.findRequiredViewAsType(source, R.id.textView_certification, "field 'textViewCertific'", TextView.class);
        target.textViewEndRegister = Utils.findRequiredViewAsType(source, R.id.textView_end_register, "field 'textViewEndRegister'", TextView.class);
        target.textViewNote = Utils.findRequiredViewAsType(source, R.id.textView_note, "field 'textViewNote'", TextView.class);
        target.textViewProgram = Utils.findRequiredViewAsType(source, R.id.textView_program, "field 'textViewProgram'", TextView.class);
        target.containerDetailProgram = Utils.findRequiredViewAsType(source, R.id.container_detail_program, "field 'containerDetailProgram'", LinearLayout.class);
        target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.textView_location, "field 'textViewLocation'", TextView.class);
        target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_information, "field 'locationInfo'", TextView.class);
        target.textViewReq = Utils.findRequiredViewAsType(source, R.id.textView_req, "field 'textViewReq'", TextView.class);
        target.textViewRequirements = Utils.findRequiredViewAsType(source, R.id.textView_requirements, "field 'textViewRequirements'", TextView.class);
        target.textViewBiblio = Utils.findRequiredViewAsType(source, R.id.textView_biblio, "field 'textViewBiblio'", TextView.class);
        target.textViewBibliography = Utils.findRequiredViewAsType(source, R.id.textView_bibliography, "field 'textViewBibliography'", TextView.class);
    }

    @Override
    public void unbind() {
        // The reference is kept in a local so the fields can still be cleared after this.target is
        // nulled.
        ConventionDetailFragment target = this.target;
        // Only one unbind per binding is allowed: the first call clears target, so any later call
        // lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list mirrors the constructor one for one. A view added there needs a matching line
        // here, or the fragment keeps a reference to it after unbinding.
        target.containerProgress = null;
        target.progressBar = null;
        target.scrollView = null;
        target.containerPage = null;
        target.headerImage = null;
        target.dataRange = null;
        target.textViewHeader = null;
        target.textViewPrice1 = null;
        target.textViewPrice2 = null;
        target.textViewMsg1 = null;
        target.textViewMsg2 = null;
        target.subscribeBtnTop = null;
        target.subscribeBtnBottom = null;
        target.textViewDescription = null;
        target.textViewCertific = null;
        target.textViewEndRegister = null;
        target.textViewNote = null;
        target.textViewProgram = null;
        target.containerDetailProgram = null;
        target.textViewLocation = null;
        target.locationInfo = null;
        target.textViewReq = null;
        target.textViewRequirements = null;
        target.textViewBiblio = null;
        target.textViewBibliography = null;
    }
}
