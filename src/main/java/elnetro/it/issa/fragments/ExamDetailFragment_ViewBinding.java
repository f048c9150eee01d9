/*
 * Sets the exam detail fragment's eighteen view fields from the inflated layout and clears them on
 * unbind. The constructor runs with source as the layout root, and every later use of these fields
 * in the fragment depends on it having run. unbind reverses it field by field and empties the
 * binding, so it can run only once.
 */
package elnetro.it.issa.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class ExamDetailFragment_ViewBinding implements Unbinder {
  private ExamDetailFragment target;

  /**
   * Each lookup finds the id under source and casts it. findRequiredViewAsType fails with an
   * exception naming the field if the view is absent or has another class, so a layout change that
   * drops or retypes a view fails here rather than at first use.
   */
  public ExamDetailFragment_ViewBinding(ExamDetailFragment target, View source) {
    this.target = target;

    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    target.dataRange = Utils.findRequiredViewAsType(source, R.id.textView_date_range, "field 'dataRange'", TextView.class);
    target.textViewHeader = Utils.findRequiredViewAsType(source, R.id.textView_header, "field 'textViewHeader'", TextView.class);
    target.subscribeBtnTop = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_top, "field 'subscribeBtnTop'", Button.class);
    target.subscribeBtnBottom = Utils.findRequiredViewAsType(source, R.id.subscribe_btn_bottom, "field 'subscribeBtnBottom'", Button.class);
    target.textViewCertific = Utils.findRequiredViewAsType(source, R.id.textView_certification, "field 'textViewCertific'", TextView.class);
    target.textViewLevel = Utils.findRequiredViewAsType(source, R.id.textView_level, "field 'textViewLevel'", TextView.class);
    target.textViewMandatory = Utils.findRequiredViewAsType(source, R.id.textView_mandatory, "field 'textViewMandatory'", TextView.class);
    target.textViewEndRegister = Utils.findRequiredViewAsType(source, R.id.textView_end_register, "field 'textViewEndRegister'", TextView.class);
    target.textViewSit = Utils.findRequiredViewAsType(source, R.id.textView_available_sit, "field 'textViewSit'", TextView.class);
    target.textViewNote = Utils.findRequiredViewAsType(source, R.id.textView_note, "field 'textViewNote'", TextView.class);
    target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.textView_location, "field 'textViewLocation'", TextView.class);
    target.atPlace = Utils.findRequiredViewAsType(source, R.id.at_place, "field 'atPlace'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_information, "field 'locationInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamDetailFragment target = this.target;
    // Clearing target before the fields means a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds any of the views, so they can be released with the
    // layout while the fragment object itself stays alive; any later access to these fields sees
    // null.
    target.containerProgress = null;
    target.progressBar = null;
    target.scrollView = null;
    target.containerPage = null;
    target.headerImage = null;
    target.dataRange = null;
    target.textViewHeader = null;
    target.subscribeBtnTop = null;
    target.subscribeBtnBottom = null;
    target.textViewCertific = null;
    target.textViewLevel = null;
    target.textViewMandatory = null;
    target.textViewEndRegister = null;
    target.textViewSit = null;
    target.textViewNote = null;
    target.textViewLocation = null;
    target.atPlace = null;
    target.locationInfo = null;
  }
}
