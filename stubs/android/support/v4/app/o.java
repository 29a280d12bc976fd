// Stand-in for the obfuscated support-library FragmentPagerAdapter:
// thin glue onto support-v4 r7's FragmentPagerAdapter, pages come from a(int).
package android.support.v4.app;

public abstract class o extends FragmentPagerAdapter {
    public o(l manager) {
        super(manager.manager);
    }

    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
