/*
 * Stand-in for the Parse SDK's ParseInstallation: the current installation is one ParseObject of
 * the server class "_Installation" for the whole process.
 */
package com.parse;

@ParseClassName("_Installation")
public class ParseInstallation extends ParseObject {
    private static ParseInstallation sCurrent = null;

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            // Lives only for the process; the real current installation is kept on disk.
            sCurrent = new ParseInstallation();
        }
        return sCurrent;
    }
}
