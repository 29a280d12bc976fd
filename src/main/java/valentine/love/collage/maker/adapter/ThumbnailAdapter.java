/*
 * Serves one of the apply screen's resource-id arrays to a gallery. The constructor picks frames,
 * stickers or effects by type and keeps the activity's own array. Each row shows that drawable
 * fitted inside a square.
 */
package valentine.love.collage.maker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import valentine.love.collage.maker.ValentineApplyEffectActivity;
import valentine.love.collage.maker.utils.ScreenUtils;

/**
 * Thumbnails for the apply screen's galleries: type 0 frames, 1 stickers, 2 effects.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private int[] resIds;

    public ThumbnailAdapter(Context context, int type) {
        this.context = context;
        // The context must be a ValentineApplyEffectActivity or this cast throws. Any type other
        // than 0 or 1 selects the effect ids.
        ValentineApplyEffectActivity activity = (ValentineApplyEffectActivity) context;
        if (type == 0) {
            this.resIds = activity.frameResIds;
        } else if (type == 1) {
            this.resIds = activity.stickerResIds;
        } else {
            this.resIds = activity.effectIds;
        }
    }

    @Override
    public int getCount() {
        return this.resIds.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the resource id, while getItemId returns only the position.
        return this.resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Five thumbnails fill the screen's width
        int size = ScreenUtils.getScreenSize(this.context) / 5;
        // convertView is ignored, so every call builds a new ImageView.
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(this.resIds[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        return imageView;
    }
}
