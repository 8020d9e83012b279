/*
 * Binds UpgradeActivity's views and clicks for ButterKnife. The constructor finds each required
 * view by id in the source view, which is the window's decor view by default. It assigns the views
 * to the activity's fields and attaches debounced listeners so that the start and cancel buttons
 * call onStartClick and onCancelClick. unbind nulls the fields, detaches both listeners and clears
 * the target, so a second call throws.
 */
package xu.two.tv.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  /**
   * The start button, kept so unbind can remove its listener.
   */
  private View view2131296343;

  /**
   * The cancel button, which has no field and is kept only for clearing its listener.
   */
  private View view2131296342;

  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // The decor view contains the content only after setContentView, so binding must come after
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_title, "field 'tv_title'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_version, "field 'tv_version'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_size, "field 'tv_size'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_UpgradeActivity_content, "field 'tv_content'", TextView.class);
    // One lookup serves both the bt_start field and the start click target.
    view = Utils.findRequiredView(source, R.id.bt_UpgradeActivity_start, "field 'bt_start' and method 'onStartClick'");
    target.bt_start = Utils.castView(view, R.id.bt_UpgradeActivity_start, "field 'bt_start'", Button.class);
    view2131296343 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.mpb_download_status = Utils.findRequiredViewAsType(source, R.id.mpb_download_status, "field 'mpb_download_status'", MaterialProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_UpgradeActivity_cancel, "method 'onCancelClick'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeActivity target = this.target;
    // Clearing target first makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_version = null;
    target.tv_size = null;
    target.tv_time = null;
    target.tv_content = null;
    target.bt_start = null;
    target.mpb_download_status = null;

    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
  }
}
