package com.ralnetor.ad.openapi.util;

/**
 * The type of RegisterHelper's unused appInfo field.
 */
public class AppInfo {
}
