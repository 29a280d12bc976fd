package valentine.love.collage.maker;

import java.util.ArrayList;

import valentine.love.collage.maker.views.FrameCell;

/**
 * The cells of one layout on the apply screen.
 */
public class FrameData {
    public ArrayList<FrameCell> cells = new ArrayList<FrameCell>();
}
