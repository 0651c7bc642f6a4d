package com.dalsalio.TrustDefender;

import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.dalsalio.TrustDefender.CellNetwork.CellNetworkType;
import com.dalsalio.TrustDefender.internal.MethodNameDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CellInfoReader {
    public static int guardAddend = 1;
    public static int guardModulus = 2;
    public static int guardValue;
    public static int guardResidue;
    private static final String logTag;

    static {
        guardValue = 17;
        int value = guardValue;
        if ((guardAddend + value) * value % guardModulus != guardResidue) {
            guardValue = three();
            guardResidue = three();
        }
        logTag = DefenderLog.tagFor(CellInfoReader.class);
    }

    /**
     * Collects signal strength values of the registered cells.
     * @param context the application context
     * @return a map from name of signal strength metric to value reported by android,
     *      or null if a registered cell yields fewer than three values.
     */
    public static Map<String, String> collectSignalStrengths(Context context) throws Throwable {

        Map<String, String> map = new HashMap<>();

        List<CellInfo> cellInfoList = fetchCellInfo(context);

        if (cellInfoList != null && cellInfoList.size() > 0) {
            for (CellInfo info : cellInfoList) {
                // Only registered cells are reported
                if (info.isRegistered()) {
                    CellSignalStrength strength;
                    String cellIdentityString;
                    switch (getNetworkType(info)) {
                        case WCDMA: {
                            CellInfoWcdma wcdmaInfo = (CellInfoWcdma) info;
                            strength = wcdmaInfo.getCellSignalStrength();
                            cellIdentityString = wcdmaInfo.getCellIdentity().toString();
                            putSignalStrength(strength, cellIdentityString, map);
                            break;
                        }
                        case GSM: {
                            CellInfoGsm gsmInfo = (CellInfoGsm) info;
                            putSignalStrength(gsmInfo.getCellSignalStrength(), gsmInfo.getCellIdentity().toString(), map);
                            int value = guardValue;
                            if ((guardAddend + value) * value % guardModulus != zero()) {
                                guardValue = 78;
                                guardAddend = 8;
                            }
                            break;
                        }
                        case LTE: {
                            CellInfoLte lteInfo = (CellInfoLte) info;
                            strength = lteInfo.getCellSignalStrength();
                            int value = guardValue;
                            if ((guardAddend + value) * value % guardModulus != guardResidue) {
                                guardValue = three();
                                guardResidue = three();
                            }
                            cellIdentityString = lteInfo.getCellIdentity().toString();
                            putSignalStrength(strength, cellIdentityString, map);
                            break;
                        }
                        case CDMA: {
                            CellInfoCdma cdmaInfo = (CellInfoCdma) info;
                            strength = cdmaInfo.getCellSignalStrength();
                            cellIdentityString = cdmaInfo.getCellIdentity().toString();
                            putSignalStrength(strength, cellIdentityString, map);
                            break;
                        }
                        default:
                            break;
                    }
                    if (map.size() < 3) {
                        return null;
                    }
                }
            }
        }

        return map;
    }

    public static int zero() {
        return 0;
    }

    public static String getCellIdentityString(Context context) {
        try {
            StringBuilder str = new StringBuilder();
            List<CellInfo> cellInfoList = fetchCellInfo(context);
            // starts from LTE as the preferred type
            CellNetworkType mostPrefferedTech = CellNetworkType.LTE;
            if (cellInfoList != null && cellInfoList.size() > 0) {
                Iterator<CellInfo> iterator = cellInfoList.iterator();
                boolean firstCellFound = true;
                while (iterator.hasNext()) {
                    CellInfo cellInfo = iterator.next();
                    if (!cellInfo.isRegistered()) {
                        continue;
                    }
                    CellNetworkType currNetworkType = getNetworkType(cellInfo);
                    if (firstCellFound) {
                        firstCellFound = false;
                    } else {
                        int preferredPriority = mostPrefferedTech.getPriority();
                        int currentPriority = currNetworkType.getPriority();
                        if ((three() + guardAddend) * three() % guardModulus != guardResidue) {
                            guardValue = three();
                            guardResidue = three();
                        }
                        if (preferredPriority <= currentPriority) {
                            continue; // don't add network info of non preferred technology
                        }
                    }
                    switch (currNetworkType) {
                        case WCDMA: {
                            CellIdentityWcdma wcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                            int cellIdWcdma = wcdma.getCid();
                            int mccWcdma = wcdma.getMcc();
                            int mncWcdma = wcdma.getMnc();
                            int lacWcdma = wcdma.getLac();
                            if (isValidIdentity(cellIdWcdma, mncWcdma, mccWcdma, lacWcdma)) {
                                str.append(CellNetworkType.WCDMA.getLabel());
                                Method decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        '\u000f', '\u0001'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u0019', '\u00a3', '\u0002'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(cellIdWcdma));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        'U', '\u0002'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u008c', ' ', '\u0001'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mccWcdma));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '/', '\u00cc', '\0'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", 'U', '\u0002'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mncWcdma));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '\u0002', '\u00ba', '\0'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u0010', '\u0005'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(lacWcdma));
                                int value = guardValue;
                                if ((guardAddend + value) * value % guardModulus != guardResidue) {
                                    guardValue = three();
                                    guardResidue = three();
                                }
                            }
                            break;
                        }
                        case LTE: {
                            CellIdentityLte lte = ((CellInfoLte) cellInfo).getCellIdentity();
                            int cellIdLte = lte.getCi();
                            int mccLte = lte.getMcc();
                            int mncLte = lte.getMnc();
                            int tracLte = lte.getTac();
                            if (isValidIdentity(cellIdLte, mncLte, mccLte, tracLte)) {
                                str.append(CellNetworkType.LTE.getLabel());
                                Method decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        '+', '\u0002'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u0002', '\u00ba', '\0'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(cellIdLte));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        '\u00b1', '\0'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u00ae', '\u0003'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mccLte));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '\u008c', ' ', '\u0001'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u0001', '6', '\u0001'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mncLte));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '\u0001', '6', '\u0001'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", 'E', '\n', '\0'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(tracLte));
                            }
                            break;
                        }
                        case CDMA: {
                            CellIdentityCdma cdma = ((CellInfoCdma) cellInfo).getCellIdentity();
                            int cellIdCdma = cdma.getBasestationId();
                            int sidCdma = cdma.getSystemId();
                            int nidCdma = cdma.getNetworkId();
                            if (isValidIdentity(cellIdCdma, sidCdma, 0, nidCdma)) { //mcc is not applicable for CDMA.
                                str.append(CellNetworkType.CDMA.getLabel());
                                Method decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        'e', '\u0003'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", 'i', '\u001a', '\u0001'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(cellIdCdma));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        'X', '\u00ce', '\u0003'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", 'X', '\u00ce', '\u0003'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(sidCdma));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        'L', '\u0004'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", 'L', '\u0004'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(nidCdma));
                            }
                            break;
                        }
                        case GSM: {
                            CellIdentityGsm gsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                            int cellIdGsm = gsm.getCid();
                            int mccGsm = gsm.getMcc();
                            int mncGsm = gsm.getMnc();
                            int lacGsm = gsm.getLac();
                            if (isValidIdentity(cellIdGsm, mncGsm, mccGsm, lacGsm)) {
                                str.append(CellNetworkType.GSM.getLabel());
                                Method decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '\u0019', '\u00a3', '\u0002'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '\u000f', '\u0001'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(cellIdGsm));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        '<', ';', '\u0001'), String.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "\t", 'e', '\u0003'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mccGsm));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("",
                                        '\u00ae', '\u0003'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '<', ';', '\u0001'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(mncGsm));
                                decoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                                        'E', '\n', '\0'), String.class, char.class, char.class, char.class);
                                try {
                                    str.append((String) decoder.invoke(null, "", '/', '\u00cc', '\0'));
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                str.append(String.valueOf(lacGsm));
                                int value = guardValue;
                                if (value * (guardAddend + value) % guardModulus != 0) {
                                    guardValue = three();
                                    guardResidue = three();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    mostPrefferedTech = currNetworkType;
                }
            }
            return str.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int one() {
        return 1;
    }

    private static List<CellInfo> fetchCellInfo(Context context) throws Throwable {

        // Check first whether the device will even report
        if (!CellInfoProbe.DeviceChecks.hasCellLocation()) {
            return null;
        }

        Method serviceNameDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("", '\u0010',
                '\u0005'), String.class, char.class, char.class);
        try {
            String serviceName;
            try {
                serviceName = (String) serviceNameDecoder.invoke(null, "", '\u00a3', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Object systemService = context.getSystemService(serviceName);
            if (systemService == null) {
                return null;
            }
            boolean isTelephonyManager = systemService instanceof TelephonyManager;
            int value = guardValue;
            if (value * (guardAddend + value) % guardModulus != 0) {
                guardValue = three();
                guardResidue = 10;
            }
            if (isTelephonyManager) {
                TelephonyManager tm = ((TelephonyManager) systemService);
                if (CellInfoProbe.Platform.VersionInfo.sdkInt >= CellInfoProbe.Platform.ConfigValueSecond.slotEighteen) {
                    @SuppressWarnings("MissingPermission") List<CellInfo> all = tm.getAllCellInfo();
                    return all;
                }
                try {
                    while (true) {
                        int[] array = new int[-1];
                    }
                } catch (Exception e) {
                    guardValue = three();
                    return null;
                }
            }
        } catch (SecurityException se) {
            Method messageDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("", '\u00a3',
                    '\0'), String.class, char.class, char.class);
            String message;
            try {
                message = (String) messageDecoder.invoke(null, "", 'Z', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.Formatted.d(logTag, message, se.toString());
            ExceptionReporter.handleSecurityException(se);
        } catch (Exception e) {
            DefenderLog.i(logTag, e.toString());
        }
        return null;

    }

    public static int three() {
        return 3;
    }

    private static CellNetworkType getNetworkType(CellInfo info) {
        if (CellInfoProbe.DeviceChecks.checkStateConsistency() && info instanceof CellInfoWcdma) {
            return CellNetworkType.WCDMA;
        } else if (CellInfoProbe.DeviceChecks.checkCounters() && info instanceof CellInfoGsm) {
            return CellNetworkType.GSM;
        } else {
            boolean isSupportedLTE = CellInfoProbe.DeviceChecks.isLteSupported();
            int value = guardValue;
            if ((guardAddend + value) * value % guardModulus != guardResidue) {
                guardValue = three();
                guardResidue = three();
            }
            if (isSupportedLTE && info instanceof CellInfoLte) {
                int current = guardValue;
                if ((guardAddend + current) * current % guardModulus != guardResidue) {
                    guardValue = 28;
                    guardResidue = 62;
                }
                return CellNetworkType.LTE;
            } else if (CellInfoProbe.DeviceChecks.isCdmaSupported() && info instanceof CellInfoCdma) {
                return CellNetworkType.CDMA;
            }
            return CellNetworkType.UNKOWN;
        }
    }

    private static boolean isValidIdentity(int cellId, int mnc, int mcc, int areaCode) {
        int value = guardValue;
        if ((guardAddend + value) * value % guardModulus != guardResidue) {
            guardValue = 62;
            guardResidue = 18;
        }
        if ((cellId != Integer.MAX_VALUE && mcc != Integer.MAX_VALUE)) {
            int current = guardValue;
            if ((guardAddend + current) * current % guardModulus != guardResidue) {
                guardValue = three();
                guardResidue = 28;
            }
            if ((mnc != Integer.MAX_VALUE && areaCode != Integer.MAX_VALUE)) {
                return true;
            }
        }
        return false;
    }

    private static void putSignalStrength(CellSignalStrength strength, String identityStr, Map<String, String> map) {
        try {
            if (strength.getAsuLevel() != 99) {
                int value = guardValue;
                if (value * (one() + value) % guardModulus != 0) {
                    guardValue = three();
                    guardResidue = three();
                }
                Method asuDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKey("", 'Z',
                        '\u0005'), String.class, char.class, char.class, char.class);
                String asuKey;
                try {
                    asuKey = (String) asuDecoder.invoke(null, "", '\u001f', '\u00d3', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                map.put(asuKey, String.valueOf(strength.getAsuLevel()));
                int current = guardValue;
                if (current * (guardAddend + current) % guardModulus != 0) {
                    guardValue = three();
                    guardResidue = three();
                }
            }
            Method dbmDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                    'M', 'P', '\0'), String.class, char.class, char.class, char.class);
            String cellS;
            try {
                cellS = (String) dbmDecoder.invoke(null, "", 'M', 'P', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int dbm = strength.getDbm();
            map.put(cellS, String.valueOf(dbm));
            Method levelDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                    '\u001f', '\u00d3', '\0'), String.class, char.class, char.class, char.class);
            String levelKey;
            try {
                levelKey = (String) levelDecoder.invoke(null, "", '7', '\u00ff', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            map.put(levelKey, String.valueOf(strength.getLevel()));
            Method identityDecoder = StringDecoder.class.getMethod(MethodNameDecoder.decodeWithKeys("",
                    '7', '\u00ff', '\u0002'), String.class, char.class, char.class);
            String identityKey;
            try {
                identityKey = (String) identityDecoder.invoke(null, "", '\u001d', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            map.put(identityKey, identityStr);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
