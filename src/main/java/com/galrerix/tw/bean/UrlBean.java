/*
 * Plain holder with public fields for a resource URL and a status string.
 */
package com.galrerix.tw.bean;

public class UrlBean {
    public String resUrl;
    public String status;
}
