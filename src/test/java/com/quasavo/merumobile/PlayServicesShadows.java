/*
 * Robolectric shadows that make Play services location work on a device without Play services.
 * getFusedLocationProviderClient returns a dynamic proxy that maps update requests, their removal
 * and the last fix onto LocationManager's GPS provider. Each client keeps a map from a
 * LocationCallback to the LocationListener it was registered as, so removal can find that
 * listener. The FusedLocationApi shadow reads the same last GPS fix. The client shadow records the
 * looper, the callbacks and whether the location API was asked for at construction, so connect()
 * either posts onConnected itself or falls through to the real connect.
 */
package com.quasavo.merumobile;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Google Play services for the test device (robolectric.properties): the device has none, so the
 * fused location provider is the platform's GPS provider, which tests feed through
 * ShadowLocationManager, and a GoogleApiClient connects at once.
 */
public final class PlayServicesShadows {

    /**
     * Only holds the nested shadows and is never instantiated.
     */
    private PlayServicesShadows() {
    }

    /**
     * Looked up on every call, not cached, so it always follows the current test's application.
     */
    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** FusedLocationProviderClient: updates, removal and the last fix, from the GPS provider. */
    @Implements(value = LocationServices.class, isInAndroidSdk = false)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // A new map for each client returned, so a callback registered through one client can
            // only be removed through that same client.
            Map<LocationCallback, LocationListener> listeners = new HashMap<>();
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        String name = method.getName();
                        // Only the overload whose second argument is a LocationCallback is
                        // handled; the others reach the exception at the end.
                        if (name.equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            LocationCallback callback = (LocationCallback) args[1];
                            // Each fix from the GPS provider is handed to the callback as a
                            // LocationResult holding that one location.
                            LocationListener listener = location -> callback.onLocationResult(
                                    LocationResult.create(Collections.singletonList(location)));
                            // Keyed by the callback, so removeLocationUpdates can find the
                            // listener that LocationManager knows.
                            listeners.put(callback, listener);
                            // The request's interval becomes the minimum time between updates,
                            // with a minimum distance of 0 m; a null looper means the main looper.
                            locationManager().requestLocationUpdates(GPS_PROVIDER, ((LocationRequest) args[0]).getIntervalMillis(), 0,
                                    listener, args[2] != null ? (Looper) args[2] : Looper.getMainLooper());
                            return Tasks.forResult(null);
                        } else if (name.equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                            // remove returns null for a callback never registered on this client,
                            // and then nothing is removed from LocationManager.
                            LocationListener listener = listeners.remove(args[0]);
                            if (listener != null) {
                                locationManager().removeUpdates(listener);
                            }
                            return Tasks.forResult(null);
                        } else if (name.equals("getLastLocation") && args == null) {
                            // The task's result is whatever LocationManager returns as the last
                            // GPS fix, which tests set through ShadowLocationManager.
                            return Tasks.forResult(locationManager().getLastKnownLocation(GPS_PROVIDER));
                        } else if (method.getDeclaringClass() == Object.class) {
                            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode")
                                    ? System.identityHashCode(proxy) : "FusedLocationProviderClient(GPS)";
                        }
                        // Any other method fails at once, naming the method.
                        throw new UnsupportedOperationException(name);
                    });
        }
    }

    /** LocationServices.FusedLocationApi: the last fix of the GPS provider. */
    @Implements(className = "com.google.android.gms.internal.location.zzau", isInAndroidSdk = false)
    public static class ShadowFusedLocationApi {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            // The client argument is ignored; the fix comes straight from the GPS provider.
            return locationManager().getLastKnownLocation(GPS_PROVIDER);
        }
    }

    /**
     * The GoogleApiClient that GoogleApiClient.Builder builds: with the location API, connect()
     * reports onConnected on its looper; other clients connect as the library does.
     */
    @Implements(className = "com.google.android.gms.common.api.internal.zabe", isInAndroidSdk = false)
    public static class ShadowGoogleApiClient {
        @RealObject
        private GoogleApiClient realObject;
        /**
         * Copied from the constructor's list; connect() notifies only these.
         */
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private Looper looper;
        /**
         * True when the apis map passed to the constructor has LocationServices.API as a key.
         */
        private boolean location;

        @Implementation
        protected void __constructor__(Context context, Lock lock, Looper looper, ClientSettings settings,
                                       GoogleApiAvailability availability, Api.AbstractClientBuilder<?, ?> builder,
                                       Map<?, ?> apis, List<GoogleApiClient.ConnectionCallbacks> callbacks, List<?> failedListeners,
                                       Map<?, ?> clients, int autoManageId, int signInMode, ArrayList<?> apiCallbacks) {
            // The fields are filled before the real constructor runs, and then the real one runs
            // with the same arguments, so the client is still fully built.
            this.looper = looper;
            this.callbacks.addAll(callbacks);
            location = apis.containsKey(LocationServices.API);
            // Each argument is passed with its declared type so invokeConstructor can pick the
            // constructor by its parameter types.
            Shadow.invokeConstructor(realObject.getClass(), realObject, from(Context.class, context), from(Lock.class, lock),
                    from(Looper.class, looper), from(ClientSettings.class, settings), from(GoogleApiAvailability.class, availability),
                    from(Api.AbstractClientBuilder.class, builder), from(Map.class, apis), from(List.class, callbacks),
                    from(List.class, failedListeners), from(Map.class, clients), from(int.class, autoManageId),
                    from(int.class, signInMode), from(ArrayList.class, apiCallbacks));
        }

        @Implementation
        protected void connect() {
            // A client without the location API takes the real connect through the reflector,
            // which does not loop back into this shadow.
            if (!location) {
                reflector(ClientReflector.class, realObject).connect();
                return;
            }
            // Each callback gets its own post on the client's looper, so onConnected runs when
            // that looper runs, never inside connect(), and receives a null bundle.
            for (GoogleApiClient.ConnectionCallbacks callback : callbacks) {
                new Handler(looper).post(() -> callback.onConnected(null));
            }
        }
    }

    @ForType(className = "com.google.android.gms.common.api.internal.zabe")
    interface ClientReflector {
        @Direct
        void connect();
    }
}
