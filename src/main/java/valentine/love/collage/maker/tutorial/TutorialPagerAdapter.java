package valentine.love.collage.maker.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;

public class TutorialPagerAdapter extends o
{
    public TutorialPagerAdapter(final l fragmentManager) {
        super(fragmentManager);
    }
    
    @Override
    public Fragment a(final int n) {
        final TutorialPageFragment fragment = new TutorialPageFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt("position", n);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    public int getCount() {
        return 3;
    }
    
    /**
     * -2 is PagerAdapter.POSITION_NONE, so every page is recreated on notifyDataSetChanged.
     */
    public int getItemPosition(final Object o) {
        return -2;
    }
}
