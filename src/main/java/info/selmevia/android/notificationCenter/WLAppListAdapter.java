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
    SelectAppWL activity;
    private final PackageManager packageManager;

    /**
     * The int argument is unused. Rows always inflate the same layout that is passed to super.
     */
    WLAppListAdapter(SelectAppWL paramSelectAppWL, Context paramContext, int paramInt, List paramList, PackageManager paramPackageManager)
    {
        super(paramContext, 2130903051, paramList);
        this.activity = paramSelectAppWL;
        this.packageManager = paramPackageManager;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        View localView = paramView;
        if (localView == null)
            localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(2130903051, paramViewGroup, false);
        // Any exception leaves the row filled only up to that point, and the view is still
        // returned.
        try
        {
            // The first two rows are fixed entries, the rest come from the app list
            if (paramInt == 0)
            {
                String str6 = this.activity.context.getString(2131034211);
                ((TextView)localView.findViewById(2131296337)).setText(str6);
                ((ImageView)localView.findViewById(2131296336)).setImageResource(2130837537);
            }
            else if (paramInt == 1)
            {
                String str1 = this.activity.context.getString(2131034263);
                ((TextView)localView.findViewById(2131296337)).setText(str1);
                try
                {
                    // If the phone app's icon cannot be loaded, the catch below shows the default
                    // image instead.
                    Drawable localDrawable2 = Rule.getAppIcon("com.android.phone", this.activity.context);
                    ((ImageView)localView.findViewById(2131296336)).setImageDrawable(localDrawable2);
                }
                catch (Exception localException2)
                {
                    localException2.printStackTrace();
                    ((ImageView)localView.findViewById(2131296336)).setImageResource(2130837537);
                }
            }
            else
            {
                // From position 2 on, rows read appList at the same index, so entries 0 and 1 of
                // appList are never displayed.
                String str2 = ((ResolveInfo)this.activity.appList.get(paramInt)).activityInfo.applicationInfo.loadLabel(this.packageManager).toString();
                ((TextView)localView.findViewById(2131296337)).setText(str2);
                Drawable localDrawable1 = ((ResolveInfo)this.activity.appList.get(paramInt)).activityInfo.applicationInfo.loadIcon(this.packageManager);
                ((ImageView)localView.findViewById(2131296336)).setImageDrawable(localDrawable1);
            }
            CheckBox localCheckBox = (CheckBox)localView.findViewById(2131296339);
            localCheckBox.setEnabled(!SelectAppWL.hideFlags[paramInt]);
            // Keep the listener from reacting to the programmatic state change
            this.activity.suppressCheck = true;
            localCheckBox.setChecked(SelectAppWL.checkedFlags[paramInt]);
            this.activity.suppressCheck = false;
            SelectAppWL.updateRowAlpha(this.activity, paramInt, localView);
            // This is attached only after setChecked, so any listener a recycled view still
            // carries for another row fires while muted. The new listener captures this row's
            // position.
            localCheckBox.setOnCheckedChangeListener(new WLCheckChangeListener(this, paramInt));
        }
        catch (Exception localException1)
        {
        }
        return localView;
    }
}
