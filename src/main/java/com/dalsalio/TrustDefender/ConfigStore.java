package com.dalsalio.TrustDefender;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsalio.TrustDefender.internal.NameDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stores a session record in a shared preference and loads it back.
 * Method names, keys and messages are resolved at run time from encoded strings.
 */
public class ConfigStore {
    private final static String tag;

    public static int seed;
    public static int modulus;
    public static int addend;
    public static int check;

    public static int getFortyFour() {
        return 44;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    static {
        seed = 96;
        modulus = 2;
        addend = 1;
        if (seed *(seed+addend) %modulus != 0) {
            seed = 22;
            check = 67;
        }
        String logTag = DefenderLog.tagFor(ConfigStore.class);
        if ((seed + addend)* seed % modulus != getZero()) {
            seed = getFortyFour();
            check = 35;
        }
        tag = logTag;
    }

    /**
     * Saves a session record to the named shared preferences.
     *
     * @param contextHolder holder of the context; if null nothing is saved
     * @param prefName name of preferences
     * @param startUpTimes record to save
     *
     * @throws InterruptedException
     */
    public static void save(CellTechnology.ContextHolder contextHolder, String prefName, SessionRecord startUpTimes) throws InterruptedException {
        try {
            if (PlatformWrapper.PreferencesWrapper.isReady() &&  null != contextHolder) {
                Context c = contextHolder.context;
                Method prefsGetter = Context.class.getMethod(NameDecoder.decodeWithTwoKeys("", 'p', '\u0002'), String.class, int.class);
                SharedPreferences prefs;
                try {
                    prefs = (SharedPreferences) prefsGetter.invoke(c, prefName, 0);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                SharedPreferences.Editor editor = PlatformWrapper.PreferencesWrapper.edit(prefs);

                if ((getFortyFour() + addend) * getFortyFour() % modulus != check){
                    seed = 44;
                    check = getFortyFour();
                }

                if (null != editor) {
                    Method decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\u0099', '\u0004'), String.class, char.class, char.class);
                    String key;
                    try {
                        key = (String) decoder.invoke(null, "", '\u00dd', '\u0002');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    PlatformWrapper.PreferencesWrapper.writeLong(key, startUpTimes.getStartTime(), editor);

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\u00e1', '\u0005'), String.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", '\u0016', '\u0005');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    PlatformWrapper.PreferencesWrapper.writeLong(key, startUpTimes.getEndTime(), editor);
                    if ((seed + addend) * seed % modulus != check) {
                        seed = getFortyFour();
                        check = 50;
                    }

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", 'o', '\u0003'), String.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", 'p', '\u0002');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithThreeKeys("", '\u00c6', '>', '\u0002'), String.class, char.class, char.class);
                    String value;
                    try {
                        value = (String) decoder.invoke(null, "", '\u0099', '\u0004');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    PlatformWrapper.PreferencesWrapper.writeString(key, value, editor);

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\u00dd', '\u0002'), String.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", '\u00e1', '\u0005');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    PlatformWrapper.PreferencesWrapper.writeInt(key, startUpTimes.getCount(), editor);
                    editor.apply();
                }
            } else {
                Method decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\u0016', '\u0005'), String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '\u00c6', '>', '\u0002');
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                DefenderLog.wtf(tag, message);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Load Session Record
     * @param config holder of the context to load with
     * @param filePrefix name of preferences
     * @return SessionRecord, or null if it could not be loaded
     */
    public static SessionRecord load(CellTechnology.ContextHolder config, String filePrefix) {
        try {
            if (PlatformWrapper.PreferencesWrapper.isReady() && null != config) {
                if (seed *(addend+seed) %modulus != 0) {
                    seed = 7;
                    addend = 10;
                }
                Context c = config.context;
                Method prefsGetter = Context.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\u001a', '\u0004'), String.class, int.class);
                SharedPreferences app;
                try {
                    app = (SharedPreferences) prefsGetter.invoke(c, filePrefix, 0);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                ClassCastException e = null;
                try {
                    SessionRecord result = new SessionRecord();
                    Method decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", 'M', '\u0004'), String.class, char.class, char.class);
                    String key;
                    try {
                        key = (String) decoder.invoke(null, "", '\u001a', '\u0004');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    result.setStartTime(PlatformWrapper.PreferencesWrapper.loadLong(app, key, 0L));

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithThreeKeys("", '\u001d', '\u00b2', '\u0003'), String.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", '6', '\u0001');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    result.setEndTime(PlatformWrapper.PreferencesWrapper.loadLong(app, key, 0L));

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithThreeKeys("", '\u0007', 'm', '\u0001'), String.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", 'M', '\u0004');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    result.setLabel(PlatformWrapper.PreferencesWrapper.loadString(app, key, ""));
                    if ((seed + getOne()) * seed %modulus != check) {
                        seed = getFortyFour();
                        check = 96;
                    }

                    decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '\b', '\u0004'), String.class, char.class, char.class, char.class);
                    try {
                        key = (String) decoder.invoke(null, "", '\u0007', 'm', '\u0001');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    result.setCount(PlatformWrapper.PreferencesWrapper.loadInt(app, key, 0));
                    return result;
                } catch (ClassCastException cce) {
                    e = cce;
                }
                Method decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", '6', '\u0001'), String.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", 'o', '\u0003');
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                DefenderLog.i(tag, message, e);
            } else {
                Method decoder = StringDecoder.class.getMethod(NameDecoder.decodeWithTwoKeys("", 'a', '\u0002'), String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '\u001d', '\u00b2', '\u0003');
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                DefenderLog.wtf(tag, message);
            }

            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // throws the given throwable unchanged, checked or not
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
