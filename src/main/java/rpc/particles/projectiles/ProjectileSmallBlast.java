/*
 * Each update throws ten fast-fire particles out from near the point in random directions, in the
 * set given, then calls tickDecay.
 */
package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;
import rpc.utilities.Utilities;

/**
 * A short burst of fire around its point.
 */
public class ProjectileSmallBlast extends ProjectileBase {

    private ParticleModule.ParticleSet set;

    public ProjectileSmallBlast(int x, int y, ParticleModule.ParticleSet set) {
        super(x, y);
        this.set = set;
        decay = 4;
    }

    @Override
    public void update() throws SlickException {
        // Offsets from randomInt(-3, 3) scatter the start points around the centre, and the
        // explicit angle from randomInt(360) replaces the template's angle, so the burst goes
        // every way.
        for (int i = 0; i < 10; i++) {
            particles.newParticle(projectileX + Utilities.randomInt(-3, 3), projectileY + Utilities.randomInt(-3, 3),
                    Utilities.randomInt(360), ParticleModule.ParticleType.FIRE_FAST, set);
        }
        tickDecay();
    }
}
