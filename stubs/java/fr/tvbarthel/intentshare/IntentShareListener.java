/*
 * Replacement for the IntentShare library (fr.tvbarthel.intentshare), which no reachable registry
 * serves: the listener told which app the share went to, or that the player canceled it.
 */
package fr.tvbarthel.intentshare;

public interface IntentShareListener {
    void onCompleted(String packageName);

    void onCanceled();
}
