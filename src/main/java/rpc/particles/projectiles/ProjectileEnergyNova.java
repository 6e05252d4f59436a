/*
 * Each update fires one fast-fire particle every 10 degrees around the point in the set given,
 * then calls tickDecay, so every update adds one more full wave.
 */
package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;

/**
 * A burst in every direction, a few waves strong.
 */
public class ProjectileEnergyNova extends ProjectileBase {

    private ParticleModule.ParticleSet set;

    public ProjectileEnergyNova(int x, int y, ParticleModule.ParticleSet set) {
        super(x, y);
        this.set = set;
        decay = 3;
    }

    @Override
    public void update() throws SlickException {
        // Steps of 10 from 0 to 350 give 36 particles per wave, each with its own angle in place
        // of the template's.
        for (int angle = 0; angle < 360; angle += 10) {
            particles.newParticle(projectileX, projectileY, angle, ParticleModule.ParticleType.FIRE_FAST, set);
        }
        tickDecay();
    }
}
