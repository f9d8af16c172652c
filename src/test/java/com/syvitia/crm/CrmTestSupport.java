/*
 * Two helpers for the support library's tests. resetCrm stops a running message manager and nulls
 * the static singletons and client instances that Robolectric would otherwise carry from one test
 * into the next, so the game's startup builds them afresh. Answer turns any callback interface
 * into a dynamic proxy that records the last method called and its arguments. A test can then wait
 * for a model's result without implementing each callback type.
 */
package com.syvitia.crm;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ExternalServiceClient;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Test support: a fresh process's support singletons for each test (Robolectric keeps static
 * state between tests), and the answer of a model call, whichever callback method it comes by.
 */
public final class CrmTestSupport {
    private CrmTestSupport() {
    }

    public static void resetCrm() throws Exception {
        IGGMessageManager manager = (IGGMessageManager) field(IGGMessageManager.class, "iggCRMMessageManager").get(null);
        // Only a manager whose isInit flag is true is stopped, and stop is called before the
        // reference is dropped, because nothing could reach it afterwards.
        if (manager != null && (Boolean) field(IGGMessageManager.class, "isInit").get(manager)) {
            manager.stop();
        }
        field(IGGMessageManager.class, "iggCRMMessageManager").set(null, null);
        field(IGGCRM.class, "iggCRM").set(null, null);
        field(CrmModels.class, "instance").set(null, null);
        CrmHttpClient.setInstance(null);
        ExternalServiceClient.setInstance(null);
    }

    /**
     * Finds a field declared on type itself and makes it accessible; inherited fields are not
     * found.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What a callback was told: the method's name and its arguments. */
    public static final class Answer<T> {
        /**
         * The proxy to pass wherever the callback interface is expected.
         */
        public final T callback;
        /**
         * Volatile because the callback may run on another thread while await polls; args is
         * written before method, so once method is seen set, args holds that call's arguments, and
         * each new call overwrites the previous one.
         */
        public volatile String method;
        public volatile Object[] args;

        @SuppressWarnings("unchecked")
        public Answer(Class<T> type) {
            callback = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                // equals, hashCode and toString are answered by this Answer itself, so they are
                // not recorded as a callback.
                if (m.getDeclaringClass() == Object.class) {
                    return m.invoke(this, a);
                }
                args = a;
                method = m.getName();
                // Callback methods are expected to return void; null is what the proxy hands back.
                return null;
            });
        }

        /** Waits for the answer; gives its last argument (the data, or the cause of a failure). */
        @SuppressWarnings("unchecked")
        public <V> V await() throws InterruptedException {
            // Polls through GameTest.await, so deliveries posted to the main thread run, and it
            // fails after ten seconds.
            GameTest.await(() -> method != null);
            // Requires at least one argument; the last one is taken as the result.
            return (V) args[args.length - 1];
        }

        /** The IGGException code the answer came with ("0000000000": none). */
        public String code() throws InterruptedException {
            await();
            // The first argument must be the exception that carries the code.
            return ((com.syvitia.sdk.error.IGGException) args[0]).getCode();
        }
    }
}
