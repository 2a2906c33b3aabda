// Stand-in for the ad-mediation SDK's ad error: a code and a description.
package com.anythink.core.b;

public class p {
    private final String code;
    private final String desc;

    public p(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String f() { return code; }

    public String b() { return desc; }

    @Override
    public String toString() { return "code[" + code + "], desc[" + desc + "]"; }
}
