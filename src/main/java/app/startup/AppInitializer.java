/*
 * Builds app components from manifest metadata. getInstance hands out one shared AppInitializer,
 * discoverInitializers collects the flagged ComponentInitializer classes, and initializeComponent
 * creates each one depth-first after its dependencies. Created components are cached in
 * initializedComponents, so a class reached through several paths is built once. seenClasses holds
 * the chain currently being built and turns a dependency cycle into an error.
 */
package app.startup;

import app.errors.InitializationException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.ads.AdRevenueTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    public static final Object lock = new Object();

    /**
     * Volatile so that the double-checked test in getInstance sees a fully constructed instance;
     * once it is set, the context passed on later calls is ignored.
     */
    public static volatile AppInitializer instance;

    public final Context appContext;
    public final HashSet initializerClasses;
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.initializerClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(Bundle metadata) {
        // Metadata value that marks an entry as an initializer class
        String initializerValue = appContext.getString(2132017221);

        if (metadata != null) {
            try {
                HashSet seenClasses = new HashSet();

                // Keys are class names. A key whose value differs from initializerValue, or whose
                // class is not a ComponentInitializer, is skipped. A matching key that names an
                // absent class aborts discovery with InitializationException.
                for (String key : metadata.keySet()) {
                    // Only process keys that match our initializer value
                    if (initializerValue.equals(metadata.getString(key, null))) {
                        Class<?> clazz = Class.forName(key);
                        if (ComponentInitializer.class.isAssignableFrom(clazz)) {
                            initializerClasses.add(clazz);
                        }
                    }
                }

                // One seenClasses set is shared across the loop. HashSet order is unspecified, so
                // the dependency lists, not iteration order, decide what is built first.
                for (Class<?> clazz : (HashSet<Class<?>>) initializerClasses) {
                    initializeComponent(clazz, seenClasses);
                }

            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    public final Object initializeComponent(Class<?> clazz, HashSet seenClasses) {
        boolean tracingEnabled = AdRevenueTracker.isTracingEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(AdRevenueTracker.sectionName(clazz.getSimpleName()));
            }

            // Example: A lists B and B lists A. A is added to seenClasses, then B is added, then
            // the call for A finds A here and throws; B's catch wraps that in
            // InitializationException.
            if (seenClasses.contains(clazz)) {
                throw new IllegalStateException(
                        "Cannot initialize " + clazz.getName() + ". Cycle detected."
                );
            }

            Object component;

            if (!initializedComponents.containsKey(clazz)) {
                seenClasses.add(clazz);

                try {
                    ComponentInitializer initializer =
                            (ComponentInitializer) clazz.getDeclaredConstructor().newInstance();

                    List<Class<? extends ComponentInitializer<?>>> dependencies =
                            initializer.dependencies();

                    if (!dependencies.isEmpty()) {
                        for (Class<? extends ComponentInitializer<?>> dep : dependencies) {
                            if (!initializedComponents.containsKey(dep)) {
                                initializeComponent(dep, seenClasses);
                            }
                        }
                    }

                    component = initializer.create(appContext);
                    // Removed after creation so that a diamond, where B and C both list D, is not
                    // taken for a cycle; the second request for D finds it in
                    // initializedComponents.
                    seenClasses.remove(clazz);
                    initializedComponents.put(clazz, component);

                } catch (Throwable e) {
                    throw new InitializationException(e);
                }

            } else {
                component = initializedComponents.get(clazz);
            }

            return component;

        } finally {
            Trace.endSection();
        }
    }
}
