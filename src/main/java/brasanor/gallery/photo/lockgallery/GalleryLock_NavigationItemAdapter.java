/*
 * Feeds the navigation drawer's RecyclerView. Position 0 is a header row and each later position
 * shows navItems[position - 1], so the count is one more than the list size. getItemViewType picks
 * type 0 or 1, onCreateViewHolder inflates the matching layout, and the ViewHolder looks up only
 * that layout's views. Binding gives the rate-us row its own layout in place of the icon, and
 * shows or hides the remove-ads row using state set by removeadItemChange.
 */
package brasanor.gallery.photo.lockgallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GalleryLock_NavigationItemAdapter extends
        RecyclerView.Adapter<GalleryLock_NavigationItemAdapter.ViewHolder> {
    Context context;
    private ArrayList<GalleryLock_NavigationItemModel> navItems = null;
    TypedArray icons;
    String titles[];
    /**
     * Starts visible with no title override, so the remove-ads row shows its menu title until
     * removeadItemChange is called.
     */
    private boolean removeAdVisibility = true;
    private String removeAdTitle;

    public GalleryLock_NavigationItemAdapter(ArrayList<GalleryLock_NavigationItemModel> navItems, Context context) {
        this.navItems = navItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated with no parent, so the layout parameters of the row layout's root are
        // not applied by inflation.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.nav_item_layout, null);
            return new ViewHolder(v, viewType, context);
        } else if (viewType == 0) {
            View v = inflater.inflate(R.layout.gallerylock_nav_header_layout, null);
            return new ViewHolder(v, viewType, context);
        }
        // Not reached with the types getItemViewType returns, which are only 0 and 1.
        return null;
    }

    /**
     * Only stores the values. Rows pick them up the next time they are bound, so the caller must
     * refresh the adapter to see the change.
     */
    public void removeadItemChange(boolean removeAdVisibility, String removeAdTitle) {
        this.removeAdVisibility = removeAdVisibility;
        this.removeAdTitle = removeAdTitle;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // The header at position 0 gets no binding here; its free-space text stays as inflated.
        if (position != 0) {
            // Any exception while binding is swallowed, leaving that row as it was.
            try {
                // Position 1 maps to navItems index 0.
                GalleryLock_NavigationItemModel navItem = navItems.get(position - 1);
                vh.navTitle.setText(navItem.getMenuTitle());
                vh.navIcon.setImageDrawable(navItem.getMenuIcon());

                // Special rows are found by comparing the model title, ignoring case, with the
                // string resources. A remove-ads title set by removeadItemChange only changes the
                // displayed text, not this match.
                if (navItem.getMenuTitle().equalsIgnoreCase(context.getString(R.string.rateus))) {
                    vh.nav_rate_us.setVisibility(View.VISIBLE);
                    vh.navIcon.setVisibility(View.GONE);
                } else {
                    vh.nav_rate_us.setVisibility(View.GONE);
                    vh.navIcon.setVisibility(View.VISIBLE);
                }
                // The Remove-ads row follows removeadItemChange: hidden after a purchase, renamed
                // after a restore. Other rows are always shown, recycled holders included.
                if (navItem.getMenuTitle().equalsIgnoreCase(context.getString(R.string.removeads))) {
                    vh.mainlayout.setVisibility(removeAdVisibility ? View.VISIBLE : View.GONE);
                    if (removeAdTitle != null) vh.navTitle.setText(removeAdTitle);
                } else {
                    vh.mainlayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return navItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView navTitle;
        TextView free_space_txt;
        ImageView navIcon;
        Context context;
        private LinearLayout nav_rate_us;
        private LinearLayout mainlayout;

        public ViewHolder(View itemView, int viewType, Context context) {
            super(itemView);
            this.context = context;
            // Header holders find only free_space_txt, so their navTitle, navIcon and layouts stay
            // null; this is why onBindViewHolder skips position 0.
            if (viewType == 0) {
                free_space_txt = (TextView) itemView.findViewById(R.id.free_space_txt);
            }
            if (viewType == 1) {
                navTitle = (TextView) itemView.findViewById(R.id.tv_NavTitle);
                navIcon = (ImageView) itemView.findViewById(R.id.iv_NavIcon);
                mainlayout = (LinearLayout) itemView.findViewById(R.id.mainlayout);
                nav_rate_us = (LinearLayout) itemView.findViewById(R.id.nav_rate_us);
            }
        }
    }
}
