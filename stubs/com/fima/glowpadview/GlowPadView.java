// Stand-in for the GlowPadView library, written for this project.
// A plain view, not the real glowing pad: the targets named by android:entries are drawn side by
// side in equal slots, and lifting a finger over a slot triggers that target.
package com.fima.glowpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the targets only while b() has been called or a finger is down, and a() clears both
 * states; the targets are read from android:entries only at inflation, so a view built in code has
 * none and never reports a target.
 */
public class GlowPadView extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int[] targets = new int[0];
    private t listener;
    private boolean shown;
    private boolean touching;
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowPadView(Context context) {
        super(context);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (id != 0) {
            TypedArray array = getResources().obtainTypedArray(id);
            targets = new int[array.length()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        }
    }

    public void a(t listener) {
        this.listener = listener;
    }

    public void b() {
        shown = true;
        invalidate();
    }

    public int a(int i) {
        return targets[i];
    }

    public void a() {
        shown = false;
        touching = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown && !touching) {
            return;
        }
        int count = targets.length;
        for (int i = 0; i < count; i++) {
            if (targets[i] == 0) {
                continue;
            }
            Drawable drawable = getContext().getResources().getDrawable(targets[i]);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width < 0) {
                width = getWidth() / count;
            }
            if (height < 0) {
                height = getHeight();
            }
            int centreX = (2 * i + 1) * getWidth() / (2 * count);
            int centreY = getHeight() / 2;
            drawable.setBounds(centreX - width / 2, centreY - height / 2,
                    centreX - width / 2 + width, centreY - height / 2 + height);
            drawable.draw(canvas);
            // A word under each target: its drawable's name after the last underscore.
            String name = getResources().getResourceEntryName(targets[i]);
            label.setColor(Color.GRAY);
            label.setTextAlign(Paint.Align.CENTER);
            label.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(name.substring(name.lastIndexOf('_') + 1), centreX,
                    centreY + height / 2 + label.getTextSize() * 1.5f, label);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // As the real pad does on a grab, touching shows the targets again after a reset.
            touching = true;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            touching = false;
            int count = targets.length;
            if (count > 0 && listener != null) {
                // Any lift picks a slot, clamped to the ends, so a release off the view still
                // fires the first or last target; the real pad fires only when the handle is
                // released over a target.
                int i = (int) (event.getX() * count / getWidth());
                if (i < 0) {
                    i = 0;
                } else if (i > count - 1) {
                    i = count - 1;
                }
                listener.a(i);
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_CANCEL:
            touching = false;
            if (listener != null) {
                listener.a();
            }
            invalidate();
            return true;
        default:
            return true;
        }
    }
}
