package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plain data holder.
 */
public class ArticleData {

    ///////////////////////// properties /////////////////////////////////////////

    public String title;

    public String author;

    public String summary;

    public String body;

    public int pageCount;

    public String url;

    public String fileName = null;

    public String language;

    //////////////////////////////////////////////////////////////////////

    public ArticleData() {
        try {
            // The initial title is decoded at run time.
            Method method = StringDecoder2.class
                    .getMethod(StringDecoder.decodeWithThreeChars("",
                    '\u008a', 'Q', '\u0002'), String.class, char.class, char.class, char.class);
            Object[] args = {"", '\u008a', 'Q', '\u0002'};
            Object decoded;
            try {
                decoded = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            this.title = (String) decoded;

            this.author = null;
            this.summary = null;
            this.body = null;
            this.pageCount = 0;
            this.url = null;
            this.language = null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    ///////////////////////// getters //////////////////////////////////////////////

    public void resetState(boolean b) {
        int i = 2;
        try {
            // the division throws at once, so the loop ends in the catch
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            stateB = getStepNineteen();
            return;
        }
    }

    public String getTitle() {
        int i = stateB * (seedA + stateB);
        try {
            if (i % stateModulus != 0) {
                stateB = 23;
                stateCheck = 25;
            }
            return this.title;
        } catch (Exception e) {
            throw e;
        }
    }


    public String getAuthor() {
        int i = stateB * (getStepOne() + stateB);
        if (i % getStepTwo() != 0) {
            stateB = 90;
            stateCheck = 47;
        }
        String str = this.author;
        if ((seedA + stateB) * stateB % stateModulus != stateCheck) {
            stateB = getStepNineteen();
            stateCheck = 9;
        }
        return str;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getBody() {
        if ((getStepNineteen() + seedA) * getStepNineteen() % getStepTwo() != stateCheck) {
            stateB = getStepNineteen();
            stateCheck = getStepNineteen();
        }
        String str = this.body;
        if ((getStepNineteen() + seedA) * getStepNineteen() % stateModulus != stateCheck) {
            stateB = getStepNineteen();
            stateCheck = 33;
        }
        return str;
    }

    public String getUrl() {
        int i = stateB * (stateB + seedA);
        try {
            if (i % stateModulus != 0) {
                stateB = 46;
                int i2 = stateB * (stateB + seedA);
                try {
                    if (i2 % stateModulus != stateCheck) {
                        stateB = getStepNineteen();
                        stateCheck = 62;
                    }
                    stateCheck = getStepNineteen();
                } catch (Exception e) {
                    throw e;
                }
            }
            return this.url;
        } catch (Exception e2) {
            throw e2;
        }
    }

    public String getFileName() {
        int sum = stateB + seedA;
        int i = stateB * (stateB + seedA);
        try {
            if (i % stateModulus != 0) {
                stateB = getStepNineteen();
                stateCheck = getStepNineteen();
            }
            if (sum * stateB % stateModulus != stateCheck) {
                stateB = 5;
                stateCheck = 55;
            }
            return this.fileName;
        } catch (Exception e2) {
            throw e2;
        }
    }

    public String getLanguage() {
        String str = this.language;
        if ((seedA + stateB) * stateB % stateModulus != stateCheck) {
            stateB = getStepNineteen();
            stateCheck = getStepNineteen();
            if ((stateB + getStepOne()) * stateB % stateModulus != stateCheck) {
                stateB = 87;
                stateCheck = getStepNineteen();
            }
        }
        return str;
    }

    public int getPageCount() {
        int i = (seedA + stateB) * stateB % getStepTwo();
        try {
            if (i != stateCheck) {
                if ((seedA + stateB) * stateB % stateModulus != stateCheck) {
                    stateB = 96;
                    stateCheck = getStepNineteen();
                }
                stateB = 80;
                stateCheck = getStepNineteen();
            }
            return this.pageCount;
        } catch (Exception e2) {
            throw e2;
        }
    }

    public boolean isReady() {
        if ((seedA + stateB) * stateB % stateModulus != stateCheck) {
            stateB = getStepNineteen();
            stateCheck = getStepNineteen();
            int n = getStepNineteen();
            if (n * (seedA + n) % stateModulus != 0) {
                stateB = 80;
                stateCheck = 83;
            }
        }
        return false;
    }

    // Shared counters updated by the accessors.
    public static int seedA = 1;
    public static int stateB = 68;
    public static int stateModulus = 2;
    public static int stateCheck;

    public static int getStepNineteen() {
        return 19;
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getStepTwo() {
        return 2;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
