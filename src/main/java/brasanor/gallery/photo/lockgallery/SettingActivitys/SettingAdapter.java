/*
 * Adapter that shows each string of the caller's list as one text row and dims the "App in
 * purchased" row. The constructor keeps the caller's list object, not a copy, so position-based
 * lookups in the caller's tap handler match the displayed rows.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brasanor.gallery.photo.lockgallery.R;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ArrayList<String> data = new ArrayList<>();
    Context mContext;
    public SettingAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        this.mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's top-level layout_ attributes are not applied to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_items, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder settingHolder = (ViewHolder) holder;
        String dataArray = data.get(position);
        // Only an exact, case-insensitive match of "App in purchased" dims the row to half
        // opacity.
        if (dataArray.equalsIgnoreCase("App in purchased")){
            settingHolder.setting_item.setAlpha(Float.parseFloat("0.5"));
        }
        settingHolder.setting_item.setText(dataArray);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView setting_item;
        public ViewHolder(View item) {
            super(item);
            setting_item = (TextView) item.findViewById(R.id.setting_item);
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

}
