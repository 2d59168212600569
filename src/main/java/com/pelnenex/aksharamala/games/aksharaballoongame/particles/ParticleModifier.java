/*
 * Callback that changes a particle given how many milliseconds have passed.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

public interface ParticleModifier {

    void apply(Particle p, long elapsedMillis);
}
