package valentine.love.collage.maker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The effect gallery of the apply screen.
 */
public class ValentineMyGallery extends Gallery {

    public ValentineMyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
