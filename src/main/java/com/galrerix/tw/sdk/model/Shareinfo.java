package com.galrerix.tw.sdk.model;

import java.io.Serializable;

/**
 * 分享信息
 */
public class Shareinfo implements Serializable {
}
