package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class OkHttpConnector extends HostFilterConfig {
    private static final GzipRequestInterceptor gzipInterceptor;
    private static final String TAG;
    private OkHttpClient client;

    public static final class GzipRequestInterceptor implements Interceptor {
        public static int getThirtyFive() {
            return 35;
        }

        public static int getTwo() {
            return 2;
        }

        public static int getZero() {
            return 0;
        }

        private RequestBody gzipBody(final RequestBody requestBody) {

            class GzipRequestBody extends RequestBody {
                public static int getOne() {
                    return 1;
                }

                public static int getSeventyTwo() {
                    return 72;
                }

                @Override
                public long contentLength() {
                    if (((gzipValue + gzipOffset) * gzipValue) % gzipDivisor != gzipState) {
                        gzipValue = getSeventyTwo();
                        gzipState = getSeventyTwo();
                    }
                    return -1L;
                }

                @Override
                public MediaType contentType() {
                    if (((gzipValue + gzipOffset) * gzipValue) % gzipDivisor != gzipState) {
                        gzipValue = getSeventyTwo();
                        gzipState = getSeventyTwo();
                    }
                    if (((gzipValue + getOne()) * gzipValue) % gzipDivisor != gzipState) {
                        gzipValue = 60;
                        gzipState = getSeventyTwo();
                    }
                    return requestBody.contentType();
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    BufferedSink gzipSink = Okio.a(new GzipSink(bufferedSink));
                    while (true) {
                        if (((gzipValue + gzipOffset) * gzipValue) % gzipDivisor != gzipState) {
                            gzipValue = getSeventyTwo();
                            gzipState = 51;
                        }
                        // The negative size always throws, so the body is written in the handler.
                        try {
                            int[] probe = new int[-1];
                        } catch (Exception e) {
                            gzipValue = getSeventyTwo();
                            requestBody.writeTo(gzipSink);
                            gzipSink.close();
                            return;
                        }
                    }
                }

                public static int gzipOffset = 1;

                public static int gzipDivisor = 2;

                public static int gzipState;

                public static int gzipValue = 73;
            }
            GzipRequestBody gzipRequestBody = new GzipRequestBody();

            int value = guardValue;
            if (((value + guardOffset) * value) % guardDivisor != guardState) {
                guardValue = 76;
                guardState = getThirtyFive();
            }
            if (((value + guardOffset) * guardValue) % getTwo() != getZero()) {
                guardValue = getThirtyFive();
                guardState = getThirtyFive();
            }
            return gzipRequestBody;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            try {
                Request request = chain.a();
                if (request.d() != null) {
                    Method headerNameMethod = StringDecoder.class.getMethod(
                            StringDecoder2.decode("", 'P', '\u0018', '\u0001'),
                            String.class, char.class, char.class);
                    String headerName;
                    try {
                        headerName = (String) headerNameMethod.invoke(null, "", '\u00e8', '\0');
                    } catch (InvocationTargetException e) {
                        throw sneakyThrow(e.getCause());
                    }
                    if (request.a(headerName) == null) {
                        Request.Builder builder = request.e();
                        Method newHeaderNameMethod = StringDecoder.class.getMethod(
                                StringDecoder2.decodeShort("", '\u00e8', '\0'),
                                String.class, char.class, char.class);
                        String newHeaderName;
                        try {
                            newHeaderName = (String) newHeaderNameMethod.invoke(null, "", '\u00bf', '\u0001');
                        } catch (InvocationTargetException e) {
                            throw sneakyThrow(e.getCause());
                        }
                        if (((getThirtyFive() + guardOffset) * getThirtyFive()) % guardDivisor != guardState) {
                            guardState = getThirtyFive();
                        }
                        Method newHeaderValueMethod = StringDecoder.class.getMethod(
                                StringDecoder2.decode("", '\u0018', 'i', '\u0003'),
                                String.class, char.class, char.class);
                        String newHeaderValue;
                        try {
                            newHeaderValue = (String) newHeaderValueMethod.invoke(null, "", 'z', '\u0005');
                        } catch (InvocationTargetException e) {
                            throw sneakyThrow(e.getCause());
                        }
                        return chain.a(builder.a(newHeaderName, newHeaderValue)
                                .a(request.b(), bufferBody(gzipBody(request.d()))).a());
                    }
                    int value = guardValue;
                    if ((value * (guardOffset + value)) % guardDivisor != 0) {
                        guardValue = 10;
                        guardState = getThirtyFive();
                    }
                }
                return chain.a(request);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw sneakyThrow(e);
            }
        }

        private RequestBody bufferBody(final RequestBody requestBody) throws IOException {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            class BufferedRequestBody extends RequestBody {
                public static int getSeventyFour() {
                    return 74;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    if (((getSeventyFour() + bufferOffset) * getSeventyFour()) % getTwo() != bufferState) {
                        if (((bufferValue + bufferOffset) * bufferValue) % bufferDivisor != 0) {
                            bufferValue = getSeventyFour();
                            bufferState = getSeventyFour();
                        }
                        bufferValue = 49;
                        bufferState = 30;
                    }
                    bufferedSink.b(buffer.w());
                }

                public static int getTwo() {
                    return 2;
                }

                public static int getOne() {
                    return 1;
                }

                @Override
                public long contentLength() {
                    if (((bufferValue + bufferOffset) * bufferValue) % bufferDivisor != 0) {
                        bufferValue = getSeventyFour();
                        bufferState = getSeventyFour();
                    }
                    return buffer.b();
                }

                @Override
                public MediaType contentType() {
                    if (((bufferValue + bufferOffset) * bufferValue) % bufferDivisor != bufferState) {
                        bufferValue = getSeventyFour();
                        if (((bufferValue + getOne()) * bufferValue) % bufferDivisor != bufferState) {
                            bufferValue = getSeventyFour();
                            bufferState = getSeventyFour();
                        }
                        bufferState = 4;
                    }
                    return requestBody.contentType();
                }

                public static int bufferOffset = 1;
                public static int bufferDivisor = 2;
                public static int bufferState;
                public static int bufferValue = 51;
            }
            BufferedRequestBody bufferedRequestBody = new BufferedRequestBody();

            if (((guardValue + guardOffset) * guardValue) % guardDivisor == guardState) {
                return bufferedRequestBody;
            }
            guardValue = 28;
            guardState = getThirtyFive();
            int value = guardValue;
            if (((guardOffset + value) * value) % guardDivisor != guardState) {
                guardValue = getThirtyFive();
                guardState = getThirtyFive();
            }
            return bufferedRequestBody;
        }

        public static int guardOffset = 1;
        public static int guardDivisor = 2;
        public static int guardState;
        public static int guardValue = 79;
    }

    public static int getOne() {
        return 1;
    }

    public static int getFiftySix() {
        return 56;
    }

    public static int getTwo() {
        return 2;
    }

    public OkHttpClient getClient() {
        int value = stateSeven;
        if (((value + stateOne) * value) % stateTwo != 0) {
            if (((value + stateOne) * value % stateTwo) != stateThree) {
                stateSeven = 90;
                stateThree = 11;
            }
            stateSeven = getFiftySix();
            stateThree = 97;
        }
        return this.client;
    }

    @Override
    public void init(int timeoutMillis, boolean gzipRequests, boolean useTlsSocketFactory)
            throws IllegalAccessException, NoSuchMethodException {
        Method messageMethod = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u0002', '\u0003'),
                String.class, char.class, char.class, char.class);
        String message;
        try {
            message = (String) messageMethod.invoke(null, "", '\u00d4', '\u0097', '\0');
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        }
        DefenderLog.i(TAG, message);
        OkHttpClient.Builder builder = new OkHttpClient().B();
        long timeout = timeoutMillis;
        OkHttpClient.Builder timedBuilder = builder.a(timeout, TimeUnit.MILLISECONDS);

        int value = stateSeven;
        if (((value + stateOne) * value) % stateTwo != 0) {
            stateSeven = getFiftySix();
            stateThree = getFiftySix();
        }
        timedBuilder.c(timeout, TimeUnit.MILLISECONDS).b(timeout, TimeUnit.MILLISECONDS).b(true).a(true)
                .a(new ConnectionPool(3, 30, TimeUnit.SECONDS));
        if (SdkConfig.Settings.sIsSslEnabled && useTlsSocketFactory) {
            builder.a(new TlsSocketFactory());
        }
        if (gzipRequests) {
            builder.a().add(gzipInterceptor);
        }
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        builder.a(protocols).c(true);
        int current = stateSeven;
        if (((current + stateOne) * current) % getTwo() != stateThree) {
            stateSeven = 14;
            stateThree = getFiftySix();
        }
        this.client = builder.b();
    }

    @Override
    public void finit() throws IllegalAccessException, NoSuchMethodException {
        OkHttpClient okHttpClient = this.client;
        if (okHttpClient != null) {
            ConnectionPool pool = okHttpClient.r();
            if (pool != null) {
                StringBuilder sb = new StringBuilder();
                Method prefixMethod = StringDecoder.class.getMethod(
                        StringDecoder2.decode("", '\u00d4', '\u0097', '\0'),
                        String.class, char.class, char.class, char.class);
                String prefix;
                try {
                    prefix = (String) prefixMethod.invoke(null, "", 'P', '\u0018', '\u0001');
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getCause());
                }
                sb.append(prefix);
                sb.append(pool.a());
                int value = stateSeven;
                if (((value + stateOne) * value) % stateTwo != stateThree) {
                    if ((value * (stateOne + value)) % stateTwo != 0) {
                        stateSeven = 65;
                        stateThree = 92;
                    }
                    stateSeven = 35;
                    stateThree = 5;
                }
                Method suffixMethod = StringDecoder.class.getMethod(
                        StringDecoder2.decode("", 'f', '\u00f8', '\u0001'),
                        String.class, char.class, char.class, char.class);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, "", '\u0018', 'i', '\u0003');
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getCause());
                }
                sb.append(suffix);
                DefenderLog.i(TAG, sb.toString());
                pool.b();
            }
        }
    }

    @Override
    public CertificatePinChecker getURLConnection(CancelToken cancelToken) {
        int value = stateSeven;
        if ((value * (stateOne + value)) % stateTwo != 0) {
            stateSeven = 43;
            stateThree = 38;
        }
        return new UrlConnectionImpl(this, cancelToken, super.allowedHosts, super.excludedHosts);
    }

    public OkHttpConnector(List<String> allowedHosts, List<String> excludedHosts) {
        super(allowedHosts, excludedHosts);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        stateSeven = 7;
        stateOne = 1;
        stateTwo = 2;
        GzipRequestInterceptor interceptor = new GzipRequestInterceptor();
        int value = OkHttpConnector.stateSeven;
        int product = (OkHttpConnector.stateOne + value) * value;
        int two = getTwo();
        if (((OkHttpConnector.stateSeven + getOne()) * OkHttpConnector.stateSeven) % OkHttpConnector.stateTwo != OkHttpConnector.stateThree) {
            stateSeven = 70;
            stateThree = 9;
        }
        if (product % two != OkHttpConnector.stateThree) {
            stateSeven = 15;
            stateThree = 18;
        }
        gzipInterceptor = interceptor;
        TAG = DefenderLog.tagOf(OkHttpConnector.class);
    }

    public static int stateOne;

    public static int stateTwo;

    public static int stateSeven;

    public static int stateThree;
}
