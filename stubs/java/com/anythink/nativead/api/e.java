// Stand-in for the ad-mediation SDK's native ad renderer: the host makes the ad's view and binds
// the ad to it.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface e {
    View a(Context context, int networkFirmId); // create the view

    void a(View view, g ad); // bind the ad to it
}
