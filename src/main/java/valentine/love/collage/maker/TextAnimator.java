package valentine.love.collage.maker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lets the collage text be dragged over the image, kept inside the image's bounds.
 */
public class TextAnimator
{
    TextView textView;
    /**
     * How far (px) the text starts right of and below its place in the layout (the image's top-left corner).
     */
    int offset;
    ImageView imageView;
    float grabX;
    float grabY;

    public TextAnimator(final TextView textView, final int offset, final ImageView imageView) {
        this.textView = textView;
        this.offset = offset;
        this.imageView = imageView;
    }

    public void start() {
        this.textView.setTranslationX(this.offset);
        this.textView.setTranslationY(this.offset);
        this.textView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent event) {
                // Raw coordinates, because the view moves under the finger.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    grabX = v.getX() - event.getRawX();
                    grabY = v.getY() - event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setX(clamp(event.getRawX() + grabX, imageView.getLeft(), imageView.getRight() - v.getWidth()));
                    v.setY(clamp(event.getRawY() + grabY, imageView.getTop(), imageView.getBottom() - v.getHeight()));
                }
                return true;
            }
        });
    }

    static float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(value, max));
    }
}
