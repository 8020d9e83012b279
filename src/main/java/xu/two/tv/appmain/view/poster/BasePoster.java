/*
 * Holds the state shared by posters, namely the context, parent and content views, background
 * resource id and icon bitmap. It declares the view operations a concrete poster implements over
 * its own layout. It also runs the light sweep: a subclass assigns mLightView, and showLight moves
 * that view diagonally across its parent while it is visible, hiding it again when the sweep ends
 * or is cancelled. The sweep lives in one AnimatorSet field, so at most one sweep per poster runs
 * at a time.
 */
package xu.two.tv.appmain.view.poster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public abstract class BasePoster {
    private static final String TAG="BasePoster";
    private View mContentView;
    private View mParentView;
    private int mBackgroundResourceId;
    private String mTitle;
    private int mTitleSize;
    private Bitmap mIconBitmap;
    protected View mSpotLight; //聚光灯
    protected Context mContext;
    protected View mLightView;//点光灯
    private   AnimatorSet lightAnimatorSet;

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
    }

    public Bitmap getIconBitmap() {
        return mIconBitmap;
    }

    /**
     * Only stores the bitmap; APPsitemPoster overrides this to also load it into its icon view.
     */
    public void setIconBitmap(Bitmap mIconBitmap) {
        this.mIconBitmap = mIconBitmap;
    }

    public View getParentView() {
        return mParentView;
    }

    public void setParentView(View mParentView) {
        this.mParentView = mParentView;
    }

    /**
     * Package-private, so posters are built only within this package. A subclass must set
     * mLightView after this returns.
     */
    BasePoster(Context context,View parent){
        this.mContext = context;
        this.mParentView=parent;
    }

    abstract public ImageView getIconView();
    abstract public ImageView getBorderView();
    abstract public void onFucusChange(boolean hasFocus);
    abstract public void setBackground(File bitmap);
    abstract public void setForeground(File bitmap);
    abstract public void setProgrss(int i);
    abstract public String getTitle();
    abstract public void setTitle(String title);
    abstract public void setTitle(String title,int size);
    abstract public void showTitle(boolean visible);
    abstract public void setTitleWithColor(String title, int resourceColor);
    abstract public void setIconResourceId(int resourceId);
    abstract public void setForegroundResourceId(int resourceId);
    abstract public void setForegroundVisiblity(boolean visible);
    abstract public void setFocusedShadowView(int resourceId);
    /**
     * Only stores the id; no view is changed here.
     */
    public void setBackgroundResourceId(int resourceId){
        mBackgroundResourceId=resourceId;
    }
    public int getBackgroundResourceId(){
       return mBackgroundResourceId;
    }

    /**
     * Example: with a light view measured at 200 by 100 px, X goes from -200 to 200 and Y from
     * -100 to 100 together over 1750 ms. Before the first layout the measured size is 0, so the
     * view just shows in place for that time.
     */
    public void showLight(boolean visible){
        if (mLightView == null) {
            Log.e(TAG, "showLight: light view is null return!");
            return;
        }
        if (visible) {
            // A sweep still running goes on; no second one starts over it.
            if (lightAnimatorSet != null && lightAnimatorSet.isRunning()) {
                return;
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mLightView, View.X, -mLightView.getMeasuredWidth(), mLightView.getMeasuredWidth());
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mLightView, View.Y, -mLightView.getMeasuredHeight(), mLightView.getMeasuredHeight());
            // Each call to show that starts a sweep replaces the field with a new set, which
            // showLight(false) ends.
            lightAnimatorSet = new AnimatorSet();//组合动画
            lightAnimatorSet.playTogether(objectAnimatorX, objectAnimatorY);//设置动画
            lightAnimatorSet.setDuration(1750);
            // Visibility follows the animation: shown on start, hidden on both end and cancel.
            lightAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    mLightView.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    mLightView.setVisibility(View.INVISIBLE);

                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mLightView.setVisibility(View.INVISIBLE);
                    super.onAnimationCancel(animation);
                }
            });
            if(lightAnimatorSet !=null && !lightAnimatorSet.isRunning())
                lightAnimatorSet.start();
        } else {
            // end() jumps to the final values and fires onAnimationEnd, which hides the view; when
            // no sweep is running, nothing happens.
            if(lightAnimatorSet !=null &&  lightAnimatorSet.isRunning())
                lightAnimatorSet.end();
        }
    }

}
