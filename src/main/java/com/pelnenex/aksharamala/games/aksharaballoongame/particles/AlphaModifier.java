/*
 * Sets a particle's alpha from its age. elapsedMillis here is the total time since the particle
 * was activated.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

/**
 * Fades a particle out evenly over its time to live.
 */
public class AlphaModifier implements ParticleModifier {

    @Override
    public void apply(Particle p, long elapsedMillis) {
        // For example, 150 ms into a 600 ms life gives 255 * 0.75 = 191.25, truncated to 191.
        p.mAlpha = (int) (255 * (1 - (float) elapsedMillis / p.mTimeToLive));
    }
}
