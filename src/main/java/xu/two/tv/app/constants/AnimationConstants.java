/*
 * Scale factors and durations for focus animations on list items and block views; 1f is original
 * size, and 1.1f or 1.2f enlarge a view by 10 or 20 percent.
 */
package xu.two.tv.app.constants;

public class AnimationConstants {
    public final static float RECYCLEVIEW_APP_ITEM_VIEW_ORIGINAL_SIZE = 1f;
    public final static float RECYCLEVIEW_APP_ITEM_VIEW_ON_FOCUS_SCALE_UP_TO = 1.2f;
    public final static float SMALL_BLOCK_VIEW_ON_FOCUS_SCALE_UP_TO = 1.2f;
    public final static float BLOCK_VIEW_ON_FOCUS_SCALE_UP_TO = 1.1f;
    public final static float BLOCK_VIEW_ORIGINAL_SIZE = 1f;
    public final static int BLOCK_VIEW_SCALE_DURATION = 150;
    public final static int TOOLBAR_VIEW_DISMISS_DURATION = 250;
}
