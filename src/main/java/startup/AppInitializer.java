/*
 * Builds app startup components once each, from entries in the manifest metadata.
 * discoverInitializers collects the marked Initializer classes into pendingClasses and passes each
 * one to initializeComponent. That method creates the initializer, builds its dependencies first
 * by recursion, calls create with the application context and caches the result in
 * initializedComponents. A set of classes currently being built, shared across one discovery pass,
 * detects dependency cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

/**
 * Singleton that builds every Initializer class named in manifest metadata exactly once,
 * with each dependency built before the component that needs it.
 */
public final class AppInitializer {
   /**
    * volatile so that the double-checked locking in getInstance publishes a fully constructed
    * instance.
    */
   public static volatile AppInitializer instance;
   public static final Object lock = new Object();
   public final Context appContext;
   public final HashSet pendingClasses = new HashSet();
   public final HashMap initializedComponents = new HashMap();

   public AppInitializer(Context context) {
      // Only the application context is kept, whatever context is passed in.
      this.appContext = context.getApplicationContext();
   }

   public static AppInitializer getInstance(Context context) {
      // Checked again under the lock so that racing threads create a single instance; after that
      // the context argument is ignored.
      if (instance == null) {
         synchronized(lock) {
            if (instance == null) {
               instance = new AppInitializer(context);
            }
         }
      }

      return instance;
   }

   public final void discoverInitializers(Bundle metadata) {
      // Metadata entries whose value equals this string name initializer classes
      String initializerMarker = this.appContext.getString(2131951707);
      // Null metadata does nothing. A class whose name cannot be loaded aborts discovery as an
      // StartupException.
      if (metadata != null) {
         try {
            HashSet initializing = new HashSet();
            for (String key : metadata.keySet()) {
               if (initializerMarker.equals(metadata.getString(key, null))) {
                  Class<?> component = Class.forName(key);
                  if (Initializer.class.isAssignableFrom(component)) {
                     this.pendingClasses.add(component);
                  }
               }
            }

            // Every marked class goes through initializeComponent; a class already built as
            // another one's dependency comes back from the cache.
            for (Object component : this.pendingClasses) {
               this.initializeComponent((Class) component, initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }
   }

   /**
    * synchronized and reentrant, so recursive dependency calls on the same thread proceed while
    * other threads wait.
    */
   public final synchronized Object initializeComponent(Class component, HashSet initializing) {
      boolean tracingEnabled = androidx.tracing.Trace.isEnabled();
      try {
         if (tracingEnabled) {
            Trace.beginSection(component.getSimpleName());
         }

         // If the class is already in the set, it depends on itself through its dependencies: when
         // A needs B and B needs A, the inner call for A throws, and the error surfaces wrapped in
         // StartupException.
         if (initializing.contains(component)) {
            throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
         }

         Object result;
         if (!this.initializedComponents.containsKey(component)) {
            initializing.add(component);
            try {
               // Needs a no-argument constructor; any failure here, in a dependency or in create
               // is rethrown as StartupException.
               Initializer initializer = (Initializer) component.getDeclaredConstructor().newInstance();
               List dependencies = initializer.dependencies();
               if (!dependencies.isEmpty()) {
                  for (Object dependency : dependencies) {
                     if (!this.initializedComponents.containsKey(dependency)) {
                        this.initializeComponent((Class) dependency, initializing);
                     }
                  }
               }

               result = initializer.create(this.appContext);
               // Removed only after create succeeds, so a class that is reached again later
               // through another path is served from the cache instead of being taken for a cycle.
               initializing.remove(component);
               this.initializedComponents.put(component, result);
            } catch (Throwable e) {
               throw new StartupException(e);
            }
         } else {
            result = this.initializedComponents.get(component);
         }

         return result;
      } finally {
         Trace.endSection();
      }
   }
}
