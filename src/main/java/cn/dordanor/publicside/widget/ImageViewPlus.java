/*
 * Clips the image's drawing to a shape that is recomputed on each onDraw. A square view gets a
 * circle whose diameter is the width; any other shape gets a rectangle with a 4 dp corner radius.
 * The path and rect fields are reused between draws, so onDraw allocates nothing.
 */
package cn.dordanor.publicside.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round image view: a square view is drawn as a circle, any other shape with rounded corners.
 */
public class ImageViewPlus extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        if (w == h) {
            path.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        } else {
            float r = 4 * getResources().getDisplayMetrics().density;
            rect.set(0, 0, w, h);
            path.addRoundRect(rect, r, r, Path.Direction.CW);
        }
        // Saving and restoring around clipPath keeps the clip to the image's own drawing, so later
        // drawing on this canvas isn't cut.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
