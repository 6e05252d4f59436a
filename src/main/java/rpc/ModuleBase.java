/*
 * Gives every game module shared references to all the others, plus common init, reset and load
 * hooks. initModule records the owning state and pulls each module instance from StateBase's
 * static getters, so subclasses can reach their peers through these fields only after it has run.
 * resetModule clears the initialized and synced flags, and initLoad routes to loadPlay or
 * loadMainMenu by the state's game mode.
 */
package rpc;

import org.newdawn.slick.SlickException;

import rpc.font.FontModule;
import rpc.item.ItemModule;
import rpc.lighting.LightingModule;
import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.map.MiniMapModule;
import rpc.missile.MissileModule;
import rpc.particles.ParticleModule;
import rpc.particles.projectiles.ProjectileModule;
import rpc.snake.SnakeModule;
import rpc.states.StateBase;

public class ModuleBase {
    protected boolean initialized;
    protected boolean synced;

    /**
     * Set by initModule; initLoad reads its game mode, so initLoad needs initModule to have run
     * first.
     */
    protected StateBase currentState;

    protected BackgroundModule background;
    protected FontModule font;
    protected ItemModule item;
    protected LightingModule lighting;
    protected MapModule map;
    protected MissileModule missile;
    protected ParticleModule particle;
    protected ProjectileModule projectile;
    protected ScoreModule score;
    protected CollisionModule collision;
    protected MiniMapModule miniMap;
    protected SnakeModule snake;
    protected TransitionModule transition;

    protected boolean debug = false;

    public void initModule(StateBase state) throws SlickException {
        initialized = true;
        currentState = state;

        // Every module, this one included, receives the same set of peer references, its own
        // instance among them.
        background = StateBase.getBackgroundModule();
        font = StateBase.getFontModule();
        item = StateBase.getItemModule();
        lighting = StateBase.getLightingModule();
        map = StateBase.getMapModule();
        miniMap = StateBase.getMiniMapModule();
        missile = StateBase.getMissileModule();
        particle = StateBase.getParticleModule();
        projectile = StateBase.getProjectileModule();
        score = StateBase.getScoreModule();
        collision = StateBase.getCollisionModule();
        snake = StateBase.getSnakeModule();
        transition = StateBase.getTransitionModule();
    }

    public void resetModule() throws SlickException {
        initialized = false;
        synced = false;
    }

    protected void initLoad() throws SlickException {
        StateBase.GameMode gameMode = currentState.getGameMode();
        // Modes other than PLAY and MAIN_MENU load nothing.
        if (gameMode == StateBase.GameMode.PLAY)
            loadPlay();
        if (gameMode == StateBase.GameMode.MAIN_MENU)
            loadMainMenu();
    }

    protected void loadPlay() throws SlickException {
    };

    /**
     * By default the main menu loads the same as play; a subclass can override either hook.
     */
    protected void loadMainMenu() throws SlickException {
        loadPlay();
    };

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSynced() {
        return synced;
    }

}
