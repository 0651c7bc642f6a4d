/*
 * Builds a dynamic proxy of ClientHttpConnector whose handler appends each interface call to two
 * parallel lists, kept in step by index, and returns the canned String set for that method name.
 */
package com.cyvivex.ordering.client;

import com.cyvivex.ordering.client.api.ClientHttpConnector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ClientHttpConnector that records each call (method name and arguments) and answers with the
 * response set for that method, or null.
 */
public final class RecordingConnector {

    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> arguments = new ArrayList<>();
    public final Map<String, String> responses = new HashMap<>();

    public ClientHttpConnector create() {
        return (ClientHttpConnector) Proxy.newProxyInstance(ClientHttpConnector.class.getClassLoader(),
                new Class<?>[]{ClientHttpConnector.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods such as equals, hashCode and toString run on the recorder
                        // itself and are not recorded.
                        return method.invoke(this, args);
                    }
                    calls.add(method.getName());
                    arguments.add(args);
                    if (method.getReturnType() == boolean.class) {
                        // A null can't be unboxed to a primitive boolean return, so boolean
                        // methods answer false.
                        return false;
                    }
                    return method.getReturnType() == String.class ? responses.get(method.getName()) : null;
                });
    }

    public Object[] argumentsOf(String methodName) {
        // The index of the latest call with that name picks its arguments; a name never called
        // gives index -1 and an IndexOutOfBoundsException.
        return arguments.get(calls.lastIndexOf(methodName));
    }
}
