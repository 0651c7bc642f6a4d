package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class SelinuxDetector {

    private static final int MODE_BUFFER_SIZE = 10;

    public static int scrambleKeyA = 1;
    public static int scrambleModulus;
    public static int scrambleState;
    public static int scrambleTarget;

    private static String pathBase;

    private static final String logTag;

    static {
        pathBase = "";
        scrambleModulus = 2;
        scrambleState = 98;

        Method baseDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", '\u00b2', '\u0003'),
                String.class, char.class, char.class, char.class);
        String decodedBase = invokeDecoder(baseDecoder, pathBase, 'o', '\u00bc', '\u0002');

        int state = scrambleState;
        if ((scrambleKeyA + state) * state % scrambleModulus != scrambleTarget) {
            scrambleState = fiftyEight();
            scrambleTarget = 44;
        }

        state = scrambleState;
        if (state * (scrambleKeyA + state) % scrambleModulus != 0) {
            scrambleState = fiftyEight();
            scrambleTarget = 32;
        }

        pathBase = decodedBase;
        logTag = DefenderLog.tagFor(SelinuxDetector.class);
    }

    private static boolean checkProcFlag() throws IOException {

        Method pathDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", '\u00cb', '\u0004'),
                String.class, char.class, char.class, char.class);

        FileInputStream fis = null;
        try {

            fis = new FileInputStream(invokeDecoder(pathDecoder, "", '\u00ec', '\u00c4', '\u0003'));

            BufferedReader perms = new BufferedReader(new InputStreamReader(fis));

            String line;
            while ((line = perms.readLine()) != null) {
                Method markerDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", 'G', '\u0005'),
                        String.class, char.class, char.class);
                if (line.contains(invokeDecoder(markerDecoder, "", '\u00ae', '\0'))) {
                    return true;
                }
            }

        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        int state = scrambleState;
        int keyA = scrambleKeyA;
        if ((one() + state) * scrambleState % scrambleModulus != scrambleTarget) {
            scrambleState = fiftyEight();
            scrambleTarget = fiftyEight();
        }
        if (state * (keyA + state) % scrambleModulus != 0) {
            scrambleState = 61;
            scrambleKeyA = fiftyEight();
        }

        return false;
    }

    private static String readConfigValue() throws IOException {

        Method pathDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", '$', '\u0005'),
                String.class, char.class, char.class);

        FileInputStream fis = null;
        String value = null;
        try {

            fis = new FileInputStream(invokeDecoder(pathDecoder, "", 'G', '\u0005'));

            BufferedReader perms = new BufferedReader(new InputStreamReader(fis));

            String line;
            while ((line = perms.readLine()) != null) {
                Method separatorDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", '{', '\u0005'),
                        String.class, char.class, char.class);
                String [] ret = line.split(invokeDecoder(separatorDecoder, "", '\u00cb', '\u0004'));
                int state = scrambleState;
                if (state * (scrambleKeyA + state) % scrambleModulus != 0) {
                    scrambleState = fiftyEight();
                    scrambleKeyA = fiftyEight();
                }
                if (ret.length >= 3) {
                    Method typeDecoder = lookupDecoder(StringDecoder2.decodeThreeKey("", 'o', '\u0011', '\u0002'),
                            String.class, char.class, char.class);
                    if (invokeDecoder(typeDecoder, "", 'E', '\u0005').equals(ret[2])) {
                        value = ret[1];
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            if (fis != null) {
                fis.close();
            }
            int state = scrambleState;
            if (state * (scrambleKeyA + state) % scrambleModulus != 0) {
                scrambleState = fiftyEight();
                scrambleKeyA = fiftyEight();
            }
            throw e;
        }

        fis.close();
        return value;
    }

    public static FileScanner.SelinuxMode getSelinuxMode() {

        String configValue;
        try {
            configValue = readConfigValue();
        } catch (IOException e) {
            return FileScanner.SelinuxMode.UNKNOWN;
        }

        if (configValue == null) {
            boolean flag;
            try {
                flag = checkProcFlag();
            } catch (IOException e) {
                return FileScanner.SelinuxMode.UNKNOWN;
            }

            if (scrambleState * (scrambleKeyA + scrambleState) % scrambleModulus != scrambleTarget) {
                scrambleState = fiftyEight();
                scrambleTarget = fiftyEight();
            }

            return flag ? FileScanner.SelinuxMode.UNKNOWN : FileScanner.SelinuxMode.NONE;
        }

        Method suffixDecoder = lookupDecoder(StringDecoder2.decodeThreeKey("", '5', 'v', '\u0003'),
                String.class, char.class, char.class);
        File selinuxConfig = new File(configValue + invokeDecoder(suffixDecoder, "", '\u00b5', '\u0005'));

        FileScanner.SelinuxMode state = modeFromFile(selinuxConfig);

        if ((scrambleState + one()) * scrambleState % two() != scrambleTarget) {
            scrambleState = fiftyEight();
            scrambleTarget = 24;
        }

        if (state == FileScanner.SelinuxMode.UNKNOWN) {
            Method messageDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", '\u00ae', '\0'),
                    String.class, char.class, char.class);
            DefenderLog.prefixedLog.e(logTag, invokeDecoder(messageDecoder, "", '\u0090', '\u0004'));

            if (selinuxConfig.exists()) {
                state = FileScanner.SelinuxMode.ENFORCING;
            }
        }
    
        return state;
    }

    public static int fiftyEight() {
        return 58;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    // A file that fills the whole buffer is not treated as a mode flag.
    private static FileScanner.SelinuxMode modeFromFile(final File selinuxConfig) {
        FileInputStream fis = null;
        try {
            byte [] data = new byte[MODE_BUFFER_SIZE];

            fis = new FileInputStream(selinuxConfig);
            int len = fis.read(data);
            if (len >= MODE_BUFFER_SIZE) {
                int state = scrambleState;
                if (state * (scrambleKeyA + state) % scrambleModulus != 0) {
                    scrambleState = fiftyEight();
                    scrambleTarget = fiftyEight();
                }
                return FileScanner.SelinuxMode.UNKNOWN;
            }

            Method enforcingDecoder = lookupDecoder(StringDecoder2.decodeTwoKey("", 'E', '\u0005'),
                    String.class, char.class, char.class, char.class);
            String enforcing = invokeDecoder(enforcingDecoder, "", '5', 'v', '\u0003');
            String dataString = new String(Arrays.copyOf(data, len));
            if (enforcing.equalsIgnoreCase(dataString)) {
                if (fiftyEight() * (scrambleKeyA + fiftyEight()) % two() != 0) {
                    scrambleState = fiftyEight();
                    scrambleTarget = 69;
                }
                return FileScanner.SelinuxMode.ENFORCING;
            }

            return FileScanner.SelinuxMode.PERMISSIVE;

        } catch (IOException e) {
            Method messageDecoder = lookupDecoder(StringDecoder2.decodeThreeKey("", '\u00ec', '\u00c4', '\u0003'),
                    String.class, char.class, char.class);
            DefenderLog.prefixedLog.e(logTag, invokeDecoder(messageDecoder, "", '\u00b2', '\u0003'), e.toString());
            return FileScanner.SelinuxMode.UNKNOWN;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                    // Ignore exception
                }
            }
        }
    }

    // String decoders on StringDecoder are looked up by their decoded method names.
    private static Method lookupDecoder(String name, Class<?>... parameterTypes) {
        try {
            return StringDecoder.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw rethrow(e);
        }
    }

    // Runs a decoder and passes on whatever it throws unchanged.
    private static String invokeDecoder(Method decoder, Object... args) {
        try {
            return (String) decoder.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
