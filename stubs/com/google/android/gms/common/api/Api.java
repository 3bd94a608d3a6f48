// Stand-in for Play services' com.google.android.gms.common.api.Api: names an API and holds the
// builder that creates its service client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import client.ClientConfiguration;
import client.ServiceClient;
import remote.ConnectionCallbacks;
import remote.ConnectionListener;

public final class Api<O> {
    private final AbstractClientBuilder<?, O> mClientBuilder;

    public Api(String name, AbstractClientBuilder<?, O> clientBuilder, ClientKey<?> clientKey) {
        mClientBuilder = clientBuilder;
    }

    AbstractClientBuilder<?, O> getClientBuilder() {
        return mClientBuilder;
    }

    /** Identifies the client of an API. */
    public static final class ClientKey<C extends ServiceClient> {
    }

    /** Creates the service client of an API. */
    public abstract static class AbstractClientBuilder<T extends ServiceClient, O> {
        public abstract T buildClient(Context context, Looper looper, ClientConfiguration configuration,
                O options, ConnectionCallbacks callbacks, ConnectionListener listener);
    }
}
