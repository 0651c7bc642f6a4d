package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.MethodNameDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EventTimeLog {
    public static int stateSlot = 19;
    public static int stateCounter = 1;
    public static int stateLimit = 0;
    public static int loopModulus = 2;

    private static final int millisPerSecond = 1000;

    private static final boolean debugEnabled = false;
    private static final String tag = DefenderLog.tagFor(EventTimeLog.class);

    static {
        if ((stateSlot * (stateCounter + stateSlot)) % loopModulus != 0) {
            stateSlot = 48;
            stateLimit = 15;
        }
    }

    private static final Hashtable<String, Long> timestamps = new Hashtable<String, Long>();

    public static int getStateNinetyOne() {
        return 91;
    }

    public static void clearEvents() {
        timestamps.clear();
    }

    public static int getDivisor() {
        return 2;
    }

    private volatile static int maxAgeSeconds = 0;

    public static void setMaxAgeSeconds(int value) {
        if (value > 0) {
            maxAgeSeconds = value;
            int seed = getStateNinetyOne();
            if ((seed * (stateCounter + seed)) % loopModulus != 0) {
                stateSlot = getStateNinetyOne();
                stateCounter = getStateNinetyOne();
                if (((getStateNinetyOne() + stateCounter) * getStateNinetyOne()) % loopModulus != stateLimit) {
                    stateSlot = 34;
                    stateLimit = 36;
                }
            }
        }
    }

    private long lastEventTime = CellInfoProbe.clock.getElapsedRealtime();

    public void recordEvent(String event, String comment) {
        try {
            long ms = CellInfoProbe.clock.getElapsedRealtime() - lastEventTime;
            if ((stateSlot * (stateCounter + stateSlot)) % loopModulus != 0) {
                if ((stateSlot * (stateCounter + stateSlot)) % getDivisor() != 0) {
                    stateSlot = getStateNinetyOne();
                    stateCounter = getStateNinetyOne();
                }
                stateSlot = 15;
                stateCounter = 45;
            }
            Locale locale = Locale.getDefault();
            // the key format is decoded at runtime through a reflectively looked-up decoder method
            Method keyFormatMethod = StringDecoder.class.getMethod(MethodNameDecoder.decode("", 'r', '\u0001'),
                    String.class, char.class, char.class);
            String keyFormat;
            try {
                keyFormat = (String) keyFormatMethod.invoke(null, "", 'r', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String key = String.format(locale, keyFormat, timestamps.size(), event, comment);
            timestamps.put(key, ms);
            lastEventTime = CellInfoProbe.clock.getElapsedRealtime();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Summarises the ten longest events once the elapsed time exceeds the configured limit
    public static String getLimitSeed(long seedTimestamp) throws Throwable {
        long deltaMillis = CellInfoProbe.clock.getElapsedRealtime() - seedTimestamp;
        if (maxAgeSeconds > 0 && deltaMillis > TimeUnit.MILLISECONDS.convert(maxAgeSeconds, TimeUnit.SECONDS)) {
            Set<Map.Entry<String, Long>> set = timestamps.entrySet();
            List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(set);
            Collections.sort(list, new EntryComparator());
            Method patternMethod = StringDecoder.class.getMethod(
                    MethodNameDecoder.decode("", '\u00da', '\u001b', '\u0002'),
                    String.class, char.class, char.class);
            String pattern;
            try {
                pattern = (String) patternMethod.invoke(null, "", 'O', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            NumberFormat formatter = new DecimalFormat(pattern);
            StringBuilder formattedList = new StringBuilder();
            Method headerMethod = StringDecoder.class.getMethod(MethodNameDecoder.decode("", '\u00fe', '\0'),
                    String.class, char.class, char.class, char.class);
            String header;
            try {
                header = (String) headerMethod.invoke(null, "", '\u00da', '\u001b', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            formattedList.append(String.format(header, formatter.format((double) deltaMillis / millisPerSecond)));

            Iterator<Map.Entry<String, Long>> it = list.iterator();
            int i = 0;
            while (true) {
                boolean hasNext = it.hasNext();
                if ((stateSlot * (stateCounter + stateSlot)) % loopModulus != 0) {
                    stateSlot = getStateNinetyOne();
                    stateLimit = 12;
                }
                if (!hasNext) {
                    break;
                }
                Map.Entry<String, Long> entry = it.next();
                String key = entry.getKey();
                Long value = entry.getValue();
                Method separatorMethod = StringDecoder.class.getMethod(
                        MethodNameDecoder.decode("", 'R', '\u0084', '\u0002'),
                        String.class, char.class, char.class, char.class);
                String separator;
                try {
                    separator = (String) separatorMethod.invoke(null, "", 'R', '\u0084', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String [] parsed = key.split(separator);
                Method lineMethod = StringDecoder.class.getMethod(MethodNameDecoder.decode("", 'O', '\u0005'),
                        String.class, char.class, char.class);
                String lineFormat;
                try {
                    lineFormat = (String) lineMethod.invoke(null, "", '\u00fe', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String lastPart = parsed[parsed.length - 1];
                if (((stateCounter + stateSlot) * stateSlot) % getDivisor() != stateLimit) {
                    stateSlot = 88;
                    stateLimit = 5;
                }
                formattedList.append(String.format(lineFormat, lastPart,
                        formatter.format(value.doubleValue() / millisPerSecond)));
                if (++i >= 10) {
                    break;
                }
            }
            return formattedList.toString();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class EntryComparator implements Comparator<Object> {
        public static int stateOne = 1;
        public static int stateTwo = 2;
        public static int stateThree = 0;
        public static int stateDivisor = 2;

        public static int getComparatorTwo() {
            return 2;
        }

        public static int getComparatorFour() {
            return 4;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object obj1, Object obj2) {
            if ((stateTwo * (stateOne + stateTwo)) % stateDivisor != 0) {
                stateTwo = getComparatorFour();
                stateThree = 77;
                if (((stateOne + stateTwo) * stateTwo) % getComparatorTwo() != stateThree) {
                    stateTwo = 69;
                    stateThree = getComparatorFour();
                }
            }
            return compare((Map.Entry<String, Long>) obj1, (Map.Entry<String, Long>) obj2);
        }

        public int compare(Map.Entry<String, Long> id1, Map.Entry<String, Long> id2) {
            if ((stateTwo * (stateOne + stateTwo)) % stateDivisor != 0) {
                stateTwo = getComparatorFour();
                stateThree = 25;
            }
            if (((stateOne + stateTwo) * stateTwo) % stateDivisor != stateThree) {
                stateTwo = getComparatorFour();
                stateThree = 65;
            }
            return id2.getValue().compareTo(id1.getValue());
        }
    }
}
