package com.dalsalio.TrustDefender;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class ConfigReader {
    public static int DIVISOR = 2;
    public static int OFFSET = 1;
    public static int stateCounter;
    public static int checkState;
    private static String bootstrapValue;
    private static final String TAG;
    private static String cachedId;

    static {
        try {
            bootstrapValue = "";
            stateCounter = 20;
            String initial = bootstrapValue;
            int counter = stateCounter;
            if ((OFFSET + counter) * counter % DIVISOR != 0) {
                if (counter * (getOne() + counter) % getTwo() != 0) {
                    stateCounter = 65;
                    checkState = 37;
                }
                stateCounter = 99;
                checkState = 91;
            }
            Method decoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e3', '\u008e', '\0'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = decoder.invoke(null, initial, ':', '\u00ad', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            bootstrapValue = (String) decoded;
            TAG = DefenderLog.tagFor(ConfigReader.class);
            cachedId = null;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static void storeValue(CellTechnology.ContextHolder contextHolder, String str, String str2, String str3) {
        int sum = stateCounter + getOne();
        int counter = stateCounter;
        if (sum * counter % DIVISOR != checkState) {
            if (counter * (OFFSET + counter) % getTwo() != 0) {
                stateCounter = 61;
                checkState = getConstant55();
            }
            stateCounter = getConstant55();
            checkState = 99;
        }
        PlatformHelper.PreferenceAccess.storeValue(contextHolder, str, str2, str3);
    }

    public static String resolveId(CellTechnology.ContextHolder contextHolder) {
        try {
            int counter = stateCounter;
            if ((OFFSET + counter) * counter % DIVISOR != checkState) {
                stateCounter = 26;
                checkState = getConstant55();
            }
            String storedId = PlatformHelper.DeviceInfo.storedId;
            if (!isDefaultValue(storedId)) {
                return storedId;
            }
            PlatformHelper.PackageInspector packageInspector =
                    new PlatformHelper().new PackageInspector(contextHolder.context);
            Method permissionDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '^', '\u0004'),
                    String.class, char.class, char.class, char.class);
            Object permission;
            try {
                permission = permissionDecoder.invoke(null, "", '\u0006', 't', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (packageInspector.hasPermission((String) permission, contextHolder.context.getPackageName())) {
                try {
                    String id = PlatformHelper.DeviceInfo.readHardwareId();
                    if (!isDefaultValue(id)) {
                        return id;
                    }
                } catch (SecurityException e) {
                    Method messageDecoder = StringDecoder.class.getMethod(
                            StringDecoder2.decodeShort("", '\u00c1', '\u0001'), String.class, char.class, char.class);
                    Object message;
                    try {
                        message = messageDecoder.invoke(null, "", '\u00c1', '\u0001');
                    } catch (InvocationTargetException e1) {
                        throw e1.getCause();
                    }
                    DefenderLog.PrefixedLog.d(TAG, (String) message, e.toString());
                    int counter1 = stateCounter;
                    if (counter1 * (OFFSET + counter1) % DIVISOR != 0) {
                        stateCounter = 62;
                        checkState = getConstant55();
                    }
                    Method entryDecoder = StringDecoder.class.getMethod(
                            StringDecoder2.decode("", '\u0006', 't', '\u0002'), String.class, char.class, char.class);
                    Object entry;
                    try {
                        entry = entryDecoder.invoke(null, "", '\u0091', '\0');
                    } catch (InvocationTargetException e1) {
                        throw e1.getCause();
                    }
                    SecurityEventLog.addEntry((String) entry);
                } catch (Exception e) {
                    DefenderLog.i(TAG, e.toString());
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static boolean hasDefaultId(CellTechnology.ContextHolder contextHolder) {
        boolean missing = MessageSanitizer.isEmpty(cachedId);
        int counter = stateCounter;
        if (counter * (OFFSET + counter) % DIVISOR != 0) {
            stateCounter = 60;
            checkState = getConstant55();
            int counter1 = stateCounter;
            if (counter1 * (OFFSET + counter1) % getTwo() != 0) {
                stateCounter = 0;
                checkState = getConstant55();
            }
        }
        if (missing) {
            cachedId = resolveId(contextHolder);
        }
        return isDefaultValue(cachedId);
    }

    public static String readSettingsId(CellTechnology.ContextHolder contextHolder) {
        try {
            ContentResolver contentResolver = contextHolder.context.getContentResolver();
            Method nameDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u008f', 'P', '\u0003'),
                    String.class, char.class, char.class);
            Object settingName;
            try {
                settingName = nameDecoder.invoke(null, "", '\u00dc', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String string = PlatformHelper.SettingsAccess.getSecureSetting(contentResolver, (String) settingName);
            int counter = stateCounter;
            int offset = OFFSET;
            int sum = counter + offset;
            if (counter * (offset + counter) % DIVISOR != 0) {
                stateCounter = 22;
                checkState = getConstant55();
            }
            if (sum * stateCounter % DIVISOR != getZero()) {
                stateCounter = 92;
                checkState = getConstant55();
            }
            if (string != null) {
                Method invalidDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", '\u00dc', '\u0004'), String.class, char.class, char.class);
                Object invalidValue;
                try {
                    invalidValue = invalidDecoder.invoke(null, "", '\u00e6', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (!string.equals((String) invalidValue) && string.length() >= 15) {
                    return string;
                }
            }
            Method messageDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u00e6', '\u0001'),
                    String.class, char.class, char.class, char.class);
            Object message;
            try {
                message = messageDecoder.invoke(null, "", '\u00d2', '\u00b1', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.PrefixedLog.d(TAG, (String) message);
            return null;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static String composeId(String str, String str2, String str3, CellTechnology.ContextHolder contextHolder) {
        if (MessageSanitizer.isEmpty(cachedId)) {
            cachedId = resolveId(contextHolder);
        }
        String str6 = cachedId;
        if (cachedId == null) {
            str6 = "";
        }
        if (MessageSanitizer.isNotEmpty(str3)) {
            str6 = str6 + str3;
            int counter = stateCounter;
            if (counter * (OFFSET + counter) % getTwo() != 0) {
                stateCounter = getConstant55();
                checkState = 55;
            }
            return str6;
        }
        if (MessageSanitizer.isNotEmpty(str)) {
            return new StringBuilder().append(str6).append(str).toString();
        }
        if (!MessageSanitizer.isNotEmpty(str2)) {
            return str6;
        }
        str6 = str6 + str2;
        int counter = stateCounter;
        if ((OFFSET + counter) * counter % DIVISOR != checkState) {
            stateCounter = 29;
            checkState = 36;
        }
        return str6;
    }

    public static String formatPart(String str, boolean z) {
        try {
            if (str != null) {
                int counter = stateCounter;
                if ((OFFSET + counter) * counter % getTwo() != checkState) {
                    stateCounter = 88;
                    checkState = 12;
                }
                if (z) {
                    str = MessageSanitizer.sanitize(str);
                    int counter1 = stateCounter;
                    if ((OFFSET + counter1) * counter1 % getTwo() != checkState) {
                        stateCounter = 84;
                        checkState = 17;
                    }
                }
                Method prefixDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", 'u', '\n', '\0'),
                        String.class, char.class, char.class);
                Object prefix;
                try {
                    prefix = prefixDecoder.invoke(null, "", '\b', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, new StringBuilder().append((String) prefix).append(str).toString());
            }
            return padTo32(str);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String readDeviceId(CellTechnology.ContextHolder contextHolder) {
        try {
            PlatformHelper.PackageInspector packageInspector =
                    new PlatformHelper().new PackageInspector(contextHolder.context);
            int counter = stateCounter;
            if (counter * (OFFSET + counter) % DIVISOR != 0) {
                stateCounter = 95;
                checkState = 93;
            }
            Method permissionDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeShort("", '\u009b', '\u0004'), String.class, char.class, char.class);
            Object permission;
            try {
                permission = permissionDecoder.invoke(null, "", 'Q', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            boolean granted = packageInspector.hasPermission((String) permission,
                    contextHolder.context.getPackageName());
            String fallback = "";
            if (!granted) {
                return null;
            }
            try {
                Context context = contextHolder.context;
                Method serviceDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decode("", '\u00d2', '\u00b1', '\u0002'), String.class, char.class, char.class);
                Object serviceName;
                try {
                    serviceName = serviceDecoder.invoke(null, "", 'o', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Object systemService = context.getSystemService((String) serviceName);
                if (systemService == null || !(systemService instanceof TelephonyManager)) {
                    return null;
                }
                String deviceId;
                if (PlatformHelper.DeviceInfo.VERSION.sdkInt < 26) {
                    deviceId = ((TelephonyManager) systemService).getDeviceId();
                } else {
                    deviceId = ImeiReader.readImei((TelephonyManager) systemService);
                }
                if (deviceId != null) {
                    Method markerDecoder = StringDecoder.class.getMethod(
                            StringDecoder2.decodeShort("", '\u00bc', '\u0002'),
                            String.class, char.class, char.class, char.class);
                    Object marker;
                    try {
                        marker = markerDecoder.invoke(null, "[\\]^_`abcdefgh", '\u00f8', '\u00b0', '\u0003');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // An id containing the marker is treated as no id
                    if (deviceId.contains((String) marker)) {
                        deviceId = "";
                    }
                } else {
                    deviceId = "";
                }
                if (deviceId.isEmpty()) {
                    Method emptyDecoder = StringDecoder.class.getMethod(
                            StringDecoder2.decodeShort("", '\u00a8', '\0'), String.class, char.class, char.class);
                    Object emptyMessage;
                    try {
                        emptyMessage = emptyDecoder.invoke(null, "", '\u00a8', '\0');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    DefenderLog.PrefixedLog.d(TAG, (String) emptyMessage);
                }
                Method prefixDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", 'Q', '\u0001'), String.class, char.class, char.class);
                Object prefix;
                try {
                    prefix = prefixDecoder.invoke(null, "", '\u009b', '\u0004');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, new StringBuilder().append((String) prefix).append(deviceId).toString());
                return deviceId;
            } catch (SecurityException e) {
                int counter1 = stateCounter;
                if (counter1 * (getOne() + counter1) % DIVISOR != 0) {
                    stateCounter = 9;
                    checkState = getConstant55();
                }
                Method messageDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", 'o', '\u0001'), String.class, char.class, char.class);
                Object message;
                try {
                    message = messageDecoder.invoke(null, "", '\u00bc', '\u0002');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, (String) message, e.toString());
                Method entryDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decode("", '\u00f8', '\u00b0', '\u0003'), String.class, char.class, char.class);
                Object entry;
                try {
                    entry = entryDecoder.invoke(null, "", '^', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                SecurityEventLog.addEntry((String) entry);
                return fallback;
            } catch (Exception e) {
                DefenderLog.i(TAG, e.toString());
                return fallback;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static int getConstant55() {
        return 55;
    }

    public static int getZero() {
        return 0;
    }

    private static boolean isDefaultValue(String str) {
        try {
            if (!MessageSanitizer.isNotEmpty(str)) {
                return false;
            }
            int counter = stateCounter;
            if ((OFFSET + counter) * counter % DIVISOR != checkState) {
                stateCounter = 96;
                checkState = 79;
            }
            Method firstDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u0091', '\0'),
                    String.class, char.class, char.class);
            Object firstDefault;
            try {
                firstDefault = firstDecoder.invoke(null, "", '\u0092', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (str.equalsIgnoreCase((String) firstDefault)) {
                return true;
            }
            int fixed = getConstant55();
            if (fixed * (OFFSET + fixed) % DIVISOR != 0) {
                stateCounter = 53;
                checkState = 16;
            }
            Method secondDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u0092', '\u0005'),
                    String.class, char.class, char.class, char.class);
            Object secondDefault;
            try {
                secondDefault = secondDecoder.invoke(null, "", '-', '~', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return str.equals((String) secondDefault);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String sanitize(String str, boolean z) throws InterruptedException {
        try {
            if (z) {
                str = MessageSanitizer.sanitize(str);
            }
            StringBuilder sb = new StringBuilder();
            Method prefixDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '-', '~', '\u0003'),
                    String.class, char.class, char.class, char.class);
            Object prefix;
            try {
                prefix = prefixDecoder.invoke(null, "", 'u', '\n', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            StringBuilder message = sb.append((String) prefix).append(str);
            int counter = stateCounter;
            if (counter * (OFFSET + counter) % DIVISOR != 0) {
                stateCounter = 27;
                checkState = 18;
            }
            DefenderLog.PrefixedLog.d(TAG, message.toString());
            return padTo32(str);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String getOrCreateUuid(CellTechnology.ContextHolder contextHolder) throws InterruptedException {
        try {
            if (!PlatformHelper.PreferenceAccess.isReady()) {
                Method messageDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '&', '\u0004'),
                        String.class, char.class, char.class, char.class);
                Object message;
                try {
                    message = messageDecoder.invoke(null, "", '\u00d8', '\u00a2', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, (String) message);
                Method uuidFactory = UUID.class.getMethod(StringDecoder2.decodeShort("", '\u0086', '\u0004'));
                Object uuid;
                try {
                    uuid = uuidFactory.invoke(null);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String uuidText = ((UUID) uuid).toString();
                Method separatorDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", '\u00b3', '\u0005'), String.class, char.class, char.class);
                Object separator;
                try {
                    separator = separatorDecoder.invoke(null, "", '\u00b3', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String id = uuidText.replace((String) separator, "").toLowerCase(Locale.US);
                int counter = stateCounter;
                if ((OFFSET + counter) * counter % DIVISOR != checkState) {
                    stateCounter = getConstant55();
                    checkState = getConstant55();
                }
                return id;
            }
            Context context = contextHolder.context;
            Method nameDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", 'r', 'U', '\0'),
                    String.class, char.class, char.class);
            Object preferencesName;
            try {
                preferencesName = nameDecoder.invoke(null, "", '\u00e3', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method preferencesGetter = Context.class.getMethod(StringDecoder2.decode("", ':', '\u008a', '\u0003'),
                    String.class, int.class);
            Object preferencesObject;
            try {
                preferencesObject = preferencesGetter.invoke(context, (String) preferencesName, 0);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences preferences = (SharedPreferences) preferencesObject;
            Method keyDecoder = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00d8', '\u00a2', '\0'),
                    String.class, char.class, char.class, char.class);
            String str;
            try {
                Object key;
                try {
                    key = keyDecoder.invoke(null, "", '\u007f', '>', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                str = PlatformHelper.PreferenceAccess.loadString(preferences, (String) key, null);
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (ClassCastException e) {
                str = null;
                Method messageDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", '\u00b3', '\u0005'), String.class, char.class, char.class);
                Object message;
                try {
                    message = messageDecoder.invoke(null, "", 'H', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, (String) message);
            }
            if (str == null) {
                Method messageDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", '\u00e3', '\u0002'), String.class, char.class, char.class);
                Object message;
                try {
                    message = messageDecoder.invoke(null, "", '\u00b3', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.d(TAG, (String) message);
                Method uuidFactory = UUID.class.getMethod(StringDecoder2.decode("", '\u007f', '>', '\u0001'));
                Object uuid;
                try {
                    uuid = uuidFactory.invoke(null);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String uuidText = ((UUID) uuid).toString();
                Method separatorDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeShort("", 'H', '\u0004'), String.class, char.class, char.class);
                Object separator;
                try {
                    separator = separatorDecoder.invoke(null, "\f", 'P', '\u0004');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                str = uuidText.replace((String) separator, "").toLowerCase(Locale.US);
                SharedPreferences.Editor edit = PlatformHelper.PreferenceAccess.edit(preferences);
                if (edit != null) {
                    int counter = stateCounter;
                    if ((OFFSET + counter) * counter % DIVISOR != checkState) {
                        stateCounter = getConstant55();
                        checkState = 33;
                    }
                    Method storeKeyDecoder = StringDecoder.class.getMethod(
                            StringDecoder2.decodeShort("", 'P', '\u0004'),
                            String.class, char.class, char.class, char.class);
                    Object storeKey;
                    try {
                        storeKey = storeKeyDecoder.invoke(null, "", '\u008f', 'P', '\u0003');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PlatformHelper.PreferenceAccess.putString((String) storeKey, str, edit);
                    edit.apply();
                }
            }
            return str;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String readPreferenceId(CellTechnology.ContextHolder contextHolder, String str, String str2) {
        try {
            try {
                return PlatformHelper.PreferenceAccess.readString(contextHolder, str, str2, null);
            } catch (ClassCastException e) {
                int counter = stateCounter;
                if ((OFFSET + counter) * counter % DIVISOR != checkState) {
                    int fixed = getConstant55();
                    if (fixed * (OFFSET + fixed) % DIVISOR != 0) {
                        stateCounter = getConstant55();
                        checkState = 96;
                    }
                    stateCounter = getConstant55();
                    checkState = 95;
                }
                Method messageDecoder = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\b', '\u0005'),
                        String.class, char.class, char.class, char.class);
                Object message;
                try {
                    message = messageDecoder.invoke(null, "", '\u00e3', '\u008e', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.i(TAG, (String) message, e);
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static int getOne() {
        return 1;
    }

    public static String padTo32(String str) {
        if (str != null && str.length() != 0) {
            int counter = stateCounter;
            if (counter * (OFFSET + counter) % DIVISOR != 0) {
                stateCounter = 74;
                checkState = getConstant55();
            }
            if (str.length() == 32) {
                return str;
            }
            String result;
            if (str.length() < 32) {
                String sanitize = MessageSanitizer.sanitize(str);
                if (sanitize == null) {
                    return null;
                }
                int i = 32 - str.length();
                if (i > sanitize.length()) {
                    i = sanitize.length();
                }
                StringBuilder sb = new StringBuilder();
                int counter1 = stateCounter;
                if ((OFFSET + counter1) * counter1 % DIVISOR != getZero()) {
                    stateCounter = 46;
                    checkState = 34;
                }
                result = sb.append(str).append(sanitize.substring(0, i)).toString();
            } else {
                result = MessageSanitizer.sanitize(str);
            }
            return result;
        }
        return null;
    }

    public static String buildFinalId(String str, String str2, String str3, boolean z,
            CellTechnology.ContextHolder contextHolder) throws InterruptedException {
        if ((stateCounter + getOne()) * stateCounter % DIVISOR != getZero()) {
            stateCounter = 2;
            checkState = 40;
        }
        String composed = composeId(str, str2, str3, contextHolder);
        String result = MessageSanitizer.sanitize(z ? MessageSanitizer.sanitize(composed) : composed);
        int counter = stateCounter;
        if (counter * (OFFSET + counter) % DIVISOR != 0) {
            stateCounter = getConstant55();
            checkState = getConstant55();
        }
        return result;
    }

    public static int getTwo() {
        return 2;
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
