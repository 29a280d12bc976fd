package valentine.love.collage.maker.views;

import android.widget.ImageView;

/**
 * An image view placed over one cut of the edit screen.
 */
public class EditImageHolder {
    public ImageView imageView;
    public CutInfo cutInfo;
    int index;

    public EditImageHolder(ImageView imageView, CutInfo cutInfo, int index) {
        this.imageView = imageView;
        this.cutInfo = cutInfo;
        this.index = index;
    }
}
