/*
 * Saves purchase receipts in a private SharedPreferences file named by saveTag. Each receipt is
 * stored as a string under its request id, and the set of ids is kept as one pipe-joined string
 * under "REQUEST_IDS". addReceipt records the id and then the receipt; removeReceipt deletes them
 * in the reverse order. The preferences handle is loaded lazily and cached. putStringSet and
 * putInt use the cached field without loading it, so a read must happen first; addRequestId and
 * removeRequestId meet this by reading the set before writing.
 */
package com.brilano.payment.v1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class ReceiptRecords {
    private SharedPreferences savedUserRequestsAndPurchaseReceipts;
    private Activity activity;
    private String saveTag;
    
    public ReceiptRecords(Activity activity, String saveTag)
    {
    	this.activity = activity;
    	this.saveTag = saveTag;
    }

	/**
	 * Read-modify-write of the whole id set, so adding an id twice leaves one entry.
	 */
	private void addRequestId(String requestId) {
        Set<String> allPreviouslyAddedRequestIds = getStringSet("REQUEST_IDS");
        allPreviouslyAddedRequestIds.add(requestId);
        putStringSet("REQUEST_IDS",
            allPreviouslyAddedRequestIds);
    }

    private void removeRequestId(String requestId) {
        Set<String> allRemainingRequestIds = getStringSet("REQUEST_IDS");
        allRemainingRequestIds.remove(requestId);
        putStringSet("REQUEST_IDS", allRemainingRequestIds);
    }

    public Set<String> getAllRequestIds() {
        return getStringSet("REQUEST_IDS");
    }

    /**
     * Request ids must not contain "|", because the id set is joined and split on that character.
     * The id and the receipt are committed separately.
     */
    public void addReceipt(String requestId, String signedData) {
        addRequestId(requestId);
        putString(requestId, signedData);
    }

    public String getReceipt(String requestId) {
        return getString(requestId);
    }

    /**
     * Only the request id matters; a missing receipt or id just leaves the preferences unchanged.
     */
    public void removeReceipt(String requestId) {
        remove(requestId);
        removeRequestId(requestId);
    }
    
    /**
     * The file is opened once, and later calls return the cached instance.
     */
    private SharedPreferences getSavedUserRequestsAndPurchaseReceipts() {
        if (savedUserRequestsAndPurchaseReceipts != null) {
            return savedUserRequestsAndPurchaseReceipts;
        }

        savedUserRequestsAndPurchaseReceipts = activity.getSharedPreferences(saveTag, Context.MODE_PRIVATE);
        return savedUserRequestsAndPurchaseReceipts;
    }

    protected Set<String> getStringSet(String key) {
        return getStringSet(key, new HashSet<String>());
    }

    /**
     * A missing key makes getString return null, which converts to an empty, modifiable set.
     */
    protected Set<String> getStringSet(String key, Set<String> defaultValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return convertPipeDelimitedToList(getString(key));
    }

    /**
     * StringTokenizer skips empty tokens, so "a||b" becomes {a, b}. Element order is not kept.
     */
    private Set<String> convertPipeDelimitedToList(String value) {
        Set<String> values = new HashSet<String>();
        if (value != null && !"".equals(value)) {
            StringTokenizer tokens = new StringTokenizer(value, "|");
            while (tokens.hasMoreTokens()) {
                values.add(tokens.nextToken());
            }
        }
        return values;
    }

    protected void putStringSet(String key, Set<String> value) {
        Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putString(key, convertListToPipeDelimited(value));
        editor.commit();
    }

    /**
     * The HashSet decides iteration order, so {x, y} may be written as "x|y" or "y|x". Null or
     * empty gives "".
     */
    private String convertListToPipeDelimited(Set<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> iter = values.iterator(); iter.hasNext();) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * commit writes synchronously before returning.
     */
    protected void putString(String key, String value) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putString(key, value);
        editor.commit();
    }

    protected int getInt(String key, int defaultValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getInt(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    protected String getString(String key) {
        return getString(key, null);
    }

    protected String getString(String key, String defaultValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getString(key, defaultValue);
    }

    protected boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getBoolean(key,
            defaultValue);
    }

    protected void putBoolean(String key, boolean value) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected void remove(String key) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.remove(key);
        editor.commit();
    }
}
