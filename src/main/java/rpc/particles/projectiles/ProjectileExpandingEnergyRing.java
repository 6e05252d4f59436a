package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;

/**
 * A ring around its point whose radius grows by one pixel each tick.
 */
public class ProjectileExpandingEnergyRing extends ProjectileEnergyRing {

    public ProjectileExpandingEnergyRing(int x, int y, ParticleModule.ParticleSet set) {
        super(x, y, 1, set);
        decay = 16;
    }

    @Override
    public void update() throws SlickException {
        radius = decayTick + 1;
        super.update();
    }
}
