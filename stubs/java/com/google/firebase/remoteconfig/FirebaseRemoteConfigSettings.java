/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings of Firebase Remote
 * Config (com.google.firebase:firebase-config, legacy API), which no registry here serves. Only
 * the members the app calls.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
