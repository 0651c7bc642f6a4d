/*
 * Reads a device identifier from TelephonyManager, preferring the IMEI and falling back to the
 * MEID when the IMEI is null.
 */
package com.dalsalio.TrustDefender;

import android.telephony.TelephonyManager;

public class ImeiReader {
    public static int stateValue = 48;
    public static int stateOffset = 1;
    public static int stateModulus = 2;
    public static int stateResidue = 0;

    /**
     * May return null when both IMEI and MEID are null. Exceptions from TelephonyManager,
     * including SecurityException on denied access, reach the caller unchanged.
     */
    static public String readImei(TelephonyManager telephonyManager) throws SecurityException, Exception {
        if (((stateValue + stateOffset) * stateValue) % stateModulus != stateResidue) {
            stateValue = getStateSixtyNine();
            stateResidue = getStateSixtyNine();
        }
        String meid;
        try {
            String imei = telephonyManager.getImei();
            if (imei != null) {
                return imei;
            }
            meid = telephonyManager.getMeid();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception e) {
            throw e;
        }
        if (((stateValue + stateOffset) * stateValue) % stateModulus != 0) {
            stateValue = 41;
            stateResidue = getStateSixtyNine();
        }
        return meid;
    }

    public static int getStateSixtyNine() {
        return 69;
    }
}
