/*
 * Carries an update check's settings: the nested builder fills one instance field by field, the
 * getters read them back, and VersionChecker puts the result in an Intent under KEY and starts
 * getService().
 */
package com.ralnetor.ad.openapi.versionchecklib.core;

import java.io.Serializable;

/**
 * What an update check needs; Serializable so it travels in the service's Intent.
 */
public class VersionParams implements Serializable {
    public static final String KEY = "version_params";

    private String url;
    private Class<?> dialogActivity;
    private Class<?> service;
    private boolean silent;

    public String getUrl() {
        return url;
    }

    public Class<?> getDialogActivity() {
        return dialogActivity;
    }

    public Class<?> getService() {
        return service;
    }

    public boolean isSilent() {
        return silent;
    }

    public static class VersionParamsBuilder {
        /**
         * Setters write straight into this one instance, and fields never set keep null or false.
         */
        private final VersionParams params = new VersionParams();

        /** The check URL: any answer from it lets the check go on. */
        public VersionParamsBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        /** The activity that offers the update. */
        public VersionParamsBuilder setDialogActivity(Class<?> dialogActivity) {
            params.dialogActivity = dialogActivity;
            return this;
        }

        /** The service that runs the check and the download. */
        public VersionParamsBuilder setService(Class<?> service) {
            params.service = service;
            return this;
        }

        /** Silent: download at once, with no offer. */
        public VersionParamsBuilder setSilent(boolean silent) {
            params.silent = silent;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so a second build() gives the same object and
         * later setter calls still change it.
         */
        public VersionParams build() {
            return params;
        }
    }
}
