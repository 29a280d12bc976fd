package valentine.love.collage.maker;

import valentine.love.collage.maker.views.CutInfo;

/**
 * Gives the apply screen the same layout the edit screen used, from CollageFrameFactory.
 */
public class FrameHelper {
    private final FrameData frameData = new FrameData();

    public FrameHelper(int screenWidth, int layoutId, int padding) {
        for (CutInfo cut : new CollageFrameFactory(screenWidth, layoutId, padding).createFrame().cuts) {
            frameData.cells.add(cut);
        }
    }

    public FrameData getFrameData() {
        return frameData;
    }
}
