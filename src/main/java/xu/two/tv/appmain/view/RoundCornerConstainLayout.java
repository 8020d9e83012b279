package xu.two.tv.appmain.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintLayout;

import tvmarket.app.R;

/**
 * ConstraintLayout that clips its children to a rounded rectangle, with each of the four corners
 * switchable.
 */
public class RoundCornerConstainLayout extends ConstraintLayout {

    private static final String TAG = RoundCornerConstainLayout.class.getSimpleName();

    /**
     * This is in pixels. It runs after super(), so getResources() is available here.
     */
    private float CORNER_RADIUS_DEFAULT = getResources().getDimensionPixelSize(R.dimen.app_item_conner_radius);

    private boolean mTopLeftEnabled = true;
    private boolean mTopRightEnabled = true;
    private boolean mBottomLeftEnabled = true;
    private boolean mBottomRightEnabled = true;

    /**
     * It must stay below CORNER_RADIUS_DEFAULT, because field initialisers run in declaration
     * order.
     */
    private float mCornerRadius = CORNER_RADIUS_DEFAULT;

    public RoundCornerConstainLayout(Context context) {
        super(context);
    }

    public RoundCornerConstainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor, also reached from the two-argument (XML) one, reads the XML attributes and
     * sets the software layer. The one-argument constructor keeps the field defaults.
     */
    public RoundCornerConstainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttributes(attrs);
        // clipPath is not supported on hardware-accelerated canvases on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // save/restoreToCount limits the clip to the children drawn by super.dispatchDraw.
        final int count = canvas.save();

        final Path path = new Path();
        // The canvas size is used, not getWidth()/getHeight() of the view.
        final RectF rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());

        // There are x/y radius pairs for top-left, top-right, bottom-right and bottom-left, in the
        // order Path.addRoundRect expects. A corner left at 0 stays square.
        float[] corners = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        if (mTopLeftEnabled) {
            corners[1] = mCornerRadius;
            corners[0] = mCornerRadius;
        }

        if (mTopRightEnabled) {
            corners[3] = mCornerRadius;
            corners[2] = mCornerRadius;
        }

        if (mBottomRightEnabled) {
            corners[5] = mCornerRadius;
            corners[4] = mCornerRadius;
        }

        if (mBottomLeftEnabled) {
            corners[7] = mCornerRadius;
            corners[6] = mCornerRadius;
        }

        path.addRoundRect(rect, corners, Path.Direction.CW);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Sets the radius of the corners (in pixels).
     *
     * @param radius The radius in pixels of the corners.
     */
    public void setRadius(float radius) {
        // The value is not clamped; invalidate() redraws with the new clip.
        mCornerRadius = radius;
        invalidate();
    }

    /**
     * Returns the current value of the corners radius.
     *
     * @return the radius in pixels
     */
    public float getRadius() {
        return mCornerRadius;
    }

    /**
     * Set which corners need to be rounded. True means valid value to paint.
     * Virtually, it uses canvas.clipPath() to clip the view to paint only valid corners.
     *
     * @param topLeft     true if top-left corner needs to be rounded
     * @param topRight    true if top-right corner needs to be rounded
     * @param bottomLeft  true if bottom-left corner needs to be rounded
     * @param bottomRight true if bottom-right corner needs to be rounded
     */
    public void setCornerEnabled(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        mTopLeftEnabled = topLeft;
        mTopRightEnabled = topRight;
        mBottomLeftEnabled = bottomLeft;
        mBottomRightEnabled = bottomRight;
        invalidate();
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SkyRoundCornerLayout);
        // The default is already in pixels, so it is used as it is.
        mCornerRadius = attributes.getDimension(R.styleable.SkyRoundCornerLayout_round_radius, CORNER_RADIUS_DEFAULT);
        Log.d(TAG, "setupAttributes: " + mCornerRadius);

        // The combined "top" flag, when set, overrides both top corners. Otherwise each top corner
        // is read on its own, defaulting to true.
        if (attributes.hasValue(R.styleable.SkyRoundCornerLayout_round_top)) {
            mTopLeftEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_top, true);
            mTopRightEnabled = mTopLeftEnabled;
        } else {
            mTopLeftEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_top_left, true);
            mTopRightEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_top_right, true);
        }

        // Same rule for the bottom corners.
        if (attributes.hasValue(R.styleable.SkyRoundCornerLayout_round_bottom)) {
            mBottomLeftEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_bottom, true);
            mBottomRightEnabled = mBottomLeftEnabled;
        } else {
            mBottomLeftEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_bottom_left, true);
            mBottomRightEnabled = attributes.getBoolean(R.styleable.SkyRoundCornerLayout_round_bottom_right, true);
        }

        // Call this only after the last read, since the TypedArray cannot be used after recycle().
        attributes.recycle();
    }

}
