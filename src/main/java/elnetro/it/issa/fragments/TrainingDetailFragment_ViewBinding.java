/*
 * Connects TrainingDetailFragment's thirty view fields to the views in its layout, and clears them
 * again. The constructor resolves each id in the source view and casts it to the field's type:
 * layouts, a progress bar, a scroll view, an image, two buttons and text views.
 * Utils.findRequiredViewAsType fails with the field name if a view is absent or of another type.
 * unbind then nulls the same thirty fields, so the fragment keeps no views after its layout is
 * gone.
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

public class TrainingDetailFragment_ViewBinding implements Unbinder {
  private TrainingDetailFragment target;

  /**
   * Runs once per bind with the inflated root as source; every field below must exist in that
   * layout, or binding fails at the first absent id.
   */
  public TrainingDetailFragment_ViewBinding(TrainingDetailFragment target, View source) {
    this.target = target;

    // Progress container, bar, scroll view and page container come first; they are set here
    // together with the content views, in a single pass.
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    // Several field names differ from their ids, for example dataRange reads textView_date_range
    // and textViewCpr reads textView_required_cpr. Renaming an id or field means changing the
    // matching line here and in unbind.
    target.dataRange = Utils.findRequiredViewAsType(source, R.id.textView_date_range, "field 'dataRange'", TextView.class);
    target.textViewHeader = Utils.findRequiredViewAsType(source, R.id.textView_header, "field 'textViewHeader'", TextView.class);
    target.textViewPrice1 = Utils.findRequiredViewAsType(source, R.id.textView_price_1, "field 'textViewPrice1'", TextView.class);
    // Two subscribe buttons, top and bottom, are bound as separate fields, so each needs its own
    // listener in the fragment.
    target.subscribeBtnTop = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_top, "field 'subscribeBtnTop'", Button.class);
    target.subscribeBtnBottom = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_bottom, "field 'subscribeBtnBottom'", Button.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'textViewDescription'", TextView.class);
    target.textViewCertific = Utils.findRequiredViewAsType(source, R.id.textView_certification, "field 'textViewCertific'", TextView.class);
    target.textViewCpr = Utils.findRequiredViewAsType(source, R.id.textView_required_cpr, "field 'textViewCpr'", TextView.class);
    target.textViewMandatory = Utils.findRequiredViewAsType(source, R.id.textView_mandatory, "field 'textViewMandatory'", TextView.class);
    target.textViewLessonTime = Utils.findRequiredViewAsType(source, R.id.textView_lesson_time, "field 'textViewLessonTime'", TextView.class);
    target.textViewEndRegister = Utils.findRequiredViewAsType(source, R.id.textView_end_register, "field 'textViewEndRegister'", TextView.class);
    target.textViewSit = Utils.findRequiredViewAsType(source, R.id.textView_available_sit, "field 'textViewSit'", TextView.class);
    target.textViewNote = Utils.findRequiredViewAsType(source, R.id.textView_note, "field 'textViewNote'", TextView.class);
    target.textViewProgram = Utils.findRequiredViewAsType(source, R.id.textView_program, "field 'textViewProgram'", TextView.class);
    // Program, lesson and recipient containers are LinearLayouts; a different layout type in the
    // XML makes the cast fail.
    target.containerDetailProgram = Utils.findRequiredViewAsType(source, R.id.container_detail_program, "field 'containerDetailProgram'", LinearLayout.class);
    target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.textView_location, "field 'textViewLocation'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_information, "field 'locationInfo'", TextView.class);
    target.textViewCalendar = Utils.findRequiredViewAsType(source, R.id.textView_calendar, "field 'textViewCalendar'", TextView.class);
    target.containerLessons = Utils.findRequiredViewAsType(source, R.id.container_lessons_calendar, "field 'containerLessons'", LinearLayout.class);
    target.textViewReq = Utils.findRequiredViewAsType(source, R.id.textView_req, "field 'textViewReq'", TextView.class);
    target.textViewRequirements = Utils.findRequiredViewAsType(source, R.id.textView_requirements, "field 'textViewRequirements'", TextView.class);
    target.textViewBiblio = Utils.findRequiredViewAsType(source, R.id.textView_biblio, "field 'textViewBiblio'", TextView.class);
    target.textViewBibliography = Utils.findRequiredViewAsType(source, R.id.textView_bibliography, "field 'textViewBibliography'", TextView.class);
    target.textViewRecipients = Utils.findRequiredViewAsType(source, R.id.textView_recipients, "field 'textViewRecipients'", TextView.class);
    target.containerRecipients = Utils.findRequiredViewAsType(source, R.id.container_recipients, "field 'containerRecipients'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TrainingDetailFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here in the same order, so adding a binding
    // above needs a matching line here.
    target.containerProgress = null;
    target.progressBar = null;
    target.scrollView = null;
    target.containerPage = null;
    target.headerImage = null;
    target.dataRange = null;
    target.textViewHeader = null;
    target.textViewPrice1 = null;
    target.subscribeBtnTop = null;
    target.subscribeBtnBottom = null;
    target.textViewDescription = null;
    target.textViewCertific = null;
    target.textViewCpr = null;
    target.textViewMandatory = null;
    target.textViewLessonTime = null;
    target.textViewEndRegister = null;
    target.textViewSit = null;
    target.textViewNote = null;
    target.textViewProgram = null;
    target.containerDetailProgram = null;
    target.textViewLocation = null;
    target.locationInfo = null;
    target.textViewCalendar = null;
    target.containerLessons = null;
    target.textViewReq = null;
    target.textViewRequirements = null;
    target.textViewBiblio = null;
    target.textViewBibliography = null;
    target.textViewRecipients = null;
    target.containerRecipients = null;
  }
}
