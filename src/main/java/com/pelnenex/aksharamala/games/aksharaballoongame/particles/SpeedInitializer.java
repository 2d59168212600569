/*
 * Gives a particle a velocity in a uniformly random direction, with a speed drawn uniformly
 * between the two bounds.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.particles;

import java.util.Random;

/**
 * Sends a particle off in a random direction with a speed between min and max (pixels per ms).
 */
public class SpeedInitializer implements ParticleInitializer {

    private final float mMinSpeed;
    private final float mMaxSpeed;

    public SpeedInitializer(float minSpeed, float maxSpeed) {
        mMinSpeed = minSpeed;
        mMaxSpeed = maxSpeed;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        double angle = r.nextDouble() * 2 * Math.PI;
        // Example: bounds 0.1 and 0.3 with nextFloat 0.5 give 0.2. An angle of π/2 then gives
        // speedX of about 0 and speedY of 0.2.
        float speed = mMinSpeed + r.nextFloat() * (mMaxSpeed - mMinSpeed);
        p.mSpeedX = (float) (speed * Math.cos(angle));
        p.mSpeedY = (float) (speed * Math.sin(angle));
    }
}
