/*
 * Single-method callback that receives the ValueAnimator on each animation update.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * 当动画更新时,调用页面刷新
 */

public interface AnimationUpdateListener {
    void onAnimationUpdate(ValueAnimator animation);
}
