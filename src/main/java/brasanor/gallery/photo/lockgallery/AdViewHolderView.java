package brasanor.gallery.photo.lockgallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One promoted app on the exit screen (adview_listitem_exit): its icon and its name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}
