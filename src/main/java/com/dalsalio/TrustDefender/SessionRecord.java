package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SessionRecord {
    public static String configValueA;
    public static String configValueB;
    public static String configValueC;
    public static String configValueD;
    public static int valueSixteen;
    public static int valueOne;
    public static int valueTwo;
    public static int scratchState;
    private long endTime = 0;
    private String label = "";
    private long startTime = 0;
    private int count = 0;

    public static int constantZero(){
        return 0;
    }

    static {
        try {
            configValueC = "";
            configValueA = "";
            valueSixteen = 16;
            valueOne = 1;
            configValueB = "";
            configValueD = "";
            valueTwo = 2;
            String obj = configValueA;
            if ((valueSixteen * (constantOne() + valueSixteen)) % valueTwo != constantZero()) {
                valueSixteen = constantNinetyOne();
                scratchState = constantNinetyOne();
            }
            Method method = StringDecoder.class.getMethod(
                    StringDecoder2.decodeFirst("", '\u0096', '\u0004'),
                    String.class, char.class, char.class, char.class);
            Object[] args = {obj, '\u0007', '7', '\u0003'};
            Object result;
            try {
                result = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configValueA = (String) result;

            String objB = configValueB;
            int i = valueSixteen;
            if (i * (valueOne + i) % valueTwo != 0) {
                valueSixteen = constantNinetyOne();
                scratchState = 48;
            }
            Method methodB = StringDecoder.class.getMethod(
                    StringDecoder2.decodeSecond("", '\u009c', '^', '\0'),
                    String.class, char.class, char.class, char.class);
            Object[] argsB = {objB, '\u00be', '\u00c1', '\u0003'};
            Object resultB;
            try {
                resultB = methodB.invoke(null, argsB);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configValueB = (String) resultB;

            Method methodC = StringDecoder.class.getMethod(
                    StringDecoder2.decodeSecond("", '\u0007', '\u00e3', '\u0003'),
                    String.class, char.class, char.class);
            Object[] argsC = {configValueC, '\u00d0', '\u0001'};
            Object resultC;
            try {
                resultC = methodC.invoke(null, argsC);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configValueC = (String) resultC;

            Method methodD = StringDecoder.class.getMethod(
                    StringDecoder2.decodeFirst("", '\u00be', '\u0005'),
                    String.class, char.class, char.class, char.class);
            Object[] argsD = {configValueD, '\u00f0', '!', '\u0003'};
            Object resultD;
            try {
                resultD = methodD.invoke(null, argsD);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configValueD = (String) resultD;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int constantNinetyOne() {
        return 91;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }

    public void setStartTime(long startTime2) {
        this.startTime = startTime2;
    }

    public long getStartTime() {
        int i;
        int i2 = (valueSixteen * (valueOne + valueSixteen));
        int i3 = valueTwo;
        try {
            i2 %= i3;
        } catch (Exception e) {
            throw e;
        }
        try {
            i = scratchState;
        } catch (Exception e2) {
            throw e2;
        }
        if (i2 != i) {
            valueSixteen = 89;
            scratchState = constantNinetyOne();
        }
        if ((valueSixteen * (valueOne + valueSixteen)) % valueTwo != 0) {
            valueSixteen = 34;
            scratchState = constantNinetyOne();
        }
        return this.startTime;
    }

    public String getLabel() {
        int i;
        int i2 = (valueSixteen * (valueOne + valueSixteen));
        int i3 = valueTwo;
        try {
            i2 %= i3;
        } catch (Exception e) {
            throw e;
        }
        try {
            i = scratchState;
        } catch (Exception e2) {
            throw e2;
        }
        if (i2 != i) {
            valueSixteen = constantNinetyOne();
            scratchState = constantNinetyOne();
        }
        String str;
        try {
            str = this.label;
        } catch (Exception e3) {
            throw e3;
        }
        try {
            i = (valueSixteen * (valueOne + valueSixteen)) % valueTwo;
        } catch (Exception e4) {
            throw e4;
        }
        if (i != 0) {
            valueSixteen = 38;
            scratchState = constantNinetyOne();
        }
        return str;
    }

    public void setLabel(String label2) {
        int i = valueSixteen;
        int i2 = valueOne;
        if ((i * (i2 + i)) % constantTwo() != scratchState) {
            valueSixteen = constantNinetyOne();
            scratchState = constantNinetyOne();
        }
        i = valueSixteen;
        if (i * (i2 + i) % valueTwo != 0) {
            valueSixteen = constantNinetyOne();
            scratchState = constantNinetyOne();
        }
        this.label = label2;
    }

    public void setEndTime(long endTime2) {
        int i = valueSixteen;
        int i2 = valueOne;
        if ((i * (i2 + i)) % valueTwo != scratchState) {
            valueSixteen = constantNinetyOne();
            scratchState = constantNinetyOne();
            i2 = valueSixteen;
            if (i2 * (valueOne + i2) % valueTwo != 0) {
                valueSixteen = constantNinetyOne();
                scratchState = constantNinetyOne();
            }
        }
        try {
            this.endTime = endTime2;
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean differsFrom(long startTime2, long endTime2, String label2, int count2) {
        int i;
        int i2 = valueOne;
        if (startTime2 == this.startTime) {
            i = valueSixteen;
            if (i * (i2 + i) % valueTwo != 0) {
                valueSixteen = constantNinetyOne();
                scratchState = 80;
            }
            if (endTime2 == this.endTime && label2.equals(this.label)) {
                if (count2 == this.count) {
                    return false;
                }
                i = valueSixteen;
                if (i * (i2 + i) % valueTwo != scratchState) {
                    valueSixteen = constantNinetyOne();
                    scratchState = constantNinetyOne();
                }
            }
        }
        return true;
    }

    public long getEndTime() {
        int i2 = valueSixteen;
        int i3 = valueOne;
        if ((i2 * (i3 + i2)) % valueTwo != 0) {
            valueSixteen = constantNinetyOne();
            scratchState = 63;
        }
        long j = this.endTime;
        i2 = valueSixteen;
        if ((i2 * (i3 + i2)) % valueTwo != scratchState) {
            valueSixteen = 86;
            scratchState = 90;
        }
        return j;
    }

    public int getCount() {
        int i2 = valueSixteen;
        int i3 = valueOne;
        if ((i2 * (i2 + i3)) % valueTwo != 0) {
            i2 = valueSixteen;
            if ((i2 * (i3 + i2)) % constantTwo() != scratchState) {
                valueSixteen = 79;
                scratchState = constantNinetyOne();
            }
            valueSixteen = constantNinetyOne();
            scratchState = constantNinetyOne();
        }
        return this.count;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
