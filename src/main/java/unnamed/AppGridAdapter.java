/*
 * Supplies grid cells for the apps held in AppCatalog's parallel lists. Each cell shows the title
 * at its position and an icon that Picasso loads from the image URL at the same position. A tap
 * opens the store page for the package at that position. getCount follows appTitles, so the image
 * and package lists must be at least as long and in the same order.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.boysphotoeditor.R;
import com.squareup.picasso.Picasso;

public class AppGridAdapter extends BaseAdapter {
    // Declare variables
    Context context;
    /**
     * Static, so every instance uses the inflater from the context of the most recently
     * constructed adapter.
     */
    private static LayoutInflater inflater = null;
 
    public AppGridAdapter(Context context) {
        this.context = context;

        // Layout inflater to call external xml layout
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    @Override
    public int getCount() {
        return AppCatalog.appTitles.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Items are identified only by position, and the cell code indexes AppCatalog directly.
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    // Create a holder Class to contain inflated xml file elements
    public class AppViewHolder {
        TextView title;
        ImageView icon;

    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppViewHolder holder = new AppViewHolder();
        // convertView is not used here: every call inflates a new cell, and the holder only groups
        // the two view lookups.
        View v = inflater.inflate(R.layout.grid_item1, null);

        // Locate the TextViews in grid_item1.xml
        holder.title = v.findViewById(R.id.textView1);

        // Locate the ImageView in grid_item1.xml
        holder.icon = v.findViewById(R.id.imageView1);

        // Capture position and set to the TextViews
        holder.title.setText(AppCatalog.appTitles.get(position));

        // Picasso loads the image in the background and sets it into the ImageView once it
        // arrives.
        Picasso.with(context)
                .load(AppCatalog.appImageUrls.get(position))
                .into(holder.icon);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // position is final, so each cell's listener keeps its own index. The market:
                    // URI needs an installed store app; without one, startActivity throws
                    // ActivityNotFoundException and the https store page opens instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + AppCatalog.appPackages.get(position))));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppCatalog.appPackages.get(position))));
                }

            }
        });

        return v;
    }
}
