/*
 * Plain holder for one drawer row: the title the adapter shows and matches against special rows,
 * and the icon drawable.
 */
package brasanor.gallery.photo.lockgallery;

import android.graphics.drawable.Drawable;

public class GalleryLock_NavigationItemModel {
    String menuTitle;
    Drawable menuIcon;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public Drawable getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(Drawable menuIcon) {
        this.menuIcon = menuIcon;
    }
}
