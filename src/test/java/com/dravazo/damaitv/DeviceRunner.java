package com.dravazo.damaitv;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import contentserver.ContentServer;

/**
 * Robolectric as the device, with the content stand-in as its network from before the app starts. Each
 * test is a new start of the app's process: the singletons of the one before are gone, and so are its
 * requests still on the way.
 */
public class DeviceRunner extends RobolectricTestRunner {

    static {
        ContentServer.startAsProxy();
    }

    /** The app's classes whose statics hold what one start of the app has made (its lazy singletons, isFree). */
    private static final String STARTS_STATE =
            "com\\.dravazo\\.damaitv\\.(DamaiTVApp|dataprovider\\..*|dao\\..*|googlepay\\..*|http\\.JsonObjectRequestManager)";

    private static List<String> appClasses;

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        for (String name : appClasses()) {
            if (!name.matches(STARTS_STATE) || !((ClassTracker) loader).isClassLoaded(name)) {
                continue;
            }
            Class<?> c = loader.loadClass(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || f.getType() == boolean.class)) {
                    f.setAccessible(true);
                    Object old = f.get(null);
                    if (old != null && name.endsWith("JsonObjectRequestManager")) {
                        cancelAll(loader, ReflectionHelpers.getField(old, "mQueue"));
                    }
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Cancels the old queue's requests, so that none answers into the next start, and stops it. */
    private static void cancelAll(ClassLoader loader, Object queue) throws ClassNotFoundException {
        Class<?> filter = loader.loadClass("com.android.volley.RequestQueue$RequestFilter");
        Object all = Proxy.newProxyInstance(loader, new Class<?>[] {filter}, (proxy, m, args) -> true);
        ReflectionHelpers.callInstanceMethod(queue, "cancelAll", ReflectionHelpers.ClassParameter.from(filter, all));
        ReflectionHelpers.callInstanceMethod(queue, "stop");
    }

    private static List<String> appClasses() throws IOException {
        if (appClasses == null) {
            Path root = Paths.get(System.getProperty("user.dir"), "target", "classes");
            try (Stream<Path> files = Files.walk(root.resolve("com/dravazo/damaitv"))) {
                appClasses = files.filter(p -> p.toString().endsWith(".class")).map(p -> root.relativize(p).toString()
                        .replace(".class", "").replace('/', '.')).collect(Collectors.toList());
            }
        }
        return appClasses;
    }
}
