/*
 * Stores filter rules in a single SQLite table named rule, inside a database also named rule,
 * through an SQLiteOpenHelper at schema version 1. Each data method opens the database, does one
 * insert, query, update or delete, and closes it again before returning, so no connection is kept
 * between calls. Rows map to Rule objects with idpk as rowId, INTEGER flag columns parsed as
 * longs, and dates kept as text. Writes stamp modifyDate with the local time in the pattern
 * yyyy-MM-dd HH:mm:ss, and inserts stamp createDate with that same value.
 */
package info.selmevia.android.notificationCenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RuleDatabase extends SQLiteOpenHelper
{
	/**
	 * Tag for the debug log lines written when the table is created or the version changes.
	 */
	private String logTag = getClass().getName();
	/**
	 * Formats write times in the device's default time zone, and one instance is shared by all
	 * writes.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    public RuleDatabase(Context paramContext)
    {
    	// Passes database name rule, the default cursor factory and version 1. onCreate runs when
    	// the database file is first created, and onUpgrade runs only if this version number is
    	// raised.
    	super(paramContext, "rule", null, 1);
    }

    /**
     * Writes every Rule field except rowId, letting idpk autoincrement. Returns the new row id, or
     * -1 when SQLite inserts nothing.
     */
    public final long insertRule(Rule paramRule)
    {
    	Date now = new Date();
    	SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", paramRule.name);
        contentValues.put("contain", paramRule.contain);
        contentValues.put("noContain", paramRule.noContain);
        contentValues.put("fromTime", paramRule.fromTime);
        contentValues.put("toTime", paramRule.toTime);
        contentValues.put("pkname", paramRule.pkName);
        contentValues.put("counterNum", paramRule.counterNum);
        contentValues.put("isOnGoingNum", paramRule.isOnGoingNum);
        contentValues.put("isRegularNum", paramRule.isRegularNum);
        contentValues.put("isCaseSensitiveNum", paramRule.isCaseSensitiveNum);
        contentValues.put("isEnableNum", paramRule.isEnableNum);
        contentValues.put("action", paramRule.action);
        contentValues.put("tag", paramRule.tag);
        contentValues.put("xml", paramRule.xml);
        // Both dates come from the same Date, so a new row's createDate equals its modifyDate.
        contentValues.put("modifyDate", dateFormat.format(now));
        contentValues.put("createDate", dateFormat.format(now));
        // The explicit createDate overrides the column's CURRENT_TIMESTAMP default.
        long r = writableDatabase.insert("rule", null, contentValues);
        writableDatabase.close();
        return r;
    }

    /**
     * Looks up one row by idpk and returns it as a Rule, or null when no row matches or the query
     * gives no cursor.
     */
    public final Rule getRule(int paramInt)
    {
    	Rule localRule = null;
    	SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        // The id is passed as a bound argument rather than spliced into the selection.
        Cursor localCursor = localSQLiteDatabase.query("rule",
        		new String[] { "idpk", "name", "contain", "noContain",
			           "fromTime", "toTime", "pkname", "counterNum", "isOnGoingNum", "isRegularNum", "isCaseSensitiveNum", "isEnableNum", "action", "tag", "xml",
			           "createDate", "modifyDate" }, "idpk=?", 
			           new String[] { String.valueOf(paramInt) }, null, null, null, null);

        // These defaults are read only when a row is found, and in that case every one is
        // overwritten first.
        String myIdPk = "";
        String myName = "";
        String myContain = "";
        String myNoContain = "";
        String myFromTime = "";
        String myToTime = "";
        String myPkName = "";
        String myCounterNum = "";
        String myIsOnGoingNum = "";
        String myIsRegularNum = "";
        String myIsCaseSensitiveNum = "";
        String myIsEnableNum = "";
        String myAction = "";
        String myTag = "";
        String myXml = "";
        
        // A non-null cursor is closed on both branches, and the database is closed on every path.
        if (localCursor != null)
        {
        	// An empty result closes the cursor and database and leaves localRule null.
        	if (!localCursor.moveToFirst())
        	{
        		localCursor.close();
        		localSQLiteDatabase.close();
        	}
        	else
        	{
        		// Indexes are resolved by column name, so the order of the query's column list
        		// does not matter.
        		int columnIndex_idPk = localCursor.getColumnIndex("idpk");
        		int columnIndex_name = localCursor.getColumnIndex("name");
        		int columnIndex_contain = localCursor.getColumnIndex("contain");
        		int columnIndex_noContain = localCursor.getColumnIndex("noContain");
        		int columnIndex_fromTime = localCursor.getColumnIndex("fromTime");
        		int columnIndex_toTime = localCursor.getColumnIndex("toTime");
        		int columnIndex_pkName = localCursor.getColumnIndex("pkname");
        		int columnIndex_counterNum = localCursor.getColumnIndex("counterNum");
        		int columnIndex_isOnGoingNum = localCursor.getColumnIndex("isOnGoingNum");
        		int columnIndex_isRegularNum = localCursor.getColumnIndex("isRegularNum");
        		int columnIndex_isCaseSensitiveNum = localCursor.getColumnIndex("isCaseSensitiveNum");
        		int columnIndex_isEnableNum = localCursor.getColumnIndex("isEnableNum");
        		int columnIndex_action = localCursor.getColumnIndex("action");
        		int columnIndex_tag = localCursor.getColumnIndex("tag");
        		int columnIndex_xml = localCursor.getColumnIndex("xml");
        		int columnIndex_createDate = localCursor.getColumnIndex("createDate");
        		int columnIndex_modifyDate = localCursor.getColumnIndex("modifyDate");
        		
        		// getString on an INTEGER column returns its text form, so 3 becomes "3" before it
        		// is parsed below.
        		myIdPk = localCursor.getString(columnIndex_idPk);
        		myName = localCursor.getString(columnIndex_name);
        		myContain = localCursor.getString(columnIndex_contain);
        		myNoContain = localCursor.getString(columnIndex_noContain);
        		myFromTime = localCursor.getString(columnIndex_fromTime);
        		myToTime = localCursor.getString(columnIndex_toTime);
        		myPkName = localCursor.getString(columnIndex_pkName);
        		myCounterNum = localCursor.getString(columnIndex_counterNum);
        		myIsOnGoingNum = localCursor.getString(columnIndex_isOnGoingNum);
        		myIsRegularNum = localCursor.getString(columnIndex_isRegularNum);
        		myIsCaseSensitiveNum = localCursor.getString(columnIndex_isCaseSensitiveNum);
        		myIsEnableNum = localCursor.getString(columnIndex_isEnableNum);
        		myAction = localCursor.getString(columnIndex_action);
        		myTag = localCursor.getString(columnIndex_tag);
        		myXml = localCursor.getString(columnIndex_xml);
        		String myCreateDate = localCursor.getString(columnIndex_createDate);
        		String myModifyDate = localCursor.getString(columnIndex_modifyDate);
        		
        		// Numeric columns are read as strings and parsed, so a NULL in any of them throws
        		// NumberFormatException instead of returning a rule.
        		localRule = new Rule(Integer.parseInt(myIdPk), myName, myContain, myNoContain,
        				myFromTime, myToTime, myPkName, Long.parseLong(myCounterNum), Long.parseLong(myIsOnGoingNum), Long.parseLong(myIsRegularNum),
        				Long.parseLong(myIsCaseSensitiveNum), Long.parseLong(myIsEnableNum), myAction, myTag, myXml, myCreateDate, myModifyDate);
        		
        		localCursor.close();
        		localSQLiteDatabase.close();
        	}        
        }
        else
        {
        	localSQLiteDatabase.close();
        }

        return localRule;
    }

    /**
     * Returns every row of the table as a Rule in the order SQLite yields them, with no sorting.
     * An empty table gives an empty list.
     */
    public final List getAllRules()
    {
    	List localArrayList = new ArrayList();
    	SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        // SELECT * returns all columns, so the name lookups below find the same columns that
        // getRule requests explicitly.
        Cursor localCursor = localSQLiteDatabase.rawQuery("SELECT * FROM rule", null);

        String myIdPk;
    	String myName;
    	String myContain;
    	String myNoContain;
    	String myFromTime;
    	String myToTime;
        String myPkName;
        String myCounterNum;
        String myIsOnGoingNum;
        String myIsRegularNum;
        String myIsCaseSensitiveNum;
        String myIsEnableNum;
        String myAction;
        String myTag;
        String myXml;
        String myCreateDate;
        String myModifyDate;
        
        Rule localRule = null;
        // moveToFirst is false for an empty table, which skips the loop. Otherwise the do-while
        // visits each row once.
        if (localCursor.moveToFirst())
            do
            {
        		int columnIndex_idPk = localCursor.getColumnIndex("idpk");
        		int columnIndex_name = localCursor.getColumnIndex("name");
        		int columnIndex_contain = localCursor.getColumnIndex("contain");
        		int columnIndex_noContain = localCursor.getColumnIndex("noContain");
        		int columnIndex_fromTime = localCursor.getColumnIndex("fromTime");
        		int columnIndex_toTime = localCursor.getColumnIndex("toTime");
        		int columnIndex_pkname = localCursor.getColumnIndex("pkname");
        		int columnIndex_counterNum = localCursor.getColumnIndex("counterNum");
        		int columnIndex_isOnGoingNum = localCursor.getColumnIndex("isOnGoingNum");
        		int columnIndex_isRegularNum = localCursor.getColumnIndex("isRegularNum");
        		int columnIndex_isCaseSensitiveNum = localCursor.getColumnIndex("isCaseSensitiveNum");
        		int columnIndex_isEnableNum = localCursor.getColumnIndex("isEnableNum");
        		int columnIndex_action = localCursor.getColumnIndex("action");
        		int columnIndex_tag = localCursor.getColumnIndex("tag");
        		int columnIndex_xml = localCursor.getColumnIndex("xml");
        		int columnIndex_createDate = localCursor.getColumnIndex("createDate");
        		int columnIndex_modifyDate = localCursor.getColumnIndex("modifyDate");
        		
        		myIdPk = localCursor.getString(columnIndex_idPk);
        		myName = localCursor.getString(columnIndex_name);
        		myContain = localCursor.getString(columnIndex_contain);
        		myNoContain = localCursor.getString(columnIndex_noContain);
        		myFromTime = localCursor.getString(columnIndex_fromTime);
        		myToTime = localCursor.getString(columnIndex_toTime);
        		myPkName = localCursor.getString(columnIndex_pkname);
        		myCounterNum = localCursor.getString(columnIndex_counterNum);
        		myIsOnGoingNum = localCursor.getString(columnIndex_isOnGoingNum);
        		myIsRegularNum = localCursor.getString(columnIndex_isRegularNum);
        		myIsCaseSensitiveNum = localCursor.getString(columnIndex_isCaseSensitiveNum);
        		myIsEnableNum = localCursor.getString(columnIndex_isEnableNum);
        		myAction = localCursor.getString(columnIndex_action);
        		myTag = localCursor.getString(columnIndex_tag);
        		myXml = localCursor.getString(columnIndex_xml);
        		myCreateDate = localCursor.getString(columnIndex_createDate);
        		myModifyDate = localCursor.getString(columnIndex_modifyDate);
                
                // Unlike getRule, this path fills a blank Rule field by field and discards
                // createDate and modifyDate.
                localRule = new Rule();
                localRule.rowId = Integer.parseInt(myIdPk);
                localRule.name = myName;
                localRule.contain = myContain;
                localRule.noContain = myNoContain;
                localRule.fromTime = myFromTime;
                localRule.toTime = myToTime;
                localRule.pkName = myPkName;
                // As in getRule, a NULL numeric column makes these parses throw
                // NumberFormatException.
                localRule.counterNum = Long.parseLong(myCounterNum);
                localRule.isOnGoingNum = Long.parseLong(myIsOnGoingNum);
                localRule.isRegularNum = Long.parseLong(myIsRegularNum);
                localRule.isCaseSensitiveNum = Long.parseLong(myIsCaseSensitiveNum);
                localRule.isEnableNum = Long.parseLong(myIsEnableNum);
                localRule.action = myAction;
                localRule.tag= myTag;
                localRule.xml = myXml;
                
                // Each row gets a fresh Rule, so list entries never share an object.
                localArrayList.add(localRule);
            } while (localCursor.moveToNext());
        
        localCursor.close();
        localSQLiteDatabase.close();
        
        return localArrayList;
    }

    /**
     * Overwrites every stored field of the row whose idpk equals rule.rowId. Returns how many rows
     * changed: 1 on a match, or 0 when the id is unknown.
     */
    public final int updateRule(Rule paramRule)
    {
    	Date now = new Date();
    	SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("name", paramRule.name);
        contentValues.put("contain", paramRule.contain);
        contentValues.put("noContain", paramRule.noContain);
        contentValues.put("fromTime", paramRule.fromTime);
        contentValues.put("toTime", paramRule.toTime);
        contentValues.put("pkname", paramRule.pkName);
        contentValues.put("counterNum", paramRule.counterNum);
        contentValues.put("isOnGoingNum", paramRule.isOnGoingNum);
        contentValues.put("isRegularNum", paramRule.isRegularNum);
        contentValues.put("isCaseSensitiveNum", paramRule.isCaseSensitiveNum);
        contentValues.put("isEnableNum", paramRule.isEnableNum);
        contentValues.put("action", paramRule.action);
        contentValues.put("tag", paramRule.tag);
        contentValues.put("xml", paramRule.xml);
        // Only modifyDate is refreshed, and createDate keeps its insert-time value.
        contentValues.put("modifyDate", dateFormat.format(now));
        // The id goes in as a bound argument, matching the lookup in getRule.
        int i = localSQLiteDatabase.update("rule", contentValues,
				"idpk=?", new String[] { String.valueOf(paramRule.rowId) });
        localSQLiteDatabase.close();
        return i;
    }

    /**
     * Deletes by rowId alone, so other fields of the passed Rule are not read, and an unknown id
     * deletes nothing.
     */
    public final void deleteRule(Rule rule)
    {
    	SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
        localSQLiteDatabase.delete("rule",
        		"idpk=?", new String[] { String.valueOf(rule.rowId) });
        localSQLiteDatabase.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
    	// Column names here must match the strings used in every ContentValues put and cursor
    	// lookup above. idpk autoincrements, and when a write leaves createDate out it falls back
    	// to CURRENT_TIMESTAMP, which SQLite records in UTC.
    	String sql = "CREATE TABLE rule ("
				+ "idpk INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT, "
				+ "contain TEXT, "
				+ "noContain TEXT, "
				+ "fromTime TEXT, "
				+ "toTime TEXT, "
				+ "pkname TEXT, "
				+ "counterNum INTEGER, "
    			+ "isOnGoingNum INTEGER, "
    			+ "isRegularNum INTEGER, "
    			+ "isCaseSensitiveNum INTEGER, "
    			+ "isEnableNum INTEGER, "
				+ "action TEXT, "
				+ "tag TEXT, "
				+ "xml TEXT, "
				+ "createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
				+ "modifyDate TIMESTAMP );";
    	// Creates the table when the helper first opens a database file that does not yet exist.
    	paramSQLiteDatabase.execSQL(sql);
    	Log.d(logTag, "Creating DB...");
    }

    /**
     * Runs when the constructor's version number exceeds the stored one, and here it only logs,
     * leaving the table as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
    	Log.d(logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
    }
}
