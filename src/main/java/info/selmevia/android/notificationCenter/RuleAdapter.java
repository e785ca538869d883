/*
 * Renders each rule list row from the static RuleListFragment.rules, reusing recycled row views
 * through a ViewHolder stored in the view's tag and dimming rules that are disabled.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class RuleAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;

    public RuleAdapter(RuleListFragment fragment, 
    		Context context, 
    		int resource, 
    		List items)
    {
    	// resource is ignored, and getView supplies the item layout.
    	super(context, android.R.layout.simple_spinner_item, items);
        inflater = fragment.getActivity().getLayoutInflater();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	View view = convertView;
    	ViewHolder holder;
    	
        // A new row is inflated and its child views cached in a ViewHolder only when nothing can
        // be recycled. Otherwise the holder from the tag is reused.
        if (view == null)
        {
        	view = inflater.inflate(R.layout.ruleitemlayout, null);
            holder = new ViewHolder();
            holder.title = ((TextView)view.findViewById(R.id.itemTitle));
            holder.icon = ((ImageView)view.findViewById(R.id.itemIcon));
            holder.subtitle = ((TextView)view.findViewById(R.id.itemSubtitle));
            view.setTag(holder);           
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        
        // Rows are read by position from the static list, not from the list passed to super, so
        // position must fall within RuleListFragment.rules.
        Rule rule = (Rule) RuleListFragment.rules.get(position);
        holder.title.setText(rule.name);
        holder.subtitle.setText(rule.counterNum + "");
        
        //dim the title, icon and subtitle when the rule is disabled
        boolean enabled = Rule.isNonZero(rule.isEnableNum);
    	// Both branches set alpha on all three views because a recycled row may carry the other
    	// state.
    	if (enabled)
        {
    		holder.title.setAlpha(1.0f);
    		holder.icon.setAlpha(1.0f);
    		holder.subtitle.setAlpha(1.0f);
        }
        else
        {
    		holder.title.setAlpha(0.5f);
    		holder.icon.setAlpha(0.5f);
    		holder.subtitle.setAlpha(0.5f);
        }
    	
    	holder.icon.setImageResource(R.drawable.ic_rule_box_checked);
    	
        return view;
    }
}
