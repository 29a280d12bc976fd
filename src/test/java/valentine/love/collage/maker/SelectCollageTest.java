/*
 * Robolectric tests of the layout picker and the geometry of every collage layout. The first test
 * checks the picker grid one item per layout with distinct thumbnails, then taps item 5. It then
 * builds the edit screen from the intent that tap started and counts its photo slots. The second
 * test asks both CollageFrameFactory and FrameHelper for each layout and checks they agree on the
 * cells.
 */
package valentine.love.collage.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import valentine.love.collage.maker.views.CutInfo;
import valentine.love.collage.maker.views.ValentineMyView;

@RunWith(RobolectricTestRunner.class)
public class SelectCollageTest {

    @Test
    public void tapLayoutOpensEditScreenWithItsSlots() {
        // The picker is set up with storage marked as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ValentineSelectCollageActivity select = Robolectric.setupActivity(ValentineSelectCollageActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.layout_grid);
        // The grid must show exactly one item per layout the factory knows.
        assertEquals(CollageFrameFactory.getLayoutCount(), grid.getAdapter().getCount());
        // every thumbnail differs from every other
        ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView item = (ImageView) grid.getAdapter().getView(i, null, grid);
            Bitmap thumb = ((BitmapDrawable) item.getDrawable()).getBitmap();
            // Each new thumbnail is compared with every earlier one, so any two identical layouts'
            // thumbnails fail the test.
            for (Bitmap other : thumbs) assertFalse(thumb.sameAs(other));
            thumbs.add(thumb);
        }

        // Position 5 is passed as both position and id; the started intent must carry it back as
        // layout_id.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(ValentineEditCollageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("layout_id", -1));

        // The edit screen is built from the very intent the tap produced, so it reads the same
        // layout_id.
        ValentineEditCollageActivity edit =
                Robolectric.buildActivity(ValentineEditCollageActivity.class, started).setup().get();
        RelativeLayout outer = (RelativeLayout) edit.findViewById(R.id.outer);
        // Layout 5 is expected to have four slots, each a ValentineMyView directly under the outer
        // layout.
        assertEquals(4, outer.getChildCount());
        for (int i = 0; i < 4; i++) assertTrue(outer.getChildAt(i) instanceof ValentineMyView);
    }

    @Test
    public void everyLayoutTilesTheSquareWithGaps() {
        // With width 320 and margin 6, side is 320 − 12 = 308, the inner square every cell must
        // fit in.
        int width = 320, margin = 6, side = width - 2 * margin;
        for (int id = 0; id < CollageFrameFactory.getLayoutCount(); id++) {
            ArrayList<CutInfo> cuts = new CollageFrameFactory(width, id, margin).createFrame().cuts;
            FrameData data = new FrameHelper(width, id, margin).getFrameData();
            // Every layout has between two and four cells, and both factories must give the same
            // count and the same rectangles in the same order.
            assertTrue(cuts.size() >= 2 && cuts.size() <= 4);
            assertEquals(cuts.size(), data.cells.size());
            float area = 0;
            for (int i = 0; i < cuts.size(); i++) {
                RectF r = cuts.get(i).rect;
                assertEquals(r, data.cells.get(i).rect);
                assertTrue("layout " + id, r.left >= 0 && r.top >= 0 && r.right <= side && r.bottom <= side);
                assertTrue(r.width() > 0 && r.height() > 0);
                for (int j = 0; j < i; j++) {
                    RectF o = cuts.get(j).rect;
                    // a gap of at least margin between neighbours
                    assertFalse("layout " + id, RectF.intersects(r,
                            new RectF(o.left - margin + 1, o.top - margin + 1, o.right + margin - 1, o.bottom + margin - 1)));
                }
                // Each cell is counted with one margin added to its width and height, its share of
                // the gaps.
                area += (r.width() + margin) * (r.height() + margin);
            }
            // each cell grown by its gap share, together they cover the square
            assertEquals("layout " + id, side * side, area, side);
        }
    }
}
