package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

import client.ClientSettings;
import client.TelemetryApi;
import client.TelemetryData;

import ipc.TelemetryFeatures;

import tasks.Task;

/**
 * Client that sends telemetry data through the "ClientTelemetry.API".
 *
 * */



public final class TelemetryClient extends GoogleApi<ClientSettings> implements TelemetryApi {

    /**
     * Links this API to the TelemetryServiceClient that CLIENT_BUILDER creates.
     */
    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    /**
     * Statics initialise in text order, so CLIENT_BUILDER and CLIENT_KEY must stay above API, or
     * API would receive nulls.
     */
    private static final Api.AbstractClientBuilder<TelemetryServiceClient, ClientSettings> CLIENT_BUILDER = new TelemetryClientBuilder();
    public static final int NONE;

    static {
        NONE = 0;
    }


    /** The API used to call telemetry.    */
    private static final Api<ClientSettings> API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * Creates the client with the default settings.
     *
     * @param context The {@link Context} used by the client. */
    public TelemetryClient(Context context, ClientSettings clientSettings){
        super(context, API, clientSettings, GoogleApi.Settings.DEFAULT_SETTINGS);
    }


    /**
     * Sends the telemetry data to the service through a {@link TelemetryRequestCall}.
     *
     * @param datum The data to send.
     *
     * @return The {@link Task} for this call.
     * */

    @Override
    public final Task<Void> log(TelemetryData datum){
        TaskApiCall.Builder builder = TaskApiCall.builder();
        // The call needs the service to offer TelemetryFeatures.REQUIRED.
        builder.setFeatures(TelemetryFeatures.REQUIRED);
        // Missing features are not resolved automatically for this call.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequestCall(datum));
        return doWrite(builder.build());
    }
}
