/*
 * Replacement for wava (com.github.hujiaweibujidao.wava, not served by a reachable registry):
 * plays a named animation (Techniques) on a view for a duration; the returned handle stops it.
 */
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.view.View;

public class YoYo {
    private final Techniques technique;
    private long duration = 1000;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYoString playOn(View target) {
        Animator animator = technique.animator(target);
        animator.setDuration(duration);
        animator.start();
        return new YoYoString(animator, target);
    }

    /** A playing animation. */
    public static final class YoYoString {
        private final Animator animator;
        private final View target;

        private YoYoString(Animator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        /** Stops the animation; with reset the view is put back as it was before it. */
        public void stop(boolean reset) {
            animator.cancel();
            if (reset) {
                target.setTranslationX(0);
                target.setAlpha(1);
            }
        }
    }
}
