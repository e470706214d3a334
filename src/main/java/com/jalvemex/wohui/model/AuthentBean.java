/*
 * Holds the authentication reply, filled by property name, with status and desc nested inside msg.
 * A reply without msg leaves getMsg() null, so check it before reading status.
 */
package com.jalvemex.wohui.model;

/**
 * Answer of the merchant authentication: msg.status 0 means accepted.
 */
public class AuthentBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        private int status;
        private String desc;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
