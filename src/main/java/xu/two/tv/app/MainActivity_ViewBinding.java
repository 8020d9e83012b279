/*
 * Connects MainActivity's three @BindView fields to the views found by id under a root view, which
 * defaults to the activity window's decor view. unbind sets the fields back to null.
 */
package xu.two.tv.app;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.search_et_input = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'search_et_input'", EditText.class);
    target.mviewPager = Utils.findRequiredViewAsType(source, R.id.vp_main_activity, "field 'mviewPager'", ViewPager.class);
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.common_tab_layout, "field 'mCommonTabLayout'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_et_input = null;
    target.mviewPager = null;
    target.mCommonTabLayout = null;
  }
}
