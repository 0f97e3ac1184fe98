/*
 * Feeds a tab pager: position 0 shows a MangaInfoFragment, every other valid position shows the
 * chapter list fragment, and tab count and titles come from a string array resource. Each fragment
 * is resolved once and cached. The adapter first searches the activity's support FragmentManager
 * for an existing fragment of the right class and only then asks the activity to create one. The
 * activity is held weakly, so once it is collected no fragment that is still uncached can be
 * resolved.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import java.lang.ref.WeakReference;

public class MangaInfoPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabNames;

    /**
     * Held weakly so the adapter does not keep the activity alive; every lookup checks get() for
     * null first.
     */
    private WeakReference<BaseMangaInfoActivity> activityRef;
    private MangaInfoFragment mangaInfoFragment;
    private BaseCatalogChapterListFragment chapterListFragment;

    public MangaInfoPagerAdapter(final BaseMangaInfoActivity activity, FragmentManager fm) {
        super(fm);

        tabNames = activity.getResources().getStringArray(R.array.manga_info_tab_names);

        activityRef = new WeakReference<BaseMangaInfoActivity>(activity);
        // Resolved eagerly so that refreshFragments, which only touches the cached fields, can
        // reach both fragments before the pager has requested any item.
        mangaInfoFragment = getMangaInfoFragment();
        chapterListFragment = getChapterListFragment();
    }

    @Override
    public Fragment getItem(final int position) {
        // Out-of-range positions return null. Any other position except 0 maps to the chapter
        // list, so with three tab names, positions 1 and 2 both return it.
        if (  position < 0 || position >= tabNames.length)
            return null;
        if (position == 0) {
            return getMangaInfoFragment();
        } else {
            return getChapterListFragment();
        }
    }

    public MangaInfoFragment getMangaInfoFragment() {
        // Resolves only while nothing is cached and the activity is still reachable; otherwise it
        // returns the cached value, which can still be null.
        if (mangaInfoFragment == null &&  activityRef.get() != null) {
            mangaInfoFragment = (MangaInfoFragment)findFragment(((BaseActivity)activityRef.get()).getSupportFragmentManager(), MangaInfoFragment.class);
            // The manager holds no such fragment, so the activity's factory method supplies a new
            // one.
            if (mangaInfoFragment == null) {
                mangaInfoFragment = (MangaInfoFragment)activityRef.get().createInfoFragment();
            }
        }
        return mangaInfoFragment;
    }

    public BaseCatalogChapterListFragment getChapterListFragment() {
        // Same lookup-then-create order as getMangaInfoFragment, keyed on
        // BaseCatalogChapterListFragment.
        if (chapterListFragment == null &&  activityRef.get() != null) {
            chapterListFragment = (BaseCatalogChapterListFragment)findFragment(((BaseActivity)activityRef.get()).getSupportFragmentManager(), BaseCatalogChapterListFragment.class);
            if (chapterListFragment == null) {
                chapterListFragment = (BaseCatalogChapterListFragment)activityRef.get().createChapterListFragment();
            }
        }
        return chapterListFragment;
    }


    private Fragment findFragment(FragmentManager fm, Class targetClass) {
        // getFragments can return null, so both it and the manager are checked. The first fragment
        // that isInstance accepts wins, and subclasses of targetClass match too.
        if (fm != null && fm.getFragments() != null) {
            for (Fragment fragment : fm.getFragments()) {
                if (targetClass.isInstance(fragment))
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Acts only on fragments already cached; it never triggers a lookup or creation, so an
     * uncached fragment is skipped.
     */
    public void refreshFragments() {
        if (mangaInfoFragment != null) {
            mangaInfoFragment.onReady();
        }
        if (chapterListFragment != null) {
            chapterListFragment.enableOptionsMenu();
        }
    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Out-of-range positions give an empty title instead of an ArrayIndexOutOfBoundsException.
        if (position < 0 || position >= tabNames.length)
            return "";
        else
            return tabNames[position];
    }
}
