/*
 * Connects the seminar detail fragment to its layout. The constructor finds each required view by
 * id under the given root, checks its type and writes it into the fragment's field. unbind nulls
 * exactly the fields set here, in the same order, plus the stored fragment, so it may run only
 * once.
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

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class SeminarDetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null after unbind, which is how a repeated unbind is detected.
   */
  private SeminarDetailFragment target;

  /**
   * Every lookup is required, so a layout lacking any of these ids, or holding a view of a
   * different type, fails here with the quoted field name in the message instead of leaving a null
   * field.
   */
  public SeminarDetailFragment_ViewBinding(SeminarDetailFragment target, View source) {
    this.target = target;

    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    // Several field names differ from their ids (dataRange, textViewCertific, textViewSit,
    // locationInfo); renaming an id in the layout means changing the id here, not the field name.
    target.dataRange = Utils.findRequiredViewAsType(source, R.id.textView_date_range, "field 'dataRange'", TextView.class);
    target.textViewHeader = Utils.findRequiredViewAsType(source, R.id.textView_header, "field 'textViewHeader'", TextView.class);
    target.textViewPrice1 = Utils.findRequiredViewAsType(source, R.id.textView_price_1, "field 'textViewPrice1'", TextView.class);
    target.textViewPrice2 = Utils.findRequiredViewAsType(source, R.id.textView_price_2, "field 'textViewPrice2'", TextView.class);
    target.textViewMsg1 = Utils.findRequiredViewAsType(source, R.id.textView_msg_1, "field 'textViewMsg1'", TextView.class);
    target.textViewMsg2 = Utils.findRequiredViewAsType(source, R.id.textView_msg_2, "field 'textViewMsg2'", TextView.class);
    // The two subscribe buttons are separate views with their own ids, bound to two distinct
    // fields.
    target.subscribeBtnTop = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_top, "field 'subscribeBtnTop'", Button.class);
    target.subscribeBtnBottom = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_bottom, "field 'subscribeBtnBottom'", Button.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'textViewDescription'", TextView.class);
    target.textViewCertific = Utils.findRequiredViewAsType(source, R.id.textView_certification, "field 'textViewCertific'", TextView.class);
    target.textViewEndRegister = Utils.findRequiredViewAsType(source, R.id.textView_end_register, "field 'textViewEndRegister'", TextView.class);
    target.textViewSit = Utils.findRequiredViewAsType(source, R.id.textView_available_sit, "field 'textViewSit'", TextView.class);
    target.textViewProgram = Utils.findRequiredViewAsType(source, R.id.textView_program, "field 'textViewProgram'", TextView.class);
    // The program detail container and the program date, time, title, speaker and area views are
    // all found by searching the whole source tree, not only inside this container.
    target.containerDetailProgram = Utils.findRequiredViewAsType(source, R.id.container_detail_program, "field 'containerDetailProgram'", LinearLayout.class);
    target.programDate = Utils.findRequiredViewAsType(source, R.id.textView_program_date, "field 'programDate'", TextView.class);
    target.programTime = Utils.findRequiredViewAsType(source, R.id.textView_program_time, "field 'programTime'", TextView.class);
    target.programTitle = Utils.findRequiredViewAsType(source, R.id.textView_program_title, "field 'programTitle'", TextView.class);
    target.programSpokeman = Utils.findRequiredViewAsType(source, R.id.textView_program_spokeman, "field 'programSpokeman'", TextView.class);
    target.programArea = Utils.findRequiredViewAsType(source, R.id.textView_program_area, "field 'programArea'", TextView.class);
    target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.textView_location, "field 'textViewLocation'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_information, "field 'locationInfo'", TextView.class);
    target.textViewReq = Utils.findRequiredViewAsType(source, R.id.textView_req, "field 'textViewReq'", TextView.class);
    target.textViewRequirements = Utils.findRequiredViewAsType(source, R.id.textView_requirements, "field 'textViewRequirements'", TextView.class);
    target.textViewBiblio = Utils.findRequiredViewAsType(source, R.id.textView_biblio, "field 'textViewBiblio'", TextView.class);
    target.textViewBibliography = Utils.findRequiredViewAsType(source, R.id.textView_bibliography, "field 'textViewBibliography'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy so that the stored reference can be cleared before the views are released.
    SeminarDetailFragment target = this.target;
    // Calling unbind twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference lets the old view hierarchy be collected even though the
    // fragment itself is kept.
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
    target.textViewSit = null;
    target.textViewProgram = null;
    target.containerDetailProgram = null;
    target.programDate = null;
    target.programTime = null;
    target.programTitle = null;
    target.programSpokeman = null;
    target.programArea = null;
    target.textViewLocation = null;
    target.locationInfo = null;
    target.textViewReq = null;
    target.textViewRequirements = null;
    target.textViewBiblio = null;
    target.textViewBibliography = null;
  }
}
