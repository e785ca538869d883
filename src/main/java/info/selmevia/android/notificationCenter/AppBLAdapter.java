/*
 * Builds each row of an app-selection list (label, icon and checkbox) from data held by the owning
 * SelectAppBL screen. Rows 0 and 1 are fixed entries for system notifications and incoming calls.
 * Later rows show the label and icon of the ResolveInfo at the same index in owner.apps. Each
 * checkbox shows the static hideChecked entry and is disabled where showChecked is set. A user
 * toggle writes back into hideChecked and refreshes the owner's title, and owner.dirty keeps the
 * adapter's own setChecked calls from counting as toggles.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class AppBLAdapter extends ArrayAdapter
{
	SelectAppBL owner;
	
	AppBLAdapter(SelectAppBL owner, Context context, int resource, List items)
	{
		// The resource argument is not used; every row is inflated from listrow_select_app.
		super(context, R.layout.listrow_select_app, items);
		
		this.owner = owner;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		View view;
		TextView tv;
		
        // When convertView is not null, we can reuse it directly
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false, so the row takes the list's layout params but the ListView
            // adds the view itself.
            convertView = inflater.inflate(R.layout.listrow_select_app, parent, false);
        }

        // Set the data for this row.
        try
        {
        	view = convertView;
            if (position == 0)
            {
                // 0 - system
                String android_sys_str = owner.context.getString(R.string.app_android_sys);
    	        tv = (TextView) view.findViewById(R.id.row_label);
    	        tv.setText(android_sys_str);
            	
	    		ImageView iv = (ImageView) view.findViewById(R.id.row_icon);
	    		iv.setImageResource(R.drawable.bg_transparent);
            }
            else if (position == 1)
            {
            	// 1 - incoming call
                String incoming_call_str = owner.context.getString(R.string.incoming_call_for_select_screen);
    	        tv = (TextView) view.findViewById(R.id.row_label);
    	        tv.setText(incoming_call_str);
            	
            	Drawable img;
				try
				{
					// The incoming-call row borrows the icon of the com.android.phone package; if
					// the lookup throws, the catch shows the transparent image that row 0 uses.
					img = Rule.getAppIcon("com.android.phone", owner.context);
		    		ImageView iv = (ImageView) view.findViewById(R.id.row_icon);
		    		iv.setImageDrawable(img);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
		    		ImageView iv = (ImageView) view.findViewById(R.id.row_icon);
		    		iv.setImageResource(R.drawable.bg_transparent);
				}
            }
            else // app
            {
	            // Get list item
	            String appName = owner.apps.get(position).activityInfo.applicationInfo.loadLabel(
	            		SelectAppBL.packageManager).toString();
	            
	            // Positions from 2 on index owner.apps directly, so that list must stay aligned
	            // with the adapter's rows, with entries at 0 and 1 for the fixed rows.
	            tv = (TextView) view.findViewById(R.id.row_label);
	            tv.setText(appName);
	            
	            Drawable appDraw;
	            appDraw = owner.apps.get(position).activityInfo.applicationInfo.loadIcon(SelectAppBL.packageManager);
	            
	    		ImageView iv = (ImageView) view.findViewById(R.id.row_icon);
	    		iv.setImageDrawable(appDraw);
            }
            
            // Every time we have to set the state of the CheckBox, as this
            // may be a recycled row
            CheckBox cb = (CheckBox) view.findViewById(R.id.row_checkbox);
            cb.setEnabled(!SelectAppBL.showChecked[position]);
            // A recycled row still carries the listener from its last position. Without the dirty
            // flag, binding row 7 into a view last used for row 3 would copy row 7's state into
            // hideChecked[3].
            owner.dirty = true;
            cb.setChecked(SelectAppBL.hideChecked[position]);
            owner.dirty = false;
            SelectAppBL.setItemAlpha(owner, position, view);
        	// The listener is attached only after the state is set and captures this call's
        	// position, so later taps update the matching hideChecked entry and the title count.
        	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
        	    @Override
        	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        	    {
					if (!owner.dirty)
					{
						SelectAppBL.hideChecked[position] = isChecked;
						SelectAppBL.updateTitle(owner);
					}
        	    }
        	});
        }
        catch (Exception e)
        {
        }

        return convertView;
	}
	
}
