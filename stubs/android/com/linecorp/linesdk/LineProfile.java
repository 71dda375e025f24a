// Stand-in for the LINE SDK (com.linecorp.linesdk.LineProfile) in this project, not
// the real SDK: the user id and display name of the stand-in LINE account.
package com.linecorp.linesdk;

public class LineProfile {

    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "LineProfile{userId=" + userId + ", displayName=" + displayName + "}";
    }
}
