/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex of Google App Indexing
 * (com.google.android.gms:play-services-appindexing), which no registry here serves. Only the
 * members the app calls. API is a real Api for GoogleApiClient.Builder.addApi whose client
 * connects at once, needing neither Play services nor sign-in; AppIndexApi keeps the actions
 * started and not yet ended; nothing is sent to any indexing service.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AppIndex {

    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper,
                        ClientSettings settings, Api.ApiOptions.NoOptions options,
                        ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
                    return new AppIndexClient(looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private final Set<Action> startedActions = new HashSet<>();

        private AppIndexApi() {
        }

        /**
         * Only adds the action to the set and returns nothing, while the library's start and end
         * return a PendingResult carrying the call's Status.
         */
        public synchronized void start(GoogleApiClient client, Action action) {
            startedActions.add(action);
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            startedActions.remove(action);
        }
    }

    /**
     * The connection of API in a GoogleApiClient: local only, so it succeeds at once, each step
     * reported on the client's looper as GoogleApiClient requires.
     */
    private static final class AppIndexClient implements Api.Client {
        private final Handler handler;
        private final ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        AppIndexClient(Looper looper, ConnectionCallbacks connectionCallbacks) {
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        /** The last step of the connection: there is no remote service, so it is connected. */
        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
