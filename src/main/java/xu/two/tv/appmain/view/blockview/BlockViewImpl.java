/*
 * Puts a BasePoster inside a FrameLayout tile and forwards every AbstractBlockView call to it.
 * setPoster adds the poster's parent view as a child, and from then on the poster does the
 * showing. Each forwarding method checks that mPoster is not null first. Before a poster is set,
 * setters do nothing and getters return null. The tile itself only draws an optional white border
 * over its children.
 */
package xu.two.tv.appmain.view.blockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.io.File;

import xu.two.tv.appmain.view.poster.BasePoster;

public class BlockViewImpl extends AbstractBlockView {

    private static final String TAG = "BlockViewImpl";
    /**
     * mPoster is set only by setPoster, and every forwarding method below reads it.
     */
    private BasePoster mPoster;
    /**
     * White 10 px stroke for the border, configured by the XML constructor, which the poster
     * constructor runs first.
     */
    Paint mPaint = new Paint();
    private boolean isDrawBorderLine = false;
    /**
     * The stroke is centred on the rectangle's edge, so half of it (5 px) falls outside the range
     * 0 to width and 0 to height.
     */
    private int mStrokeWidth = 10;

    /**
     * The XML constructor leaves mPoster null until setPoster is called.
     */
    public BlockViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public BlockViewImpl(Context context, BasePoster view) {
        // The cast is needed because a bare null fits both two-argument constructors. It selects
        // the AttributeSet one, which sets up mPaint.
        this(context, (AttributeSet) null);
        setPoster(view);
    }

    @Override
    public void setProgress(int progress) {
        if (mPoster != null) {
            mPoster.setProgrss(progress);
        }
    }

    public BasePoster getPoster() {
        return mPoster;
    }

    /**
     * A null poster fails with a NullPointerException when getParentView is called.
     */
    public void setPoster(BasePoster mPoster) {
        this.mPoster = mPoster;
        // The poster's parent view is the child that is measured, laid out and drawn inside the
        // tile.
        addView(mPoster.getParentView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The border is drawn over the poster while drawBorderLine(true) holds.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the border is painted on top of the poster.
        super.dispatchDraw(canvas);
        if (isDrawBorderLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    @Override
    public void drawBorderLine(boolean isDrawBorderLine) {
        this.isDrawBorderLine = isDrawBorderLine;
        // invalidate() makes dispatchDraw run again, so the border appears or disappears straight
        // away.
        invalidate();
    }

    /**
     * Forwarding only passes the flag on. Any scaling or highlight is left to the poster or to the
     * caller.
     */
    @Override
    public void onFucusChange(boolean hasFocus) {
        if (mPoster != null) {
            mPoster.onFucusChange(hasFocus);
        }
    }

    @Override
    public void setTitle(String title) {
        if (mPoster != null) {
            mPoster.setTitle(title);
        }
    }

    /**
     * The value is a color, so it goes to the poster's setTitleWithColor, not its setTitle(title,
     * size).
     */
    @Override
    public void setTitle(String title, int focusedBackgroundColor) {
        if (mPoster != null) {
            mPoster.setTitleWithColor(title, focusedBackgroundColor);
        }
    }

    /**
     * This is not part of AbstractBlockView. It forwards to the same poster method as
     * setTitle(title, color).
     */
    public void setTitleWithColor(String title, int focusedBackgroundColor) {
        if (mPoster != null) {
            mPoster.setTitleWithColor(title, focusedBackgroundColor);
        }
    }

    @Override
    public void showTitle(boolean isShow) {
        if (mPoster != null) {
            mPoster.showTitle(isShow);
        }
    }

    @Override
    public String getTitle() {
        if (mPoster != null) {
            return mPoster.getTitle();
        }
        // A null here means no poster has been set yet.
        return null;
    }

    @Override
    public void setBackgroundResourceId(int resourceId) {
        if (mPoster != null) {
            mPoster.setBackgroundResourceId(resourceId);
        }
    }

    @Override
    public void setForegroundResourceId(int resourceId) {
        if (mPoster != null) {
            mPoster.setForegroundResourceId(resourceId);
        }
    }

    @Override
    public void setForeground(File file) {
        if (mPoster != null) {
            mPoster.setForeground(file);
        }
    }

    @Override
    public void setBackground(File file) {
        if (mPoster != null) {
            mPoster.setBackground(file);
        }
    }

    @Override
    public void setFocusedShadowView(int resId) {
        if (mPoster != null) {
            mPoster.setFocusedShadowView(resId);
        }
    }

    @Override
    public void setIconBitmap(Bitmap bitmap) {
        if (mPoster != null) {
            mPoster.setIconBitmap(bitmap);
        }
    }

    @Override
    public void setIconResourceId(int resId) {
        if (mPoster != null) {
            mPoster.setIconResourceId(resId);
        }
    }

    @Override
    public Bitmap getIconBmp() {
        if (mPoster != null) {
            // This call is mapped to the poster's getIconBitmap.
            return mPoster.getIconBitmap();
        }
        return null;
    }
}
