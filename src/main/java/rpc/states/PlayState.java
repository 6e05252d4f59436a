/*
 * Runs the main snake gameplay. The constructor sets the load flags the inherited loader uses, and
 * loadState finishes setup once the modules report loaded. After that, update advances the world
 * modules and render draws them as layers from bottom to top with a text HUD over them.
 * controlsKeyboard turns key and controller input into pausing, steering, missile fire, the debug
 * toggle, screenshots and fullscreen. The pause and game-over flags belong to each visit to this
 * state and are cleared in leave.
 */
package rpc.states;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.SettingsParser;
import rpc.console.Console;
import rpc.missile.Missile;
import rpc.snake.SnakeModule;

/**
 * Playable game state.
 */
public class PlayState extends StateBase {

    /**
     * Per-visit flags, all reset in leave; gamePaused is flipped by pauseGame and freezes the
     * gameplay modules in update and in controlsKeyboard.
     */
    private boolean gameOver, gamePaused, exitingGameOver;

    /**
     * Constructor sets what mediums and modules to load.
     *
     * @param stateID The gameModes state ID.
     */
    public PlayState(int stateID) {
        super(stateID);
        // render and update below call most of these modules directly, so each one they use must
        // be flagged for loading here.
        gameMode = GameMode.PLAY;
        loadBackground = true;
        loadFont = true;
        loadItem = true;
        loadLighting = true;
        loadMap = true;
        loadMiniMap = true;
        loadMissile = true;
        loadParticle = true;
        loadProjectile = true;
        loadScore = true;
        loadCollision = true;
        loadSnake = true;
        loadTransition = true;
    }

    @Override
    protected void loadState() throws SlickException {
        super.loadState();
        // Only once every module has loaded does the state clear loadingRequired, which is what
        // lets render and update stop showing the load screen and start driving the modules.
        if (modulesLoaded) {
            loadingRequired = false;
            setGUI();
            transition.enter();
            endTimeTotal = System.currentTimeMillis();
            Console.out("TOTAL TIME: " + (endTimeTotal - startTimeTotal), true);
            currentLoad = "Starting...";
        }
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // The inherited leave runs first, and then this state's own flags are cleared so a pause
        // or game over does not carry into the next visit.
        super.leave(gc, sbg);

        // Reset gameMode related variables.
        gameOver = false;
        gamePaused = false;
        exitingGameOver = false;
    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
        super.render(gc, sbg, g);

        // Check loading states.
        if (loadingRequired) {
            // Returning here skips every module call until loading completes, so no module is
            // drawn before it exists.
            renderLoadScreen();
            return;
        }

        // Render through each module.
        background.render();
        // Draw order sets depth: particles are split so bottom effects sit under items, snake and
        // missiles and top effects sit over them, with lighting applied after the whole world.
        map.render();
        particle.renderBottom();
        item.render();
        snake.render(g);
        missile.render(g);
        projectile.render();
        particle.renderTop();
        lighting.render(g);

        // Debug / Score displays.
        font.render();
        // HUD lines are stacked 8 pixels apart from the top-left corner, drawn after the world so
        // they stay readable.
        font.drawString(8, 8, "Retro-Pixel Snake Prototype", 0);
        font.drawString(8, 16, "Score: " + score.getCurrentScore(), 0);
        font.drawString(8, 24, "Multiplier: x" + score.getCurrentMultiplier(), 0);
        font.drawString(8, 32, "Multiplier Tick: " + score.getNextMultiplierTick(), 0);
        font.drawString(8, 40, "Hunger: " + snake.getSnakeHunger(), 0);
        font.drawString(8, 48, "Length: " + snake.getSnakeSize(), 0);

        // Rendering order determines what sits "on-top" in the game layers.
        renderGUI();

        screenShotListener();
        // Drawn last so the transition fade covers the world, the HUD and the GUI.
        transition.render(g);
    }

