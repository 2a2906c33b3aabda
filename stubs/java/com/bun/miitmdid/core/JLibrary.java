// Stand-in for the OAID service's (MSA) native-library loader, which must run before an OAID is read.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The real one loads the service's native library; the stand-in has none to load. */
    public static void InitEntry(Context context) {
    }
}
