/*
 * Maps the Parse class "ZenPnUser" to typed accessors for a user id, a paid flag, a current level,
 * and a list of installs. Setters write only when the value actually changes. The static getters
 * expose the field names so that other code can build queries on them.
 */
package com.brilano.pn;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("ZenPnUser")
public class ZenPnUser extends ParseObject {
	private final static String userIdFieldName = "userId";
	private final static String isPaidFieldName = "isPaid";
	private final static String currentLevelFieldName = "currentLevel";
	private final static String installsFieldName = "installs";
	
	/**
	 * Exposed through getUserIdOfGuest for comparison with the stored user id.
	 */
	private final static String userIdOfGuest = "guest";
	
	public String getUserId() {
		return getString(userIdFieldName);
	}
	public void setUserId(String value) {
		setterImplementation(userIdFieldName, value);
	}
	
	public boolean getIsPaid() {
		// Relies on ParseObject defaults when the field is unset.
		return getBoolean(isPaidFieldName);
	}
	public void setIsPaid(Boolean value) {
		setterImplementation(isPaidFieldName, value);
	}
	
	public int getCurrentLevel() {
		return getInt(currentLevelFieldName);
	}
	public void setCurrentLevel(Integer value) {
		setterImplementation(currentLevelFieldName, value);
	}
	
	public List<String> getInstalls() {
		return getList(installsFieldName);
	}
	public void addInstall(String value) {
		// add value to the list only if it is not already there
		addUnique(installsFieldName, value);
	}
	
	/**
	 * Puts the value only when the key is absent or the stored value differs under equals, so
	 * setting the same value again does nothing.
	 */
	private void setterImplementation(String key, Object value) {
		if (!containsKey(key) || !get(key).equals(value))
			put(key, value);
	}

	public static String getCurrentLevelFieldName() {
		return currentLevelFieldName;
	}
	public static String getInstallsFieldName() {
		return installsFieldName;
	}
	public static String getIsPaidFieldName() {
		return isPaidFieldName;
	}
	public static String getUserIdFieldName() {
		return userIdFieldName;
	}
	public static String getUserIdOfGuest() {
		return userIdOfGuest;
	}
}
