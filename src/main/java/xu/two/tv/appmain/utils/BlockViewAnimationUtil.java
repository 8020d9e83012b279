/*
 * Builds the scale animations that enlarge or restore a focused tile, always about the view's
 * centre. It does this in two ways. The Animation getters return a ScaleAnimation that the caller
 * must start itself. The Animator methods build an ObjectAnimator on the given view and start it
 * at once. Callers reach everything through the lazily created single instance. The scale factor
 * is 1.2 for the app-list and "bigView" cases and 1.1 otherwise, and an enlarge step and its
 * shrink step must use the same factor.
 */
package xu.two.tv.appmain.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class BlockViewAnimationUtil {

    private AnimatorSet rotateAnimator;

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder class, and class
     * initialisation ensures one instance even under concurrent first calls.
     */
    private static class BlockViewAnimationUtilHolder {
        private static final BlockViewAnimationUtil INSTANCE = new BlockViewAnimationUtil();
    }

    /**
     * A private constructor keeps getInstance the only way to get the object.
     */
    private BlockViewAnimationUtil() {

    }

    public static BlockViewAnimationUtil getInstance() {
        return BlockViewAnimationUtilHolder.INSTANCE;
    }

    /**
     * This is the reverse of getScaleUpAppRecycleViewAnimation, going from 1.2 back to 1.0 over
     * the same 150 ms.
     */
    public Animation getShrinkAppRecycleViewAnimation() {
        // The pivots are RELATIVE_TO_SELF 0.5, so the scale is centred. For example, a 200 px wide
        // view at 1.2 becomes 240 px wide and grows 20 px on each side.
        Animation shrinkAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setInterpolator(new AccelerateInterpolator(1f));
        shrinkAnimation.setDuration(150);
        // fillAfter keeps the end scale once the animation finishes. Without it, the view would
        // snap back to its unscaled size after 150 ms.
        shrinkAnimation.setFillAfter(true);
        return shrinkAnimation;
    }

    public Animation getShrinkBlockViewAnimation() {
        Animation shrinkAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setInterpolator(new AccelerateInterpolator(1f));
        shrinkAnimation.setDuration(150);
        shrinkAnimation.setFillAfter(true);
        return shrinkAnimation;
    }

    public Animation getScaleUpAppRecycleViewAnimation() {
        Animation scaleUpAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setInterpolator(new AccelerateInterpolator(1f));
        scaleUpAnimation.setDuration(150);
        scaleUpAnimation.setFillAfter(true);
        return scaleUpAnimation;
    }

    /**
     * The listener is attached before the animation is returned, so the caller gets its start and
     * end callbacks when it starts the animation.
     */
    public Animation getScaleUpBlockViewAnimation(Animation.AnimationListener listener) {
        Animation scaleUpAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setInterpolator(new AccelerateInterpolator(1f));
        scaleUpAnimation.setDuration(150);
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setAnimationListener(listener);
        return scaleUpAnimation;
    }

    /**
     * Nothing is returned, and the animation starts from 1.0 whatever the view's current scale is.
     * No duration is set, so the framework default applies.
     */
    public void getScaleUpBlockViewAnimator(boolean bigView, View viewTarget) {
        // For example, bigView true scales to 1.2 (20% larger) and false scales to 1.1.
        float scale = bigView ? 1.2f : 1.1f;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scale);
        ObjectAnimator bouncer = ObjectAnimator.ofPropertyValuesHolder(viewTarget, scaleX, scaleY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bouncer);
        animatorSet.start();
    }

    public void getScaleUpBlockViewAnimator(boolean bigView, View viewTarget, AnimatorListenerAdapter listener) {
        float scale = bigView ? 1.2f : 1.1f;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scale);
        ObjectAnimator bouncer = ObjectAnimator.ofPropertyValuesHolder(viewTarget, scaleX, scaleY);
        AnimatorSet animatorSet = new AnimatorSet();
        // The listener is added before start(), so it also receives onAnimationStart.
        animatorSet.addListener(listener);
        animatorSet.play(bouncer);
        animatorSet.start();
    }

    public void getShrinkBlockViewAnimator(boolean bigView, View viewTarget) {
        // bigView should match the value used when scaling up. A view enlarged to 1.2 but shrunk
        // with false would jump to 1.1 first.
        float scale = bigView ? 1.2f : 1.1f;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, scale, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scale, 1.0f);
        ObjectAnimator bouncer = ObjectAnimator.ofPropertyValuesHolder(viewTarget, scaleX, scaleY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(bouncer);
        animatorSet.start();
    }

}
