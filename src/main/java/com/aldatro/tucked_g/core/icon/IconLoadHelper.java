/*
 * Creates a SQLite fts3 table named icon that maps each icon's display name to its drawable
 * resource id, and shares one helper per process through getInstance. The first time the database
 * is opened, onCreate builds the table and loadallWords fills it from the icon_pack and
 * icon_pack_names arrays, paired by index. A version change drops the table and rebuilds it the
 * same way.
 */
package com.aldatro.tucked_g.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.aldatro.tucked_g.R;
import com.aldatro.tucked_g.ThemeApp;

import java.io.IOException;

public class IconLoadHelper extends SQLiteOpenHelper {
	private static final String TAG = "iconLoadHelper";
	
    public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_ICON = SearchManager.SUGGEST_COLUMN_ICON_1;
	
	private static final String DATABASE_NAME = "tucked_g_icons";
	
	private static final String FTS_VIRTUAL_TABLE = "icon";
    private static final int DATABASE_VERSION = 61;
    
    private static IconLoadHelper sInstance;
    private SQLiteDatabase mDatabase;
    
    private static final String FTS_TABLE_CREATE =
    		"CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE + " USING fts3(" + 
    	    KEY_WORD + ", " +
    		KEY_ICON + ");";
        
    /**
     * Built lazily from the application context, so the shared helper never keeps an Activity
     * alive.
     */
    public static IconLoadHelper getInstance(Context context) {
    	if (sInstance == null) {
    		sInstance = new IconLoadHelper(context.getApplicationContext());
    	}
    	return sInstance;
    }
    
    public IconLoadHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.w(TAG, FTS_TABLE_CREATE);
    	// addWord inserts through this field, so it works only after onCreate has run on this
    	// instance.
    	mDatabase = db;
    	mDatabase.execSQL(FTS_TABLE_CREATE);
    	loadIcons();
    }
    
    // Fills the table inside onCreate's transaction, so the version is only kept with every icon in it
    private void loadIcons() {
    	Log.i(TAG, "loadIcons");
        try {
        	loadallWords();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    private void loadallWords() throws IOException {
    	Log.i(TAG, "loadallWords");
		
		Context helpContext = ThemeApp.getAppContext();
		
		String[] arrValues = helpContext.getResources().getStringArray(R.array.icon_pack);
		String[] arrNames = helpContext.getResources().getStringArray(R.array.icon_pack_names);
		
		//loop through array and insert the
		//keyword and the icon into the database
		for(int counter = 0; counter < arrValues.length; counter++) {
			
			String tmp = "drawable/"+arrValues[counter];
			// A name with no matching drawable resolves to 0 and its entry is skipped; arrNames
			// must be at least as long as arrValues, since both are read at the same index.
			int id = helpContext.getResources().getIdentifier(tmp, null, helpContext.getPackageName());
			if(id != 0) {
				addWord(arrNames[counter], id);
			}
		}
    }
    
    public long addWord(String word, Integer icon) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_WORD, word);
        initialValues.put(KEY_ICON, icon);
        
        return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Every version change discards all rows and regenerates them from the resource arrays.
        db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
        onCreate(db);
	}
	
	public Cursor searchByInputText(int inputText) throws SQLException {
	    Log.i(TAG, "searchByInputText");
	    
	    // The id becomes the MATCH term as text, so 42 gives MATCH '42'; docid is renamed _id in
	    // the result.
	    String query = "SELECT docid as _id," +
	    		KEY_WORD + ", " +
	    		KEY_ICON + " from " + FTS_VIRTUAL_TABLE + " where " + 
	    		KEY_ICON + " MATCH '" + inputText + "';";
	    
	    Cursor mCursor = ThemeApp.getIconDatabase().rawQuery(query, null);
	    
	    // The cursor is returned even when it has no rows, unlike IconDatabase.query, which
	    // returns null in that case.
	    if (mCursor != null) {
	        mCursor.moveToFirst();
	    }
	    return mCursor;
    }
}
