/*
 * Declares an empty public class with no declared members.
 */
package com.galrerix.tw.sdk.util;

public class FbAfEvent {}
