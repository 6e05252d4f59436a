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
        decayTick++;
        for (int angle = 0; angle < 360; angle += 10) {
            double radians = Math.toRadians(angle);
            particles.newParticle(projectileX + (float) Math.cos(radians) * decayTick, projectileY + (float) Math.sin(radians) * decayTick,
                    ParticleModule.ParticleType.FIRE, set);
        }
        if (decayTick >= decay) {
            projectile.remove(this);
        }
    }
}
