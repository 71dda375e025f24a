// Stand-in for the LINE SDK (com.linecorp.linesdk.LineAccessToken) in this project,
// not the real SDK: the access token issued by the stand-in login.
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
