package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;
import rpc.utilities.Utilities;

/**
 * Debris of a destroyed tile: dust thrown out in every direction, with some smoke, over a few
 * ticks.
 */
public class ProjectileDestruction extends ProjectileBase {

    public ProjectileDestruction(int x, int y) {
        super(x, y);
        decay = 3;
    }

    @Override
    public void update() throws SlickException {
        for (int i = 0; i < 3; i++) {
            particles.newParticle(projectileX, projectileY, Utilities.randomInt(360),
                    ParticleModule.ParticleType.DUST, ParticleModule.ParticleSet.GRAY);
        }
        particles.newParticle(projectileX, projectileY, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
        tickDecay();
    }
}
