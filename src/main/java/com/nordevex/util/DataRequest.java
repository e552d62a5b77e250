package com.nordevex.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.nordevex.provider.ActivityProvider;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class DataRequest {

	private SharedPreferences sprefs;

	private DataRequest(SharedPreferences sprefs) {
		this.sprefs = sprefs;
	}
	
	/**
	 * Returns an instance backed by the default SharedPreferences of the application.
	 * */
	public static DataRequest getInstance(){
		return new DataRequest(PreferenceManager.getDefaultSharedPreferences(ActivityProvider.context));
	}
	
	/**
	 * Returns an instance backed by the private SharedPreferences file with the given name.
	 * */
	public static DataRequest getInstance(String name) {
		return new DataRequest(ActivityProvider.context.getSharedPreferences(name, Activity.MODE_PRIVATE));
	}
	
	/**
	 * Get String value if exists, else returns defValue.
	 * */
	public String getString(String key, String defValue){
		return sprefs.getString(key, defValue);
	}
	
	/**
	 * Stores a String value.
	 * */
	public boolean putString(String key, String value){
		Editor e = sprefs.edit();
		e.putString(key, value);
		return e.commit();
	}
	/**
	 * Get Boolean value if exists, else returns defValue.
	 * */
	public boolean getBoolean(String key, boolean defValue){
		// Any stored text other than "true", ignoring case, reads as false.
		return Boolean.valueOf(getString(key, String.valueOf(defValue)));
	}
	
	/**
	 * Stores a Boolean value.
	 * */
	public boolean putBoolean(String key, boolean value){
		return putString(key, String.valueOf(value));
	}
	
	/**
	 * Get Integer value if exists, else returns defValue.
	 * */
	public int getInt(String key, int defValue){
		// Numbers are kept as decimal strings; a stored non-numeric string throws
		// NumberFormatException.
		return Integer.valueOf(getString(key, String.valueOf(defValue)));
	}
	
	/**
	 * Stores an Integer value.
	 * */
	public boolean putInt(String key, int value){
		return putString(key, String.valueOf(value));
	}
	
	/**
	 * Get Long value if exists, else returns defValue.
	 * */
	public long getLong(String key, long defValue){
		return Long.valueOf(getString(key, String.valueOf(defValue)));
	}
	
	/**
	 * Stores a Long value.
	 * */
	public boolean putLong(String key, long value){
		return putString(key, String.valueOf(value));
	}
	
	/**
	 * Get Set<String> if exists, else returns defValue.
	 * A stored value that is not a JSON array is returned as a single element.
	 * */
	public Set<String> getStringSet(String key, Set<String> defValue){
		String storedText = sprefs.getString(key, "");
		
		// An empty stored string counts as absent and yields defValue.
		if(storedText.length() > 0)
		{
			Set<String> result = new HashSet<String>();
			try {
				JSONArray jArray = new JSONArray(storedText);
				
				for(int i=0;i<jArray.length();i++)
					result.add(jArray.getString(i));
			} catch (JSONException e) {
				// Non-JSON text, e.g. "abc", becomes the one-element set {"abc"}.
				result.add(storedText);
			}
			defValue = result;
		}

		return defValue;
	}
	
	/**
	 * Stores a Set<String> value.
	 * */
	public boolean putStringSet(String key, Set<String> value){
		
		Editor e = sprefs.edit();
		
		JSONArray jArray = new JSONArray();
		
		for(String v: value)
			jArray.put(v);
		
		e.putString(key, jArray.toString());
		
		return e.commit();
	}
	
	/**
	 * Removes the value stored for the specified key.
	 * */
	public boolean remove(String key){
		Editor e = sprefs.edit();
		e.remove(key);
		return e.commit();
	}
	
	/**
	 * Returns the next value of the sequence stored for the specified key
	 * (starting at 1) and advances the stored value.
	 * */
	public int getSequence(String key){
		
		// Keys used here hold a native int, unlike the string-encoded values of getInt, so read
		// them only through this method; getString on such a key throws ClassCastException.
		int sequence = sprefs.getInt(key, 1);
		
		// A stored 0 or negative value restarts at 1; after Integer.MAX_VALUE the stored value
		// wraps to Integer.MIN_VALUE, so the following call returns 1.
		if(sequence < 1)
			sequence = 1;
		
		Editor e = sprefs.edit();
		e.putInt(key, sequence+1);
		e.commit();
		
		return sequence;
	}
}
