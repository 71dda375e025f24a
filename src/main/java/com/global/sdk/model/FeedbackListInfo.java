package com.global.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户反馈列表
 */
public class FeedbackListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String up_time;
        private int status;
        private int rt;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUp_time() {
            return up_time;
        }

        public int getStatus() {
            return status;
        }

        public int getRt() {
            return rt;
        }
    }
}
