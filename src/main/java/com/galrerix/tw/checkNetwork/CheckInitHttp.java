/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.galrerix.tw.checkNetwork;

public class CheckInitHttp {
}
