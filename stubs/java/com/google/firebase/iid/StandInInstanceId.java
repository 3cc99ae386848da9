/*
 * Stand-in for the FCM registration that Google Play services does for Firebase Messaging
 * (com.google.firebase:firebase-messaging asks it for the device's registration token), which
 * can't be had here. It is handed to the real FirebaseMessaging as its FirebaseInstanceIdInternal
 * component (the interop of com.google.firebase:firebase-iid-interop), registered by the
 * manifest's ComponentDiscoveryService, so FirebaseMessaging.getToken() answers from it.
 *
 * The first token request issues a token for this app instance (instance id + random part), keeps
 * it in the app's preferences until deleteToken and tells the new-token listeners, as FCM does
 * when it issues one.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class StandInInstanceId implements FirebaseInstanceIdInternal, ComponentRegistrar {

    private final SharedPreferences prefs;
    private final List<NewTokenListener> listeners = new ArrayList<>();

    /** The registrar the component discovery creates. */
    public StandInInstanceId() {
        prefs = null;
    }

    StandInInstanceId(Context context) {
        prefs = context.getSharedPreferences("fcm_registration", Context.MODE_PRIVATE);
    }

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(c -> new StandInInstanceId(c.get(Context.class))).build());
    }

    @Override
    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    @Override
    public synchronized String getToken() {
        return prefs.getString("token", null);
    }

    @Override
    public Task<String> getTokenTask() {
        String token;
        List<NewTokenListener> told;
        synchronized (this) {
            token = getToken();
            if (token != null) {
                return Tasks.forResult(token);
            }
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            told = new ArrayList<>(listeners);
        }
        for (NewTokenListener l : told) {
            l.onNewToken(token);
        }
        return Tasks.forResult(token);
    }

    @Override
    public synchronized void deleteToken(String senderId, String scope) {
        prefs.edit().remove("token").apply();
    }

    @Override
    public synchronized void addNewTokenListener(NewTokenListener listener) {
        listeners.add(listener);
    }
}
