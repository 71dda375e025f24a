// Stand-in for the LINE SDK (com.linecorp.linesdk.LineCredential) in this project,
// not the real SDK: holds the access token of a stand-in login.
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
