/*
 * Holds one filter rule as a mutable record whose fields mirror the columns of the rule table that
 * RuleDatabase reads and writes, and gathers static helpers used across the app. The helpers count
 * words, build alert dialogs, underline a clickable text view, check the Wi-Fi link, look up
 * package info and icons, and run service call notification commands through a root shell. The
 * three shell helpers return false when the device does not report root or when a lookup or shell
 * step throws.
 */
package info.selmevia.android.notificationCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.evvario.access.RootUtils;
import com.evvario.access.error.RootException;
import com.evvario.shell.CommandOutput;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

public class Rule 
{
	/**
	 * Matches the idpk primary key, and updates, deletes and the editor intent all find the row by
	 * this value.
	 */
	int rowId;
	String name;
	String contain;
	String noContain;
	String fromTime;
	String toTime;
	String pkName;
	/**
	 * Shown as the subtitle of the rule's list row.
	 */
	long counterNum;
	/**
	 * These flags come from INTEGER columns and count as true when nonzero, as tested by
	 * isNonZero. New rules start with isRegularNum and isEnableNum at 1 and the rest at 0.
	 */
	long isOnGoingNum;
	long isRegularNum;
	long isCaseSensitiveNum;
	long isEnableNum;
	String action;
	String tag;
	String xml;
	
	public Rule()
	{
		
	}
	
	/**
	 * createDate and modifyDate are accepted, but with no fields to hold them they are dropped.
	 */
	public Rule(int rowId, 
			String name, 
			String contain, 
			String noContain, 
			String fromTime, 
			String toTime, 
			String pkName, 
			long counterNum,
			long isOnGoingNum,
			long isRegularNum,
			long isCaseSensitiveNum,
			long isEnableNum,
			String action, 
			String tag, 
			String xml, 
			String createDate,
			String modifyDate)
	{
		this.rowId = rowId;
		this.name = name;
		this.contain = contain;
		this.noContain = noContain;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.pkName = pkName;
		this.counterNum = counterNum;
		this.isOnGoingNum = isOnGoingNum;
		this.isRegularNum = isRegularNum;
		this.isCaseSensitiveNum = isCaseSensitiveNum;
		this.isEnableNum = isEnableNum;
		this.action = action;
		this.tag = tag;
		this.xml = xml;
	}
	
    /**
     * Counts runs of text separated by whitespace, commas, semicolons or hyphens. Null gives 0,
     * and any exception from the split is printed and also leaves the result at 0.
     */
    public static int countWords(String paramString)
    {
    	int i = 0;
    	try
    	{
    		if (paramString != null)
        	{
        		// For example "red, green;blue-sky" splits into red, green, blue and sky, giving
        		// 4. An empty string gives 1 because split returns one empty element.
        		i = paramString.split("[\\s,;-]+").length;
        	}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return i ;
    }
    
	/**
	 * Picking an item has no listener of its own.
	 */
	public static void showSingleChoiceDialog(Context context, String title, String positiveLabel,
    		String negativeLabel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String[] items, int checkedItem)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
    	builder.setNegativeButton(negativeLabel, negativeListener);
    	builder.setPositiveButton(positiveLabel, positiveListener);
    	// With no item listener, the positive listener can read the chosen index from the dialog's
    	// list view, which starts checked at checkedItem.
    	builder.setSingleChoiceItems(items, checkedItem, null);
    	builder.show();
    }

    /**
     * Builds and shows a two-button dialog in one step, and the caller's listeners receive the
     * button clicks.
     */
    public static void showConfirmDialog(Context context, String title, String message,
    		String positiveLabel, String negativeLabel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setNegativeButton(negativeLabel, negativeListener);
    	builder.setPositiveButton(positiveLabel, positiveListener);
    	builder.show();
    }

