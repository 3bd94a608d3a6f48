/*
 * Declares an empty interface with no methods.
 */
package se.braravo.android.gfx2d;

public interface ParticleSystem {
}
