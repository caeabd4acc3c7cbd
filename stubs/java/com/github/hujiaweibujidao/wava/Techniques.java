/*
 * Replacement for wava (com.github.hujiaweibujidao.wava, not served by a reachable registry): the
 * named view animations, made with the framework's animators. Only the ones the project plays.
 */
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    /** Slides in from the left edge, overshoots a little and settles, fading in. */
    BounceInLeft {
        @Override
        Animator animator(View target) {
            float from = -(target.getWidth() + target.getLeft());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(target, View.TRANSLATION_X, from, 30, -10, 0),
                    ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1, 1, 1));
            return set;
        }
    };

    abstract Animator animator(View target);
}
