// Stand-in for the LINE SDK (com.linecorp.linesdk.LineApiResponseCode) in this
// project, not the real SDK: the outcomes of the stand-in login.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
