package info.selmevia.android.notificationCenter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one rule list item.
 */
final class ViewHolder
{
    public TextView title;
    public ImageView icon;
    public TextView subtitle;

    ViewHolder()
    {
    	
    }
}
