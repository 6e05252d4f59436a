/*
 * Each update spawns magic-green fast-fire particles scattered along the straight segment between
 * the start and end points, then calls tickDecay.
 */
package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;
import rpc.utilities.Utilities;

/**
 * Particles along the line from its start to its end point.
 */
public class ProjectileEnergyBeam extends ProjectileBase {

    private float endX;
    private float endY;

    public ProjectileEnergyBeam(int x, int y, int x2, int y2) {
        super(x, y);
        endX = x2;
        endY = y2;
        decay = 10;
    }

    @Override
    public void update() throws SlickException {
        // Twenty particles per update, each placed at a random fraction along the segment: along
        // 0.5 with start (0, 0) and end (10, 20) puts one at (5, 10).
        for (int i = 0; i < 20; i++) {
            float along = Utilities.randomFloat();
            // No angle is passed, so the three-argument overload sends -1 and the particle keeps
            // the fast-fire template's own angle.
            particles.newParticle(projectileX + (endX - projectileX) * along, projectileY + (endY - projectileY) * along,
                    ParticleModule.ParticleType.FIRE_FAST, ParticleModule.ParticleSet.MAGIC_GREEN);
        }
        tickDecay();
    }
}
