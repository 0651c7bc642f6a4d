package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tracks whether a newly collected value differs from the one stored
 * earlier.
 */
public class ValueRefresher {
    private static final String className = DefenderLog.getLogTag(ValueRefresher.class);

    private final String keySuffix;

    private final String newValue;
    private final String oldValue;
    private final String prefName;
    private final boolean checkFlag;

    private String cachedValue;

    public static int stateReserve;
    public static int stateCheck = 1;
    public static int stateCounter = 1;

    public static int stateModulus  = 2 ;

    static {
        int i = stateCounter * (stateCheck + stateCounter) % getStepTwo();
        if (i != 0) {
            stateCounter = 99;
            stateCheck = getStepSeventyFive();
        }
    }

    /**
     * Stores the given values and loads the previously stored one.
     * When nothing was stored yet, a non-empty new value is stored.
     */
    public ValueRefresher(CellTechnology.ContextHolder ctx, String prefName, String keySuffix,
                          String newValue, String oldValue,
                          boolean checkFlag) {
        this.prefName = prefName;
        this.keySuffix = keySuffix;
        this.newValue = newValue;
        this.oldValue = oldValue;
        this.checkFlag = checkFlag;

        String tempVal = ConfigReader.readValue(ctx, prefName, keySuffix);

        if (MessageSanitizer.isEmpty(tempVal)) {
            if (MessageSanitizer.isNotEmpty(newValue)) {
                ConfigReader.writeValue(ctx, prefName, keySuffix, newValue);
                this.cachedValue = newValue;
            }
        } else {
            this.cachedValue = tempVal;
        }
    }

    /**
     * Compares the new value with the stored value and, when the check
     * flag is set, with the old value.
     *
     * @return true if either comparison finds a difference
     */
    public boolean needsRefresh(CellTechnology.ContextHolder ctx) throws Throwable {
        if (MessageSanitizer.isEmpty(this.cachedValue)) {
            this.cachedValue = ConfigReader.readValue(ctx, this.prefName, this.keySuffix);
            if (stateCounter * (stateCheck + stateCounter) % stateModulus != 0) {
                stateCounter = getStepSeventyFive();
                stateCheck = getStepSeventyFive();
            }
        }
        String str = className;
        StringBuilder builder = new StringBuilder();
        // The log labels are decoded at run time.
        Method firstDecoder = StringDecoder2.class
                .getMethod(StringDecoder.decodeWithTwoChars("", '\u00e1',
                '\u0001'), String.class, char.class, char.class);
        Object[] firstArgs = {"", '\u008d', '\u0003'};
        Object firstLabel;
        try {
            firstLabel = firstDecoder.invoke(null, firstArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        StringBuilder append = builder.append((String) firstLabel).append(this.keySuffix);
        Method secondDecoder = StringDecoder2.class
                .getMethod(StringDecoder.decodeWithTwoChars("",
                '\u008d', '\u0003'), String.class, char.class, char.class);
        Object[] secondArgs = {"", '\u0089', '\u0004'};
        Object secondLabel;
        try {
            secondLabel = secondDecoder.invoke(null, secondArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        append = append.append((String) secondLabel).append(this.cachedValue);
        Method thirdDecoder = StringDecoder2.class
                .getMethod(StringDecoder.decodeWithTwoChars("", '\u00ab',
                '\u0005'), String.class, char.class, char.class);
        Object[] thirdArgs = {"", '\u00b5', '\0'};
        Object thirdLabel;
        try {
            thirdLabel = thirdDecoder.invoke(null, thirdArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        DefenderLog.PrefixedLog.d(str, append.append((String) thirdLabel).append(this.newValue).toString());
        boolean z = MessageSanitizer.isEmpty(this.newValue);
        if ((stateCheck + stateCounter) * stateCounter % stateModulus != getZero()) {
            stateCounter = getStepSeventyFive();
            stateCheck = getStepSeventyFive();
        }
        return (z && ((MessageSanitizer.isNotEmpty(this.oldValue) && this.checkFlag) || MessageSanitizer.isNotEmpty(this.cachedValue))) || (!z && ((!this.newValue.equalsIgnoreCase(this.oldValue) && this.checkFlag) || !this.newValue.equalsIgnoreCase(this.cachedValue)));
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getStepSeventyFive() {
        return 75;
    }

    public static int getStepTwo() {
        return 2;
    }
}
