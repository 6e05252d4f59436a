/*
 * Each update places fire particles in a circle around the point, at the radius held in a
 * protected field, then calls tickDecay.
 */
package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;

/**
 * A ring of radius r around its point.
 */
public class ProjectileEnergyRing extends ProjectileBase {

    /**
     * Protected so ProjectileExpandingEnergyRing can set it from decayTick before calling this
     * update.
     */
    protected int radius;
    private ParticleModule.ParticleSet set;

    public ProjectileEnergyRing(int x, int y, int r, ParticleModule.ParticleSet set) {
        super(x, y);
        radius = r;
        this.set = set;
        decay = 10;
    }

    @Override
    public void update() throws SlickException {
        // 36 points 10 degrees apart; at radius 5 and angle 90 the cosine is 0 and the sine is 1,
        // so the particle sits at (x, y + 5) in map pixels.
        for (int angle = 0; angle < 360; angle += 10) {
            double radians = Math.toRadians(angle);
            particles.newParticle(projectileX + (float) Math.cos(radians) * radius, projectileY + (float) Math.sin(radians) * radius,
                    ParticleModule.ParticleType.FIRE, set);
        }
        tickDecay();
    }
}
