/*
 * Declares a single contract for reporting how many elements something holds.
 */
package app.counting;

public interface Sized {
    int size();
}
