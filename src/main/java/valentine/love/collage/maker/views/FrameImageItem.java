package valentine.love.collage.maker.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The image view showing one cell's photo on the apply screen.
 */
public class FrameImageItem {
    public ImageView imageView;
    public FrameCell cell;

    public FrameImageItem(ImageView imageView, FrameCell cell, int index) {
        this.imageView = imageView;
        this.cell = cell;
    }

    /**
     * Shows the bitmap covering the whole cell.
     */
    public void setBitmap(Bitmap bitmap) {
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setImageBitmap(bitmap);
    }
}
