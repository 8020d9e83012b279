/*
 * Binds one inflated poster layout. The constructor looks up the title, icon, background,
 * foreground, shadow, border, progress bar and light views once, and the setters then write
 * straight to those views, loading images through Glide with the base class's context. A focus
 * change swaps the background colour and shows or hides the border and focused shadow. Losing
 * focus also ends the light sweep that BasePoster runs on mLightView. A progress value above
 * Constants.MAX_PROGRESS_NUMBER hides the progress bar instead of drawing it.
 */
package xu.two.tv.appmain.view.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import tvmarket.app.R;

import xu.two.tv.app.constants.Constants;

public class APPsitemPoster extends BasePoster {

    private static final String TAG="APPsitemPoster";
    private TextView tv_app_item_poster_title;
    private RoundedImageView iv_app_item_poster_icon;
    private RoundedImageView iv_app_item_poster_background;
    private ImageView iv_app_item_poster_foreground;
    private ImageView iv_app_item_poster_background_shadow;
    private ImageView iv_app_item_poster_background_shadow_focused;
    private ImageView iv_app_item_poster_border;
    MaterialProgressBar mNumberProgressBar;

    public APPsitemPoster(Context context, View parent) {
        super(context, parent);
        initview(parent);
    }

    /**
     * Runs from the constructor, before any other method can reach these fields.
     */
    private void initview(View parent){
        tv_app_item_poster_title=parent.findViewById(R.id.tv_apps_item_poster_title);
        iv_app_item_poster_icon=parent.findViewById(R.id.iv_apps_item_poster_icon);
        iv_app_item_poster_background=parent.findViewById(R.id.iv_apps_item_poster_background);
        iv_app_item_poster_foreground=parent.findViewById(R.id.iv_apps_item_poster_foreground);
        iv_app_item_poster_background_shadow=parent.findViewById(R.id.iv_apps_item_poster_background_shadow);
        iv_app_item_poster_background_shadow_focused=parent.findViewById(R.id.iv_apps_item_poster_background_shadow_focused);
        mNumberProgressBar=parent.findViewById(R.id.number_progress_bar_apps_item_poster);
        // Assigns the inherited light view so that showLight has a target; if this lookup finds
        // nothing, showLight logs an error and returns.
        mLightView = parent.findViewById(R.id.iv_apps_item_poster_light);
        iv_app_item_poster_border=parent.findViewById(R.id.iv_apps_item_poster_border);
    }

    @Override
    public ImageView getIconView() {
        return iv_app_item_poster_icon;
    }

    /**
     * Keeps the bitmap, as the base setter does, and loads it into the icon view.
     */
    @Override
    public void setIconBitmap(Bitmap bitmap) {
        super.setIconBitmap(bitmap);
        Glide.with(mContext).load(bitmap).into(iv_app_item_poster_icon);
    }

    /**
     * Gaining focus does not start the light sweep; it only changes the border, background and
     * focused shadow. Losing focus also ends any running sweep.
     */
    @Override
    public void onFucusChange(boolean hasFocus) {

        iv_app_item_poster_border.setVisibility(hasFocus?View.VISIBLE: View.INVISIBLE);
        // A colour resource given to setImageResource fills the rounded image with that colour.
        iv_app_item_poster_background.setImageResource(hasFocus?R.color.appsitem_poster_background_focused_color:R.color.appsitem_poster_background_unfocused_color);
        iv_app_item_poster_background_shadow_focused.setVisibility(hasFocus?View.VISIBLE: View.INVISIBLE);
        if(!hasFocus){
            showLight(false);
        }
    }

    @Override
    public void setForeground(File bitmap) {

    }

    /**
     * Forces the foreground visible before loading, so an earlier setForegroundVisiblity(false) is
     * undone.
     */
    @Override
    public void setForegroundResourceId(int resourceId) {
        iv_app_item_poster_foreground.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(resourceId).into(iv_app_item_poster_foreground);
    }

    /**
     * INVISIBLE keeps the view's layout space, so hiding it does not shift the other views.
     */
    @Override
    public void setForegroundVisiblity(boolean visible) {
        iv_app_item_poster_foreground.setVisibility(visible?View.VISIBLE: View.INVISIBLE);
    }

    @Override
    public void setFocusedShadowView(int resourceId) {
        Glide.with(mContext).load(resourceId).into(iv_app_item_poster_background_shadow_focused);
    }

    @Override
    public ImageView getBorderView(){
        return iv_app_item_poster_border;
    }

    @Override
    public void setBackground(File bitmap) {

    }

    /**
     * A value equal to the maximum still shows the bar; only a larger value hides it, and the bar
     * keeps its layout space while hidden.
     */
    @Override
    public void setProgrss(int i) {
        if (i > Constants.MAX_PROGRESS_NUMBER) {
            mNumberProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mNumberProgressBar.setVisibility(View.VISIBLE);
            mNumberProgressBar.setProgress(i);
        }
    }

    /**
     * Reads the text back from the view rather than from a stored field.
     */
    @Override
    public String getTitle() {
        return (String) tv_app_item_poster_title.getText();
    }

    @Override
    public void setTitle(String title) {
        tv_app_item_poster_title.setVisibility(View.VISIBLE);
        tv_app_item_poster_title.setText(title);
    }

    /**
     * The size is in scaled pixels and is applied before setTitle, which also makes the title
     * visible.
     */
    @Override
    public void setTitle(String title, int size) {
        tv_app_item_poster_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        setTitle(title);
    }

    @Override
    public void showTitle(boolean visible) {
        tv_app_item_poster_title.setVisibility(visible?View.VISIBLE: View.INVISIBLE);
    }

    /**
     * The value goes to setTextColor as a colour int, then setTitle shows the text.
     */
    @Override
    public void setTitleWithColor(String title, int resourceColor) {
        tv_app_item_poster_title.setTextColor(resourceColor);
        setTitle(title);
    }

    /**
     * Makes the icon visible first, since showTitle and the layout may have left it hidden.
     */
    @Override
    public void setIconResourceId(int resourceId) {
        iv_app_item_poster_icon.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(resourceId).into(iv_app_item_poster_icon);
    }

}
