package com.global.sdk.model;

import java.io.Serializable;

/**
 * 文本翻译结果
 */
public class TranslationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String target_text;
    private String extra;

    public TranslationBean(String target_text, String extra) {
        this.target_text = target_text;
        this.extra = extra;
    }

    public String getTarget_text() {
        return target_text;
    }

    public String getExtra() {
        return extra;
    }
}
