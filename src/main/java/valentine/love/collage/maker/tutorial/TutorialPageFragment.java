/*
 * Inflates the tutorial page layout and sets its image view to one drawable from a fixed
 * three-entry table, chosen by the integer "position" argument.
 */
package valentine.love.collage.maker.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import valentine.love.collage.maker.R;

/**
 * One tutorial page: the picture for its "position" argument.
 */
public class TutorialPageFragment extends Fragment {
    /**
     * The "position" argument indexes this table directly, so only 0, 1 and 2 are valid, and the
     * fragment needs an arguments bundle holding that key.
     */
    private static final int[] PAGES = {
            R.drawable.val_tutorial_page1, R.drawable.val_tutorial_page2, R.drawable.val_tutorial_page3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nine_tutorial_page, container, false);
        ((ImageView) view.findViewById(R.id.page_image)).setImageResource(PAGES[getArguments().getInt("position")]);
        return view;
    }
}