    public static void setUnderlineLink(TextView textView, String title,
    		String message, Context context)
    {
    	// Bitwise OR adds the underline while keeping the view's other paint flags.
    	textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | textView.getPaintFlags());
    	// A click on the text hands the title and message to a MessageDialogListener.
    	textView.setOnClickListener(new MessageDialogListener(context, title, message));
    }

    public static boolean isNonZero(long paramLong)
    {
    	return paramLong != 0L;
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi network info is unavailable, and
     * otherwise whether that network is connected.
     */
    public static boolean isWifiConnected(Context paramContext)
    {
    	boolean retValue = false;
    	NetworkInfo wifi;
    	ConnectivityManager connManager = (ConnectivityManager) paramContext
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connManager != null)
    	{
    		wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	}
    	else
    	{
    		wifi = null;
    	}
    	
    	if (wifi == null)
    	{
    		retValue = false;
    	}
    	else
    	{
    		retValue = wifi.isConnected();
    	}
    	
        return retValue;
    }
    
	/**
	 * Runs "service call notification 6" for the package in a root shell,
	 * skipping this app and names containing ':'.
	 */
    public static boolean disableNotificationsForPackage(Context paramContext, String pkgName)
    {
    	// False when RootUtils.isRooted() is false or any step throws.
    	boolean retValue = false;
    	
    	if (RootUtils.isRooted())
    	{
    		try
    		{
    			PackageManager localPackageManager = paramContext.getPackageManager();
    			int uid = localPackageManager.getApplicationInfo(pkgName, 0).uid;
    			// The uid is looked up first, so a package that is not installed throws
    			// NameNotFoundException and no command is built or run.
    			String command = "service call notification 6 s16 " + pkgName + " i32 " + uid + " i32 0";
    			
    			CommandOutput shellCommand = new CommandOutput(0, command);

    			// The listed package name and names containing ':' skip the shell step, yet the
    			// method still returns true for them.
    			if (!pkgName.equals("info.selmevia.android.notificationCenter") && !pkgName.contains(":"))
    			{
    				RootUtils.openShell(true).add(shellCommand).waitFor();
    			}
    			retValue = true;
    		}
    		catch (PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		catch (InterruptedException e)
    		{
    			e.printStackTrace();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    		catch (TimeoutException e)
    		{
    			e.printStackTrace();
    		}
    		catch (RootException e)
    		{
    			e.printStackTrace();
    		}
    		
    	}
        return retValue;
    }
	
	/**
	 * Check if the package exists.
	 */
	public static boolean isPackageInstalled(String packagename, Context paramContext) 
	{
	    PackageManager pm = paramContext.getPackageManager();
	    boolean retValid = true;
	    try 
	    {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	    	retValid = false;
	    }
	    return retValid;
	}
	
	/**
	 * Check if two dates are less than a second apart.
	 */
	public static boolean isSameSecond(Date dt1, Date dt2)
	{
		boolean isSame = false;
		
		if (dt1 != null && dt2 != null)
		{
			// Integer division truncates toward zero, so only gaps under 1000 ms pass. A gap of
			// 999 ms gives 0 and counts as the same second, 1000 ms gives 1 and does not, and a
			// null for either date gives false.
			long diff = (dt1.getTime() - dt2.getTime())/1000;
			if (Math.abs(diff) < 1)
			{
				isSame = true;
			}
		}
		
		return isSame;
	}
	
	/**
	 * Get application icon.
	 */
    public static Drawable getAppIcon(String pkgName, Context paramContext)
    {
    	// Returns null when the package is not installed, since no ApplicationInfo is found.
    	PackageManager localPackageManager = paramContext.getPackageManager();
		Drawable icon = null;
		
		ApplicationInfo ai = null;
		try 
		{
			ai = localPackageManager.getApplicationInfo(pkgName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// no icon for a missing package
		}
		
		if (ai != null)
		{
			icon = localPackageManager.getApplicationIcon(ai);
		}
		return icon;  
    }	
    
	/**
	 * Runs "service call notification 6" for this app in a root shell.
	 */
    public static boolean disableOwnNotifications(Context paramContext)
    {
    	// Sends the same notification 6 call as disableNotificationsForPackage, but for the
    	// context's own package name and without that method's package-name filter.
    	boolean retValue = false;
    	
    	if (RootUtils.isRooted())
    	{
    		try
    		{
    			String packageName = paramContext.getPackageName();
    			PackageManager localPackageManager = paramContext.getPackageManager();
    			int uid = localPackageManager.getApplicationInfo(packageName, 0).uid;
    			String command = "service call notification 6 s16 " + packageName + " i32 " + uid + " i32 0";
    			
    			CommandOutput shellCommand = new CommandOutput(0, command);
    			RootUtils.openShell(true).add(shellCommand).waitFor();
    			retValue = true;
    		}
    		catch (PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		catch (InterruptedException e)
    		{
    			e.printStackTrace();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    		catch (TimeoutException e)
    		{
    			e.printStackTrace();
    		}
    		catch (RootException e)
    		{
    			e.printStackTrace();
    		}
    		
    	}
        return retValue;
    }
    
	/**
	 * Runs "service call notification 8" for the package in a root shell.
	 */
    public static boolean enableNotificationsForPackage(Context paramContext, String pkgName)
    {
    	boolean retValue = false;
    	
    	// Mirrors disableNotificationsForPackage with call code 8 and a final argument of 1, and
    	// without its package-name filter.
    	if (RootUtils.isRooted())
    	{
    		try
    		{
    			PackageManager localPackageManager = paramContext.getPackageManager();
    			int uid = localPackageManager.getApplicationInfo(pkgName, 0).uid;
    			String command = "service call notification 8 s16 " + pkgName + " i32 " + uid + " i32 1";
    			
    			CommandOutput shellCommand = new CommandOutput(0, command);
    			RootUtils.openShell(true).add(shellCommand).waitFor();
    			retValue = true;
    		}
    		catch (PackageManager.NameNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		catch (InterruptedException e)
    		{
    			e.printStackTrace();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    		catch (TimeoutException e)
    		{
    			e.printStackTrace();
    		}
    		catch (RootException e)
    		{
    			e.printStackTrace();
    		}
    		
    	}
        return retValue;
    }
    
    /**
     * Return app version name
     */
    public static String getAppVersionName(Context paramContext)
    {
    	// Starts as an empty string, which is returned when this app's package info cannot be
    	// found.
    	String versionName = "";
    	PackageInfo pkgInfo = null;
		try 
		{
			pkgInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
	    	versionName = pkgInfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}

     	return versionName;
    }
    
}
