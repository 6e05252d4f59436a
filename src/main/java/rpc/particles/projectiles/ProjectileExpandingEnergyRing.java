package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;

/**
 * A ring around its point whose radius grows by one pixel each tick.
 */
public class ProjectileExpandingEnergyRing extends ProjectileBase {

    private ParticleModule.ParticleSet set;

    public ProjectileExpandingEnergyRing(int x, int y, ParticleModule.ParticleSet set) {
        super(x, y);
        this.set = set;
        decay = 16;
    }

    @Override
    public void update() throws SlickException {
        int radius = decayTick + 1;
        for (int angle = 0; angle < 360; angle += 10) {
            double radians = Math.toRadians(angle);
            particles.newParticle(projectileX + (float) Math.cos(radians) * radius, projectileY + (float) Math.sin(radians) * radius,
                    ParticleModule.ParticleType.FIRE, set);
        }
        tickDecay();
    }
}
