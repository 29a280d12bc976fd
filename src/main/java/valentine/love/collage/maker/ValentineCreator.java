package valentine.love.collage.maker;

import android.app.Application;

/**
 * The application; the edit screen stores the screen width here.
 */
public class ValentineCreator extends Application {
    private int screenWidth;

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
