package brasanor.gallery.photo.lockgallery.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;

/**
 * The three pages of GalleryMain, in the order of its tabs: camera, albums, private album.
 * getCount must not exceed 3, because getItem returns null for any other position.
 */
public class ImagesTabAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    public ImagesTabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // An empty path puts the tab in camera mode rather than inside an album.
                return CameraTab.newInstance("");
            case 1:
                return AlbumMain.newInstance();
            case 2:
                return PrivateAlbumMain.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
