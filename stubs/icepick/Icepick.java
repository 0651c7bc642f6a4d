// Stand-in for icepick's Icepick (icepick 3.x is not served here): finds the generated
// <Class>$$Icepick injector of the target's class (or its nearest superclass that has one) and runs it.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Icepick {

    private static final Injector.Object<Object> NO_OP = new Injector.Object<>();
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    public static <T> void saveInstanceState(T target, Bundle state) {
        getInjector(target.getClass()).save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        getInjector(target.getClass()).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Injector.Object<Object> getInjector(Class<?> type) {
        Injector.Object<Object> injector = INJECTORS.get(type);
        if (injector == null) {
            try {
                injector = (Injector.Object<Object>) Class.forName(type.getName() + "$$Icepick").newInstance();
            } catch (ClassNotFoundException e) {
                injector = type.getSuperclass() == null ? NO_OP : getInjector(type.getSuperclass());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            INJECTORS.put(type, injector);
        }
        return injector;
    }
}
