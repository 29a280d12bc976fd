package valentine.love.collage.maker;

import java.util.ArrayList;

import valentine.love.collage.maker.views.CutInfo;

/**
 * The cuts of one layout on the edit screen.
 */
public class CollageFrame {
    public ArrayList<CutInfo> cuts = new ArrayList<CutInfo>();
}
