// Stand-in for Play services' com.google.android.gms.common.api.internal.TaskApiCall: a remote call
// with the features the service must offer for it.
package com.google.android.gms.common.api.internal;

import app.bytes.Feature;
import remote.RemoteCall;
import tasks.CompletionSource;

public final class TaskApiCall<A, ResultT> {
    private final RemoteCall mCall;
    private final Feature[] mFeatures;

    private TaskApiCall(RemoteCall call, Feature[] features) {
        mCall = call;
        mFeatures = features;
    }

    public static <A, ResultT> Builder<A, ResultT> builder() {
        return new Builder<>();
    }

    public Feature[] getFeatures() {
        return mFeatures;
    }

    /** Hands the connected client and the task's source to the remote call. */
    public void execute(Object client, CompletionSource<ResultT> source) {
        mCall.accept(client, source);
    }

    public static final class Builder<A, ResultT> {
        private RemoteCall mCall;
        private Feature[] mFeatures = new Feature[0];

        public Builder<A, ResultT> setFeatures(Feature... features) {
            mFeatures = features;
            return this;
        }

        /** Nothing in the stand-in can install missing features, so the flag changes nothing. */
        public Builder<A, ResultT> setAutoResolveMissingFeatures(boolean autoResolve) {
            return this;
        }

        public Builder<A, ResultT> run(RemoteCall call) {
            mCall = call;
            return this;
        }

        public TaskApiCall<A, ResultT> build() {
            if (mCall == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskApiCall<>(mCall, mFeatures);
        }
    }
}
