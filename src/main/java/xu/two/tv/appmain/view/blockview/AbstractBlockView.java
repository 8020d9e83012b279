/*
 * Defines the contract of a focusable tile as a FrameLayout. It covers title text and visibility,
 * download progress, foreground, background and shadow images given by resource id or File, an
 * icon bitmap, focus changes and a border line. Subclasses decide how each call is shown.
 * BlockViewImpl forwards them to a poster view.
 */
package xu.two.tv.appmain.view.blockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public abstract class AbstractBlockView extends FrameLayout {

  public AbstractBlockView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AbstractBlockView(Context context) {
    super(context);
  }

  /**
   * 设置进度
   *
   * @param progress
   */
  public abstract void setProgress(final int progress);


  public abstract void setTitle(String title);

  public abstract void setTitle(String title, int focusedBackgroundColor);

  /**
   * 标题是否显示
   *
   * @param isShow
   */
  public abstract void showTitle(boolean isShow);

  /**
   * The contract does not fix what is returned when no title has been set. BlockViewImpl returns
   * null when it has no poster.
   */
  public abstract String getTitle();

  /**
   * 设置背景图
   */
  public abstract void setBackgroundResourceId(final int resourceId);
  /**
   * 设置前景图
   */
  public abstract void setForegroundResourceId(final int resourceId);

  /**
   * 设置前景图
   */
  public abstract void setForeground(final File file);
  /**
   * 设置背景图
   */
  public abstract void setBackground(final File file);

  public abstract void setFocusedShadowView(final int resId);

  /**
   * 焦点变化
   */
  public abstract void onFucusChange(boolean hasFocus);

  /**
   * 显示边框
   *
   * @param isDrawBorderLine
   */
  public abstract void drawBorderLine(boolean isDrawBorderLine);



  /**
   * Icons can be set from a Bitmap or a resource id, and getIconBmp reads back a Bitmap.
   */
  public abstract void setIconBitmap(final Bitmap bitmap);
  public abstract void setIconResourceId(final int resId);
  public abstract Bitmap getIconBmp();

}
