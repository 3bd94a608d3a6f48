// Stand-in for firebase-encoders' Configurator: registers its encoders on an encoder config.
package com.google.firebase.encoders.config;

public interface Configurator {
    void configure(EncoderConfig<?> config);
}
