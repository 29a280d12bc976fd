/*
 * Draws page dots for a ViewPager. setViewPager makes this view the pager's page listener and
 * reads the current page, and onPageSelected then keeps that page up to date. onDraw reads the
 * page count from the pager's adapter on every draw, and nothing is drawn until setViewPager has
 * been called.
 */
package valentine.love.collage.maker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one a page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 4 dp converted to pixels, and hollow dots are stroked at a third of
        // it.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF0FA5FF);
        paint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot centres are 3 radii apart. For example, radius 12 px and 5 pages give a gap of 36
        // and a row 144 px wide, which puts the first centre at 128 in a 400 px wide view.
        float gap = 3 * radius;
        // the row is centred in the view
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
