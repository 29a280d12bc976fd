/*
 * Supplies the tutorial ViewPager with pages of a single fragment type, each told which of the
 * three slots it fills.
 */
package valentine.love.collage.maker.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialPagerAdapter extends FragmentPagerAdapter
{
    public TutorialPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    
    @Override
    public Fragment getItem(final int position) {
        // A new fragment is built on each call, and the index travels in the arguments bundle so
        // it survives fragment recreation.
        final TutorialPageFragment fragment = new TutorialPageFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    /**
     * The page count is fixed, so positions run from 0 to 2.
     */
    public int getCount() {
        return 3;
    }
    
    /**
     * Every page is recreated on notifyDataSetChanged.
     */
    public int getItemPosition(final Object o) {
        return POSITION_NONE;
    }
}
