// Stand-in for the ad-mediation SDK's network request info base: the ad source a request is for.
package com.anythink.core.b;

public abstract class k {
    private String adSourceId;

    public void setAdSourceId(String adSourceId) { this.adSourceId = adSourceId; }

    public String a() { return adSourceId; }
}
