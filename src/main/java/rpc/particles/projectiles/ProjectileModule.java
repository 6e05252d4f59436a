package rpc.particles.projectiles;

import java.util.ArrayList;

import org.newdawn.slick.SlickException;

import rpc.ModuleBase;
import rpc.particles.ParticleModule;

/**
 * Owns every live projectile. A projectile is updated and rendered each frame until remove is
 * called with it.
 */
public class ProjectileModule extends ModuleBase {
    
    /*
    * This is the main module class for controlling projectiles.
    */
    
    /*
    * This field represents a collection of all active projectiles in the game.
    */
    
    private ArrayList<ProjectileBase> projectilesArray = new ArrayList<ProjectileBase>();
    
    /*
    resetModule
    - Resets this module.
    */
    
    @Override
    public void resetModule() throws SlickException {
        // The base module resets first, then all projectiles are dropped so none carry over.
        super.resetModule();
        
        // Clear projectiles list.
        projectilesArray.clear();
    }
    
    /*
    update
    - Updates the projectiles.
    */
    
    public void update() throws SlickException {
        // Loop through all projectiles and call their update method.
        for(int i = 0; i < projectilesArray.size(); i++) {
            // size() is read on every pass, so a projectile added during another's update is
            // updated in this same pass.
            projectilesArray.get(i).update();
        }
    }
    
    /*
    render
    - Renders the projectiles.
    */
    
    public void render() throws SlickException {
        // Loop through all projectiles and call their render method.
        for(int i = 0; i < projectilesArray.size(); i++) {
            // Drawn in insertion order, so projectiles made later draw over earlier ones.
            projectilesArray.get(i).render();
        }
    }
    
    /*
    newEnergyNova
    - Makes a new energy nova.
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    set - the particle set to use
    */
    
    public void newEnergyNova(int x, int y, ParticleModule.ParticleSet set) {
        // Each new* method builds one projectile and appends it. Nothing checks for duplicates or
        // for positions off the map.
        projectilesArray.add(new ProjectileEnergyNova(x, y, set));
    }
    
    /*
    newEnergyRing
    - Makes a new energy ring.
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    r - the radius size
    set - the particle set to use
    */
    
    public void newEnergyRing(int x, int y, int r, ParticleModule.ParticleSet set) {
        projectilesArray.add(new ProjectileEnergyRing(x, y, r, set));
    }
    
    /*
    newExpandingEnergyRing
    - Makes a new expanding energy ring
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    set - the particle set to use
    */
    
    public void newExpandingEnergyRing(int x, int y, ParticleModule.ParticleSet set) {
        projectilesArray.add(new ProjectileExpandingEnergyRing(x, y, set));
    }
    
    /*
    newEnergyBeam
    - Makes a new energy beam
    
    x - the start x position of the beam
    y - the start y position of the beam
    x2 - the end x position of the beam
    y2 - the end y position of the beam
    */
    
    public void newEnergyBeam(int x, int y, int x2, int y2) {
        // The beam takes two end points and no particle set.
        projectilesArray.add(new ProjectileEnergyBeam(x, y, x2, y2));
    }
    
    /*
    newSmallBlast
    - Makes a new small blast
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    set - the particle set to use
    */
    
    public void newSmallBlast(int x, int y, ParticleModule.ParticleSet set) {
        projectilesArray.add(new ProjectileSmallBlast(x, y, set));
    }
    
    /*
    newMagicTrail
    - Makes a new magic trail
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    set - the particle set to use
    */
    
    public void newMagicTrail(int x, int y, ParticleModule.ParticleSet set) {
        projectilesArray.add(new ProjectileMagicTrail(x, y, set));
    }
    
    /*
    newDestruction
    - Makes a new destruction projectile.
    
    x - the x position where its at, tile coordinates
    y - the y position where its at, tile coordinates
    */
    
    public void newDestruction(int x, int y) {
        projectilesArray.add(new ProjectileDestruction(x, y));
    }
    
    /*
    remove
    - Removes the given projectile.
    
    p - the given projectile
    */
    
    public void remove(ProjectileBase p) {
        // ArrayList.remove drops only the first match and does nothing if p is not in the list.
        projectilesArray.remove(p);
    }
    
}
