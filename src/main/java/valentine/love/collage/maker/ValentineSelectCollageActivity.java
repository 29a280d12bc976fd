/*
 * Shows every collage layout as a thumbnail in a three-column grid and opens the edit screen for
 * the tapped one. The adapter draws each thumbnail with the same CollageFrameFactory that builds
 * the real cuts, so the picker and the edit screen agree on cell positions. The grid position, the
 * layout index and the layout_id extra are the same number.
 */
package valentine.love.collage.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import valentine.love.collage.maker.utils.ScreenUtils;
import valentine.love.collage.maker.views.CutInfo;

/**
 * Lists the collage layouts; a tap opens the edit screen for that layout.
 */
public class ValentineSelectCollageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_activity_select);
        // Three columns, each a third of the screen wide, fill the width.
        int thumbSize = ScreenUtils.getScreenSize(this) / 3;
        GridView grid = (GridView) findViewById(R.id.layout_grid);
        grid.setNumColumns(3);
        grid.setAdapter(new LayoutAdapter(thumbSize));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ValentineSelectCollageActivity.this,
                        ValentineEditCollageActivity.class);
                // The position is an index into CollageFrameFactory's layout table, because
                // getCount returns that table's length and the thumbnails follow its order.
                intent.putExtra("layout_id", position);
                startActivity(intent);
            }
        });
    }

    /** One thumbnail a layout: its cells in grey on white, drawn from CollageFrameFactory. */
    class LayoutAdapter extends BaseAdapter {
        private final int size;

        LayoutAdapter(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return CollageFrameFactory.getLayoutCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused, but its bitmap is redrawn on every call, so each row
            // shown gets a freshly built thumbnail.
            ImageView imageView = convertView instanceof ImageView
                    ? (ImageView) convertView : new ImageView(ValentineSelectCollageActivity.this);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setImageBitmap(thumbnail(position));
            return imageView;
        }

        private Bitmap thumbnail(int layoutId) {
            // Example: size 360 gives margin 30. The factory's square is then 360 - 60 = 300 px
            // with cuts inset by 15, and translating by 30 centres that square with a 30 px white
            // border.
            int margin = size / 12;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin);
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            for (CutInfo cut : new CollageFrameFactory(size, layoutId, margin).createFrame().cuts) {
                canvas.drawRect(cut.rect, paint);
            }
            return bitmap;
        }
    }
}
