/*
 * Holds one instance for the whole process, built when the class loads. Its public id fields start
 * as null and may be set directly, as the tests do.
 */
package com.lordenor.mylock;

/**
 * Holds the ad and analytics ids of this build; a null id makes the callers use the fallbacks in
 * MyConstants.
 */
public class AdCent {
    private static final AdCent instance = new AdCent();

    public String mStrFbEcpmAdID;
    public String mStrFbReserveAdID;
    public String mStrUmengIdL;

    public static AdCent getInstance() {
        return instance;
    }
}
