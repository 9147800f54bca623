package com.aldatro.tucked_g.core.icon;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import com.aldatro.tucked_g.ThemeApp;

import java.util.HashMap;

/**
 * Read-only lookups on the "icon" full-text table. Both lookups return null instead of an empty
 * cursor.
 */
public class IconDatabase {
	
	private static final String TAG = "IconDatabase";
	
	public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String KEY_ICON = SearchManager.SUGGEST_COLUMN_ICON_1;
	
	private static final String FTS_VIRTUAL_TABLE = "icon";
	
	 public IconLoadHelper mDbHelper;
	 
	 /**
	  * The FTS table has no _id column, so _id and the suggestion id and data columns are aliased
	  * to rowid. Requested columns are resolved through this map.
	  */
	 private static final HashMap<String,String> mColumnMap = buildColumnMap();
	 
	 private static HashMap<String,String> buildColumnMap() {
		 Log.i(TAG,"buildColumnMap");
		 
		 HashMap<String,String> map = new HashMap<String,String>();
	     map.put(KEY_WORD, KEY_WORD);
	     map.put(KEY_ICON, KEY_ICON);
	     map.put(BaseColumns._ID, "rowid AS " +
	    		 BaseColumns._ID);
	     // The search framework appends this id to the intent data, which lets a picked suggestion
	     // be read back through getWord.
	     map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
	    		 SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
	     map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
	    		 SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
	     map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, "rowid AS " + 
	    		 SearchManager.SUGGEST_COLUMN_INTENT_DATA);
	     
	     return map;
	 }
	    
	 public IconDatabase(Context context) {
		 Log.i(TAG,"IconDatabase");
		 
		 // This only keeps the shared helper. Queries run on ThemeApp.getIconDatabase().
		 mDbHelper = IconLoadHelper.getInstance(context);
	 }
	 
	 //Return a cursor at a row in the database for a certain position query
	 /**
     * Returns a Cursor over icon that matches given rowId
     * This method can be used to validate the existence of a row based on rowId
     *
     * @param rowId to look for
     * @param columns the values of the columns to be returned
     * @return Cursor over icon that match, or null if none found
     */
	public Cursor getWord(String rowId, String[] columns) {
		Log.i(TAG,"getWord");
		Log.i(TAG,rowId);
		 
		 // rowId is bound as an argument, not spliced into the SQL.
		 String selection = "rowid = ?";
		 String[] selectionArgs = new String[] {rowId};
		 
		 return query(selection, selectionArgs, columns);
		 
		 //This builds a query that looks like:
		 //SELECT <columns> FROM <table> WHERE rowid = <rowId>
	}
	
	/**
     * Returns a Cursor over the icons whose word starts with the given query
     *
     * @param query the prefix to match
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to the first match, or null if not found.
     */
	public Cursor getWordMatches(String query, String[] columns) {
		
		Log.i(TAG,"getWordMatches");
		Log.i(TAG,query);
		
		String selection = KEY_WORD + " MATCH ?";
	    // The trailing "*" makes this a prefix match, so "cam" finds every word starting with
	    // "cam".
	    String[] selectionArgs = new String[] {query+"*"};
	        
	    return query(selection, selectionArgs, columns);

	}
	
	private Cursor query(String selection, String[] selectionArgs, String[] columns) {
		//The Cursor is the rows of the query
		
		Log.i(TAG,"query");
		Log.i(TAG,selection);
		
		//The SQLiteQueryBuilder is a helper class that creates the proper FTS query
		/*****Full Text Search*****/
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(FTS_VIRTUAL_TABLE);
		builder.setProjectionMap(mColumnMap);
		
		//Here the query is sent to the database
		Cursor cursor = builder.query(ThemeApp.getIconDatabase(), columns, selection, selectionArgs, null, null, null);

		Log.i(TAG,selection);
		
		//No cursor, return null
		if(cursor == null)
			return null;
		//Return null on an empty set
		else if(!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		
		return cursor;
	}

}
