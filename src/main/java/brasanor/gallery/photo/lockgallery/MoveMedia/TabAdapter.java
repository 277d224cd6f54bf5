/*
 * Supplies the pages for the copy/move pager: position 0 is an AllImagesTab built with an empty
 * album path, which means all images, and position 1 is an AllAlbumMain. The page count is
 * whatever the caller passes in, and every position above 1 returns null, so that count must stay
 * at two or below.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumMain;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.AllImagesTab;

public class TabAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    private MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener;


    public TabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                AllImagesTab allImagesTab = new AllImagesTab();
                return AllImagesTab.newInstance("");

            case 1:
                AllAlbumMain allAlbumMain = new AllAlbumMain();
                return AllAlbumMain.newInstance();

            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return tabCount;
    }
    public void setLayoutListener(MainTabFragment.MoveMediaLayoutListener moveMediaLayoutListener) {
        this.moveMediaLayoutListener = moveMediaLayoutListener;
    }

}
