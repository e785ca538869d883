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
 * Row adapter for SelectAppTTS. A position indexes apps, ttsChecked and hideChecked
 * alike, so all three must cover every row.
 */
final class TTSAppListAdapter extends ArrayAdapter
{
    SelectAppTTS activity;
    private final PackageManager packageManager;

    /**
     * The int argument is unused. Rows always inflate the same layout that is passed to super.
     */
    TTSAppListAdapter(SelectAppTTS paramSelectAppTTS, Context paramContext, int paramInt, List paramList, PackageManager paramPackageManager)
    {
        super(paramContext, R.layout.listrow_select_app, paramList);
        this.activity = paramSelectAppTTS;
        this.packageManager = paramPackageManager;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        View localView = paramView;
        if (localView == null)
            localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.listrow_select_app, paramViewGroup, false);
        // Any exception leaves the row filled only up to that point, and the view is still
        // returned.
        try
        {
            // The first two rows are fixed entries, the rest come from the app list
            if (paramInt == 0)
            {
                String str6 = this.activity.context.getString(R.string.tts_list_system_row);
                ((TextView)localView.findViewById(R.id.row_label)).setText(str6);
                ((ImageView)localView.findViewById(R.id.row_icon)).setImageResource(R.drawable.bg_transparent);
            }
            else if (paramInt == 1)
            {
                String str1 = this.activity.context.getString(R.string.incoming_call_for_select_screen);
                ((TextView)localView.findViewById(R.id.row_label)).setText(str1);
                try
                {
                    // If the phone app's icon cannot be loaded, the catch below shows the default
                    // image instead.
                    Drawable localDrawable2 = Rule.getAppIcon("com.android.phone", this.activity.context);
                    ((ImageView)localView.findViewById(R.id.row_icon)).setImageDrawable(localDrawable2);
                }
                catch (Exception localException2)
                {
                    localException2.printStackTrace();
                    ((ImageView)localView.findViewById(R.id.row_icon)).setImageResource(R.drawable.bg_transparent);
                }
            }
            else
            {
                // From position 2 on, rows read appList at the same index, so entries 0 and 1 of
                // appList are never displayed.
                String str2 = ((ResolveInfo)this.activity.apps.get(paramInt)).activityInfo.applicationInfo.loadLabel(this.packageManager).toString();
                ((TextView)localView.findViewById(R.id.row_label)).setText(str2);
                Drawable localDrawable1 = ((ResolveInfo)this.activity.apps.get(paramInt)).activityInfo.applicationInfo.loadIcon(this.packageManager);
                ((ImageView)localView.findViewById(R.id.row_icon)).setImageDrawable(localDrawable1);
            }
            CheckBox localCheckBox = (CheckBox)localView.findViewById(R.id.row_checkbox);
            localCheckBox.setEnabled(!SelectAppTTS.hideChecked[paramInt]);
            // Keep the listener from reacting to the programmatic state change
            this.activity.dirty = true;
            localCheckBox.setChecked(SelectAppTTS.ttsChecked[paramInt]);
            this.activity.dirty = false;
            SelectAppTTS.setItemAlpha(this.activity, paramInt, localView);
            // This is attached only after setChecked, so any listener a recycled view still
            // carries for another row fires while muted. The new listener captures this row's
            // position.
            localCheckBox.setOnCheckedChangeListener(new TTSCheckChangeListener(this, paramInt));
        }
        catch (Exception localException1)
        {
        }
        return localView;
    }
}
