// Stand-in for firebase-encoders' Configurator: registers its encoders on an encoder config.
package k3;

public interface a_2 {
    void a(b_2<?> config);
}
