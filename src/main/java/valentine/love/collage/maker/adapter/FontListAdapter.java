/*
 * Backs a list of font names in which each row is a TextView set in its own font. files and names
 * are parallel arrays and the count comes from names, so files needs at least as many entries as
 * names.
 */
package valentine.love.collage.maker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font names, each shown in its own font from assets, in the order of the files.
 */
public class FontListAdapter extends BaseAdapter
{
    Context context;
    String[] files;
    String[] names;

    public FontListAdapter(final Context context, final String[] files, final String[] names) {
        this.context = context;
        this.files = files;
        this.names = names;
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(final int position) {
        return this.names[position];
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView row = convertView == null ? new TextView(this.context) : (TextView) convertView;
        row.setText(this.names[position]);
        // A new Typeface is loaded from the asset file on every getView call, including for
        // recycled rows.
        row.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.files[position]));
        row.setTextSize(24);
        row.setPadding(20, 12, 20, 12);
        return row;
    }
}
