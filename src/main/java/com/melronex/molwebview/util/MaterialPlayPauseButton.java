/*
 * Morphs its icon by moving eight corners between the play and pause layouts according to the
 * pause fraction. setToPlay and setToPause animate that fraction from its current value to 0 or 1,
 * redrawing at each step, and switch the content description at once.
 */
package com.melronex.molwebview.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hlofficial.hoctienganhquacrazyenglish.R;

// Shows a play triangle or two pause bars and morphs between them.
public class MaterialPlayPauseButton extends View {

    // Two four-cornered shapes, as x,y fractions of the view: halves of the triangle, or the bars
    private static final float[] PLAY = {0, 0, .5f, .25f, .5f, .75f, 0, 1, .5f, .25f, 1, .5f, 1, .5f, .5f, .75f};
    /**
     * Lists corners in the same order as PLAY, so onDraw pairs them by index; the two arrays must
     * stay the same length.
     */
    private static final float[] PAUSE = {0, 0, .35f, 0, .35f, 1, 0, 1, .65f, 0, 1, 0, 1, 1, .65f, 1};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int animDuration;
    private float pause; // 0 shows play, 1 shows pause
    private ValueAnimator animator;

    public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription(context.getString(R.string.play));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setToPlay() {
        animateTo(0, R.string.play);
    }

    public void setToPause() {
        animateTo(1, R.string.pause);
    }

    private void animateTo(float target, int description) {
        setContentDescription(getContext().getString(description));
        // Cancelling first keeps an older animation from still writing pause; the new one starts
        // from the current value.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pause, target);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pause = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        for (int i = 0; i < PLAY.length; i += 2) {
            // Example: the second corner's x is .5 in play and .35 in pause, so at pause .5 it is
            // .5 - .15 × .5 = .425, which is 42.5 px on a 100 px wide view.
            float x = (PLAY[i] + (PAUSE[i] - PLAY[i]) * pause) * getWidth();
            float y = (PLAY[i + 1] + (PAUSE[i + 1] - PLAY[i + 1]) * pause) * getHeight();
            // Indices 0 and 8 start each shape's contour; close only ends the second, but the
            // paint's default fill style fills both.
            if (i % 8 == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
