// Stand-in for the LINE SDK (com.linecorp.linesdk.LineApiError) in this project, not
// the real SDK: the reason a stand-in login failed (empty on success).
package com.linecorp.linesdk;

public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message=" + message + "}";
    }
}
