/*
 * Stores purchase receipts in a private SharedPreferences file named by the tag passed to the
 * constructor. Each receipt is kept as a string under its own request id. The set of known ids is
 * kept as one pipe-delimited string under the key "REQUEST_IDS". Adding or removing a receipt
 * updates both the receipt entry and that id index, so getAllRequestIds can list every stored
 * receipt. The preferences object is opened lazily on first use and cached in a field that the
 * generic get and put helpers share.
 */
package com.brilano.paymentsmall.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class ReceiptRecords {
    /**
     * Used as the SharedPreferences file name; it is fixed once the constructor runs.
     */
    private String saveTag = "";
    /**
     * Null until the first call to getSavedUserRequestsAndPurchaseReceipts, which then caches it
     * here.
     */
    private SharedPreferences savedUserRequestsAndPurchaseReceipts;
    private Activity activity;

    public ReceiptRecords(Activity activity, String tag) {
        this.activity = activity;
        saveTag = tag;
    }

    /**
     * Reads the id set before writing it back, and that read is what loads the cached preferences
     * that putStringSet uses. Adding an id already present leaves the set unchanged because it is
     * a Set.
     */
    private void addRequestId(String requestId){
        Set<String> keys = getStringSet("REQUEST_IDS", new HashSet<String>());
        keys.add(requestId);
        putStringSet("REQUEST_IDS", keys);
    }

    /**
     * Removing an id that is not in the set still rewrites the index with the same contents.
     */
    private void removeRequestId(String requestId){
        Set<String> keys = getStringSet("REQUEST_IDS", new HashSet<String>());
        keys.remove(requestId);
        putStringSet("REQUEST_IDS", keys);
    }

    public Set<String> getAllRequestIds(){
        return getStringSet("REQUEST_IDS", new HashSet<String>());
    }

    /**
     * The id goes into the index before the receipt is written, so the index may list an id whose
     * receipt write has not yet happened.
     */
    public void addReceipt(String requestId, String receiptStr){
        addRequestId(requestId);
        putString(requestId, receiptStr);
    }

    /**
     * Returns null when no receipt is stored for this id, because getString defaults to null.
     */
    public String getReceipt(String requestId){
        return getString(requestId);
    }

    /**
     * Deletes the receipt entry first, then drops its id from the index.
     */
    public void removeReceipt(String requestId){
        remove(requestId);
        removeRequestId(requestId);
    }

    /**
     * Lazily opens the preferences file named by saveTag in MODE_PRIVATE, then reuses that same
     * instance on later calls.
     */
    private SharedPreferences getSavedUserRequestsAndPurchaseReceipts() {
        if (savedUserRequestsAndPurchaseReceipts != null) {
            return savedUserRequestsAndPurchaseReceipts;
        }
        savedUserRequestsAndPurchaseReceipts = activity.getSharedPreferences(saveTag, Activity.MODE_PRIVATE);
        return savedUserRequestsAndPurchaseReceipts;
    }

    protected Set<String> getStringSet(String key) {
        return getStringSet(key, new HashSet<String>());
    }

    // Sets are stored as a single pipe-delimited string; the default value is not used.
    protected Set<String> getStringSet(String key, Set<String> defValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return convertPipeDelimitedToList(getString(key));
    }

    /**
     * StringTokenizer skips empty tokens, so "a||b" yields {a, b}, and a null or empty string
     * yields an empty set. An element that itself contains '|' is read back as several elements.
     */
    private Set<String> convertPipeDelimitedToList(String stringValue) {
        Set<String> convertedStringSet = new HashSet<String>();
        if (stringValue == null || "".equals(stringValue)) {
            return convertedStringSet;
        }

        StringTokenizer tokenizer = new StringTokenizer(stringValue, "|");
        while (tokenizer.hasMoreTokens()) {
            convertedStringSet.add(tokenizer.nextToken());
        }
        return convertedStringSet;
    }

    /**
     * Writes with commit, so the value is on disk when this returns. An empty or null set is
     * stored as the empty string.
     */
    protected void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putString(key, convertListToPipeDelimited(values));
        editor.commit();
    }

    /**
     * For example, {"x", "y"} becomes "x|y" or "y|x", depending on the HashSet's iteration order;
     * no trailing pipe is added.
     */
    private String convertListToPipeDelimited(Set<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }

        StringBuilder pipeDelimited = new StringBuilder();
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            pipeDelimited.append(iterator.next());
            
            if (iterator.hasNext()) {
                pipeDelimited.append("|");
            }
        }
        return pipeDelimited.toString();
    }    

    protected void putString(String key, String value) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defValue when the key is absent.
     */
    protected int getInt(String key, int defValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getInt(key, defValue);
    }

    protected void putInt(String key, int value) {
        SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Delegates with a null default, so callers must handle a missing key.
     */
    protected String getString(String key) {
        return getString(key, null);
    }

    protected String getString(String key, String defValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getString(key, defValue);

    }

    /**
     * A missing key reads as false.
     */
    protected boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        return savedUserRequestsAndPurchaseReceipts.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Commits the deletion immediately; removing an absent key has no effect on the other entries.
     */
    protected void remove(String key) {
        savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
        SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
        editor.remove(key);
        editor.commit();
    }

}
