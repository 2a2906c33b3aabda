package com.ralnetor.ad.openapi.bean;

/**
 * The backend's answer to queryUserChannel.
 */
public class UserChannBean {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String appChannel;

        public String getAppChannel() {
            return appChannel;
        }
    }
}
