/*
 * Mutable holder that pairs a balloon image resource with its particle image resource and an
 * explode flag.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.baloon;

class BalloonItemColor {
    private int ImageResId;
    private int ParticleImageResId;
    /**
     * Starts false, the Java default for boolean fields, until setExplode is called.
     */
    private boolean isExplode;

    public int getImageResId() {
        return ImageResId;
    }

    public void setImageResId(int imageResId) {
        ImageResId = imageResId;
    }

    public int getParticleImageResId() {
        return ParticleImageResId;
    }

    public void setParticleImageResId(int particleImageResId) {
        ParticleImageResId = particleImageResId;
    }

    public boolean isExplode() {
        return isExplode;
    }

    public void setExplode(boolean explode) {
        isExplode = explode;
    }
}
