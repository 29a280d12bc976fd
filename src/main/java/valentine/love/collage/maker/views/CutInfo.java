package valentine.love.collage.maker.views;

import android.graphics.RectF;
import android.net.Uri;

/**
 * A cell of the edit screen together with the image chosen for it.
 */
public class CutInfo extends FrameCell {
    public Uri imageUri;

    public CutInfo(RectF rect) {
        super(rect);
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
