package rpc.particles.projectiles;

import org.newdawn.slick.SlickException;

import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.particles.ParticleModule;
import rpc.snake.SnakeModule;
import rpc.states.StateBase;

/**
 * Subclasses override update and render; a plain ProjectileBase does nothing in either.
 */
public class ProjectileBase {
    
    /*
    * This is the core class of individual projectiles. All other projectiles will extend
    * this class.
    */
    
    /*
    * Pull static fields from StateBase for easy use.
    */
    
    // snake = fields and utilities for the snake
    protected SnakeModule snake = StateBase.getSnakeModule();
    // particles = utilities for putting out group or single particles
    protected ParticleModule particles = StateBase.getParticleModule();
    // projectile = used to put out other projectiles
    protected ProjectileModule projectile = StateBase.getProjectileModule();
    // collision = fields and utilities for collisions            
    protected CollisionModule collision = StateBase.getCollisionModule();
    // map = fields and utilities for the map
    protected MapModule map = StateBase.getMapModule();
    
    /*
    * These fields should be used when creating a projectile:
    */
    
    protected float projectileX;
    protected float projectileY;
    
    /**
     * velX, velY, velMod, decay and decayTick are not set here and stay zero until a subclass
     * assigns them.
     */
    protected float velX;
    protected float velY;
    protected float velMod;
    
    protected int decay;
    protected int decayTick;
    
    /*
    ProjectileBase
    - Sets the base level information needed to use a projectile.
    
    x - the x position it will spawn at
    y - the y position it will spawn at
    */
    
    public ProjectileBase(int x, int y) {
        // The module fields above are filled from StateBase before this body runs, so those
        // modules must exist before any projectile is built. A module replaced later is not seen
        // by projectiles that already exist.
        this.projectileX = x;
        this.projectileY = y;
    }
    
    /*
    update
    - This method is used for every projectile. It will be called every update.
    */
    
    public void update() throws SlickException {
        
    }
    
    /*
    tickDecay
    - Counts one tick of the projectile's life and removes it once its decay has run.
    */
    
    protected void tickDecay() {
        decayTick++;
        if (decayTick >= decay) {
            projectile.remove(this);
        }
    }
    
    /*
    render
    - This method is used for every projectile. It will be called every render.
    */
    
    public void render() throws SlickException {
        
    }
    
}
