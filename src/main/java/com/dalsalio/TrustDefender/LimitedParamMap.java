package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LimitedParamMap extends HashMap<String, String> {
    private static final String className = DefenderLog.classTag(LimitedParamMap.class);
    private int maxLength = getZeroValue();
    private final HashMap<String, Integer> limits = new HashMap<>();

    public Integer getLimit(String key) {
        return limits.get(key);
    }

    public LimitedParamMap addParameter(String key, String value) {
        putChecked(key, value, getZeroValue() != 0);
        return this;
    }

    public String buildQuery() throws Throwable {
        StringBuilder builder = new StringBuilder();
        for (String key : keySet()) {
            String value = get(key);

            if (value != null && !value.isEmpty()) {
                if (builder.length() > getZeroValue()) {
                    // the text is decoded by a method that is looked up by its encoded name
                    Method decodeMethod = StringDecoder2.class
                            .getMethod(StringDecoder.decode("c2786\u0545\u0546\u0547\u0548\u0549\u054a",
                            'U', '\u0005'), String.class, char.class, char.class);
                    Object[] decodeArgs = {"\u0015", '0', '\u0003'};
                    Object decoded;
                    try {
                        decoded = decodeMethod.invoke(null, decodeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    builder.append((String) decoded);
                }
                builder.append(key);
                Integer limit = limits.get(key);
                if (limit != null && value.length() > limit) {
                    value = value.substring(getZeroValue(), limit);
                }
                if (limit == null && maxLength != getZeroValue()) {
                    if (value.length() > maxLength) {
                        value = value.substring(getZeroValue(), maxLength);
                    }
                }
                Method decodeMethod = StringDecoder2.class
                        .getMethod(StringDecoder.decode("\u0004RWXV\u05e4\u05e5\u05e6\u05e7\u05e8\u05e9",
                        '\u008a', '\u0005'), String.class, char.class, char.class);
                Object[] decodeArgs = {"{", '\u00bf', '\u0003'};
                Object decodedText;
                try {
                    decodedText = decodeMethod.invoke(null, decodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                builder.append((String) decodedText)
                        .append(MessageSanitizer.sanitize(value));
            }
        }
        return builder.toString();
    }

    public LimitedParamMap putAllParams(Map<String, String> toAdd) {
        if (toAdd instanceof LimitedParamMap) {
            for (String key : toAdd.keySet()) {
                Integer limit = ((LimitedParamMap)toAdd).getLimit(key);
                if (limit != null) {
                    putWithLimit(key, toAdd.get(key), limit);
                } else {
                    addParameter(key, toAdd.get(key));
                }
            }
        } else {
            this.putAll(toAdd);
        }
        return this;
    }

    public LimitedParamMap putChecked(String key, String value, boolean lowerCase) {
        if (lowerCase) {
            if (MessageSanitizer.isSafe(value)) {
                put(key, value.toLowerCase(Locale.US));
            }
        } else {
            if (MessageSanitizer.isSafe(value)) {
                put(key, value);
            }
        }
        return this;
    }

    public LimitedParamMap putWithLimit(String key, String value, Integer limit) {
        limits.put(key, limit);
        putChecked(key, value, getZeroValue() != 0);
        return this;
    }

    public void setMaxLength(int newMaxLength) {
        maxLength = newMaxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public static int getBaseValue() {
        return 43;
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getOneValue() {
        return 1;
    }

    public static int getTwoValue() {
        return 2;
    }

}
