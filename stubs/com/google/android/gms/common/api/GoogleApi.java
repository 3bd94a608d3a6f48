// Stand-in for Play services' com.google.android.gms.common.api.GoogleApi: builds and connects the
// API's service client on first use and runs each call against it, completing the call's Task.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;

import app.bytes.Feature;
import client.ClientConfiguration;
import client.ServiceClient;
import tasks.CompletionSource;
import tasks.Task;

public class GoogleApi<O> {
    private final Context mContext;
    private final Api<O> mApi;
    private final O mOptions;
    private ServiceClient mClient;

    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        mContext = context.getApplicationContext();
        mApi = api;
        mOptions = options;
    }

    /** Runs the call against the connected client; failures complete the task with them. */
    public <T> Task<T> doWrite(TaskApiCall<?, T> call) {
        CompletionSource<T> source = new CompletionSource<>();
        try {
            ServiceClient client = getConnectedClient();
            Feature missing = findMissingFeature(call.getFeatures(), client.getApiFeatures());
            if (missing != null) {
                source.setException(new UnsupportedOperationException("Missing feature " + missing.getName()));
            } else {
                call.execute(client, source);
            }
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private synchronized ServiceClient getConnectedClient() {
        if (mClient == null) {
            ServiceClient client = mApi.getClientBuilder().buildClient(mContext, mContext.getMainLooper(),
                    new ClientConfiguration(), mOptions, null, null);
            client.connect();
            mClient = client;
        }
        return mClient;
    }

    private static Feature findMissingFeature(Feature[] required, Feature[] available) {
        for (Feature need : required) {
            boolean found = false;
            for (Feature have : available) {
                if (have.getName().equals(need.getName()) && have.getVersion() >= need.getVersion()) {
                    found = true;
                }
            }
            if (!found) {
                return need;
            }
        }
        return null;
    }

    /** Client settings; the stand-in runs every call on the caller's thread. */
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
