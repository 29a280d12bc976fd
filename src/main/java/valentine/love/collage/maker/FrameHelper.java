package valentine.love.collage.maker;

/**
 * Gives the apply screen the same layout the edit screen used, from CollageFrameFactory.
 */
public class FrameHelper {
    private final FrameData frameData = new FrameData();

    public FrameHelper(int screenWidth, int layoutId, int padding) {
        frameData.cells.addAll(new CollageFrameFactory(screenWidth, layoutId, padding).createFrame().cuts);
    }

    public FrameData getFrameData() {
        return frameData;
    }
}
