/*
 * Binds each row of SelectAppWL's app list. Rows 0 and 1 are fixed labels with their own icons,
 * and later rows take their label and icon from the matching appList entry. Each bind sets the
 * checkbox from SelectAppWL.checkedFlags and hideFlags, raising suppressCheck around the change,
 * then attaches a WLCheckChangeListener for that position.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Row adapter for SelectAppWL. A position indexes appList, checkedFlags and hideFlags alike,
 * so all three must cover every row.
 */
final class WLAppListAdapter extends ArrayAdapter
{
    /**
     * Package-private so WLCheckChangeListener can read suppressCheck through the adapter.
     */
    SelectAppWL activity;
    private final PackageManager packageManager;

    /**
     * The resource argument is unused. Rows always inflate the same layout that is passed to super.
     */
    WLAppListAdapter(SelectAppWL activity, Context context, int resource, List items, PackageManager packageManager)
    {
        super(context, R.layout.listrow_select_app, items);
        this.activity = activity;
        this.packageManager = packageManager;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_select_app, parent, false);
        // Any exception while binding is swallowed, and the row is returned as far as it got
        // bound.
        try
        {
            // The first two rows are fixed entries, the rest come from the app list
            if (position == 0)
            {
                ((TextView)view.findViewById(R.id.row_label)).setText(this.activity.context.getString(R.string.show_list_system_row));
                ((ImageView)view.findViewById(R.id.row_icon)).setImageResource(R.drawable.bg_transparent);
            }
            else if (position == 1)
            {
                ((TextView)view.findViewById(R.id.row_label)).setText(this.activity.context.getString(R.string.incoming_call_for_select_screen));
                // A failed icon lookup only swaps in a transparent image; the label set above
                // stays.
                try
                {
                    Drawable icon = Rule.getAppIcon("com.android.phone", this.activity.context);
                    ((ImageView)view.findViewById(R.id.row_icon)).setImageDrawable(icon);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ((ImageView)view.findViewById(R.id.row_icon)).setImageResource(R.drawable.bg_transparent);
                }
            }
            else
            {
                ((TextView)view.findViewById(R.id.row_label)).setText(((ResolveInfo)this.activity.appList.get(position)).activityInfo.applicationInfo.loadLabel(this.packageManager).toString());
                // Label and icon both read appList at the row's own index, so appList entries 0
                // and 1 are never displayed.
                Drawable icon = ((ResolveInfo)this.activity.appList.get(position)).activityInfo.applicationInfo.loadIcon(this.packageManager);
                ((ImageView)view.findViewById(R.id.row_icon)).setImageDrawable(icon);
            }
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.row_checkbox);
            // Hidden apps keep their row, but their checkbox cannot be used.
            checkBox.setEnabled(!SelectAppWL.hideFlags[position]);
            // Keep the listener from reacting to the programmatic state change
            this.activity.suppressCheck = true;
            // At this point a recycled view still carries the listener from its previous position.
            // Without the flag, that listener would write this state into the old position.
            checkBox.setChecked(SelectAppWL.checkedFlags[position]);
            this.activity.suppressCheck = false;
            SelectAppWL.updateRowAlpha(this.activity, position, view);
            // A new listener on each bind ties user toggles to this position, even when the view
            // is recycled.
            checkBox.setOnCheckedChangeListener(new WLCheckChangeListener(this, position));
        }
        catch (Exception e)
        {
        }
        return view;
    }
}
