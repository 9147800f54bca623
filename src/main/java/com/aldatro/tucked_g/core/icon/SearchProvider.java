/*
 * Serves icon search through a content provider: query matches the URI against four patterns and
 * routes each to an IconDatabase lookup on the fts table. Listing and suggestion queries take the
 * typed text from selectionArgs[0], lower-case it and run a prefix match. Single-row and
 * shortcut-refresh queries take the row id from the last path segment. getType maps the same
 * patterns to MIME types, while insert, delete and update throw. The constructor registers the
 * authority and mode with the recent-suggestions base class, although query is fully overridden
 * here.
 */
package com.aldatro.tucked_g.core.icon;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public class SearchProvider extends SearchRecentSuggestionsProvider {
	
	public static final String TAG = "SearchProvider";
		
	/**
	 * DATABASE_MODE_QUERIES makes the recent-suggestions base class record queries only, with no
	 * second display line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	/**
	 * This must match the authority the provider is registered under. CONTENT_URI and the
	 * UriMatcher are built from it when the class loads, so reassigning this non-final field later
	 * does not change them.
	 */
	public static String AUTHORITY = "com.aldatro.tucked_g.core.icon.SearchProvider";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/icons");
	
	public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
			"/vnd.example.android.searchabledict";
	
	public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
			"/vnd.example.android.searchabledict";
	
	/**
	 * Codes returned by sURIMatcher.match; query and getType both switch on them, so a new pattern
	 * needs a case in each.
	 */
	private static final int SEARCH_WORDS = 0;
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;
	
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	private IconDatabase mIcons;
	
	private static UriMatcher buildUriMatcher() {
		Log.i(TAG, "buildUriMatcher");

        // icons/# accepts only a numeric last segment, and each suggest path is registered with
        // and without a trailing segment, so both forms map to the same code.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/icons */
        matcher.addURI(AUTHORITY, "icons", SEARCH_WORDS);
        
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/icons/2 */
        matcher.addURI(AUTHORITY, "icons/#", GET_WORD);
        
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/search_suggest_query */
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/search_suggest_query/* */
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/search_suggest_shortcut */
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        
        /* This URI is content://com.aldatro.tucked_g.core.icon.SearchProvider/search_suggest_shortcut/* */
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        
        return matcher;
	}
	
    @Override
    public boolean onCreate() {
    	Log.i(TAG, "onCreate");
        // IconDatabase fetches the shared IconLoadHelper, but its queries run on the database that
        // ThemeApp.getIconDatabase returns.
        mIcons = new IconDatabase(getContext());
        return true;
    }
    
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Log.i(TAG,"query");
		
		//Uses the UriMatcher to determine what kind of query should be performed:
		switch (sURIMatcher.match(uri)) {
	        case SEARCH_SUGGEST:
	        	//Get the suggestions that match the typed text
	        	if (selectionArgs == null) {
	        		// The typed text must arrive as selectionArgs[0]; a null array is rejected
	        		// here before any lookup runs.
	        		throw new IllegalArgumentException(
	                    "selectionArgs must be provided for the Uri: " + uri);
	        	}
	        	return getSuggestions(selectionArgs[0]);
	        	
	        case GET_WORD:
	        	//If a word has been selected return that 
	        	return getWord(uri);
	        	
	        case REFRESH_SHORTCUT:
	        	//Refresh a suggestion shortcut
	        	return refreshShortcut(uri);
	        	
	        case SEARCH_WORDS:
	        	//This is from the search
	        	if (selectionArgs == null) {
	                throw new IllegalArgumentException(
	                    "selectionArgs must be provided for the Uri: " + uri);
	            }
	            return search(selectionArgs[0]);
	            
	        default:
	        	throw new IllegalArgumentException("Unknown Uri: " + uri);
	    }
		
	}
	
	/**
	 * Asks IconDatabase for a prefix match, so typing cal becomes MATCH 'cal*'. The intent data id
	 * column is a rowid alias, so a picked suggestion carries its row number. Returns null when
	 * nothing matches.
	 */
	private Cursor getSuggestions(String query) {
		Log.i(TAG,"getSuggestions");
		
		Log.i(TAG,query);
		
		//Lower case with the default locale
		//(Remember that different devices can have different locales)
		query = query.toLowerCase();
		String[] columns = new String[] {BaseColumns._ID,
			    IconDatabase.KEY_WORD,
			    IconDatabase.KEY_ICON,
			    SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
		
		return mIcons.getWordMatches(query, columns);
	}

	private Cursor search(String query) {
		Log.i(TAG,"search");
		
		query = query.toLowerCase();
	    String[] columns = new String[] {BaseColumns._ID,
	            IconDatabase.KEY_WORD,
	            IconDatabase.KEY_ICON};
	        
	    return mIcons.getWordMatches(query, columns);
	}
	
	/**
	 * For .../icons/7 the last segment 7 becomes the rowid argument; the result is null when no
	 * row has that id.
	 */
	private Cursor getWord(Uri uri) {
		Log.i(TAG,"getWord");
		
		String rowId = uri.getLastPathSegment();
	    String[] columns = new String[] {
	    	IconDatabase.KEY_WORD, //suggest_text_1
	    	IconDatabase.KEY_ICON}; //suggest_icon_1
	        
	    return mIcons.getWord(rowId, columns);
	}
	
	/**
	 * Adds the shortcut id and intent data id columns, both rowid aliases, so the refreshed
	 * shortcut still points at the same row.
	 */
	private Cursor refreshShortcut(Uri uri) {
		Log.i(TAG,"refreshShortcut");
		
		String rowId = uri.getLastPathSegment();
	    String[] columns = new String[] {
	    	BaseColumns._ID,
	    	IconDatabase.KEY_WORD,
	    	IconDatabase.KEY_ICON,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
	        
	    return mIcons.getWord(rowId, columns);
	}
	
	@Override
	public String getType(Uri uri) {
		Log.i(TAG,"getType");
		
		// Uses the same codes as query, so each URI that query accepts has a MIME type; any other
		// URI throws.
		switch (sURIMatcher.match(uri)) {
        case SEARCH_WORDS:
            return WORDS_MIME_TYPE;
        case GET_WORD:
            return DEFINITION_MIME_TYPE;
        case SEARCH_SUGGEST:
            return SearchManager.SUGGEST_MIME_TYPE;
        case REFRESH_SHORTCUT:
            return SearchManager.SHORTCUT_MIME_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only: rows are written only by IconLoadHelper when the database is
		// created or upgraded.
		Log.i(TAG,"insert");
		
		//Insertion is not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.i(TAG,"delete");
		
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.i(TAG,"update");
		
		throw new UnsupportedOperationException();
	}

	public SearchProvider() {
		// Both static fields are set when the class loads, so they hold their values before any
		// instance exists.
		setupSuggestions(AUTHORITY, MODE);
    }

}
