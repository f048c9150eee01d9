/*
 * Wires TermConditionActivity's eight view fields to views found by id in the given source view,
 * and clears them on unbind. The one-argument constructor searches the activity window's decor
 * view, so setContentView must already have run. Each lookup is required: a missing id or a wrong
 * view class throws an exception that names the field. unbind first checks and nulls target, then
 * drops each view reference, so the activity no longer holds its views.
 */
package elnetro.it.issa.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elnetro.it.issa.R;

public class TermConditionActivity_ViewBinding implements Unbinder {
  private TermConditionActivity target;

  @UiThread
  public TermConditionActivity_ViewBinding(TermConditionActivity target) {
    // Uses the whole window's decor view as the search root, so ids anywhere in the activity's
    // layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermConditionActivity_ViewBinding(TermConditionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_option, "field 'backButton'", ImageView.class);
    target.containerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'containerProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.containerPage = Utils.findRequiredViewAsType(source, R.id.container_page, "field 'containerPage'", RelativeLayout.class);
    target.textViewTermTitle = Utils.findRequiredViewAsType(source, R.id.textView_term_title, "field 'textViewTermTitle'", TextView.class);
    target.textViewTermContent = Utils.findRequiredViewAsType(source, R.id.textView_term_content, "field 'textViewTermContent'", TextView.class);
    target.acceptTermBtn = Utils.findRequiredViewAsType(source, R.id.accept_term_btn, "field 'acceptTermBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermConditionActivity target = this.target;
    // A second call to unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backButton = null;
    target.containerProgress = null;
    target.progressBar = null;
    target.containerPage = null;
    target.textViewTermTitle = null;
    target.textViewTermContent = null;
    target.acceptTermBtn = null;
  }
}