    /**
     * Renders all GUI related modules.
     *
     * @throws SlickException
     */
    private void renderGUI() throws SlickException {
        // The banner is drawn before the debug overlay, so the overlay appears on top when debug
        // is on.
        Console.renderBanner(g);

        if (debug) {
            renderDebug(65, 30);
        }

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
        super.update(gc, sbg, delta);

        if (loadingRequired) {
            // Returning before Console.update means nothing, console included, advances while
            // loading.
            return;
        }

        Console.update();

        // Update modules.
        if (!gamePaused) {
            snake.update();
            missile.update();
            item.update();
            map.update();
            projectile.update();
        }
        background.update();
        particle.update();
        lighting.update();
        font.update();
        score.update();
    }

    @Override
    protected void controlsKeyboard() throws SlickException {

        // Lockdown controls if in certain states.
        if (transition.getControlLockout()) {
            // The lockout blocks every control, including unpausing, until the transition releases
            // it.
            return;
        }

        // -- Keyboard

        // -- Screenshot (configured key)
        if (input.isKeyPressed(SettingsParser.getKeyScreenShot())) {
            takeScreenShot = true;
        }

        // -- Pause
        if (input.isKeyPressed(SettingsParser.getKeyPause())) {
            // Pause is checked before the paused return below, so the same key can also unpause.
            pauseGame();
        }

        // -- Game Pauses
        if (gamePaused) {
            return;
        }

        // -- Game direction according to the key that was pressed.
        if (input.isKeyDown(Input.KEY_W) || input.isControllerUp(0)) {
            snake.changeDirection(SnakeModule.SnakeDirection.UP);
        }
        if (input.isKeyDown(Input.KEY_S) || input.isControllerDown(0)) {
            snake.changeDirection(SnakeModule.SnakeDirection.DOWN);
        }
        if (input.isKeyDown(Input.KEY_A) || input.isControllerLeft(0)) {
            snake.changeDirection(SnakeModule.SnakeDirection.LEFT);
        }
        if (input.isKeyDown(Input.KEY_D) || input.isControllerRight(0)) {
            snake.changeDirection(SnakeModule.SnakeDirection.RIGHT);
        }

        // -- Fire missile (Fire!)
        if (input.isKeyPressed(Input.KEY_SPACE) || input.isControlPressed(4, 0)) {

            // Find where we are going, then fire with that direction.
            SnakeModule.SnakeDirection d = snake.getDirection();

            // The switch converts the snake's direction into the matching missile direction, and
            // the missile is fired from the snake's head.
            switch (d) {
                case UP:
                    missile.fireMissile(snake.getHeadX(), snake.getHeadY(), Missile.MissileDirection.UP);
                    break;
                case DOWN:
                    missile.fireMissile(snake.getHeadX(), snake.getHeadY(), Missile.MissileDirection.DOWN);
                    break;
                case LEFT:
                    missile.fireMissile(snake.getHeadX(), snake.getHeadY(), Missile.MissileDirection.LEFT);
                    break;
                case RIGHT:
                    missile.fireMissile(snake.getHeadX(), snake.getHeadY(), Missile.MissileDirection.RIGHT);
                    break;
                default:
                    break;
            }
        }

        // -- Toggle Debug HUD.
        if (input.isKeyPressed(Input.KEY_F3)) {
            // F3 flips the debug overlay that renderGUI draws; F2 below is a fixed screenshot key
            // alongside the configured one.
            debug = !debug;
        }
        // -- Screenshot
        if (input.isKeyPressed(Input.KEY_F2)) {
            takeScreenShot = true;
        }

        // -- FullScreen
        if (input.isKeyPressed(SettingsParser.getKeyFullScreen())) {
            toggleFullScreen();
            // The GUI is rebuilt for the new display size, and the pressed-key record is cleared
            // so presses made during the switch are not handled on the next frame.
            setGUI();
            input.clearKeyPressedRecord();
            return;
        }

        // -- End game controls when gameOver = true
        if (gameOver) {
            return;
        }
    }

    /**
     * Toggles the pause flag; each press of the pause key reverses it.
     */
    private void pauseGame() {
        if (gamePaused) {
            gamePaused = false;
        } else {
            gamePaused = true;
        }
    }
}
