/*
 * Each update drops two fire particles just around the point in the set given, then calls
 * tickDecay.
 */
package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;
import rpc.utilities.Utilities;

/**
 * A short trail of sparks at its point.
 */
public class ProjectileMagicTrail extends ProjectileBase {

    private ParticleModule.ParticleSet set;

    public ProjectileMagicTrail(int x, int y, ParticleModule.ParticleSet set) {
        super(x, y);
        this.set = set;
        decay = 10;
    }

    @Override
    public void update() throws SlickException {
        // Each particle is offset on both axes by randomInt(-2, 2), so the sparks spread over a
        // small square rather than one pixel, and the fire template's angle sets their direction.
        for (int i = 0; i < 2; i++) {
            particles.newParticle(projectileX + Utilities.randomInt(-2, 2), projectileY + Utilities.randomInt(-2, 2),
                    ParticleModule.ParticleType.FIRE, set);
        }
        tickDecay();
    }
}
