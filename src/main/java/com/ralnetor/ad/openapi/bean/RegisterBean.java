package com.ralnetor.ad.openapi.bean;

/**
 * The backend's answer to register and registerDevice.
 */
public class RegisterBean {
    private int code;
    private String message;
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String token;
        private String appChannel;

        public String getToken() {
            return token;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }
}
