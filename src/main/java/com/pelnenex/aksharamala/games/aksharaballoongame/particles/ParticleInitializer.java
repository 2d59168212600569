/*
 * Callback that sets up a particle, with a Random for its values.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

import java.util.Random;

public interface ParticleInitializer {

    void initParticle(Particle p, Random r);
}
