/*
 * Fades the screen to and from black around state changes and makes the switch once the fade-out
 * ends. startTransition begins a fade-out toward a target state, and each render call both draws
 * the black overlay and steps the fade by FADE_SPEED; at 300 it clears the input records and
 * enters the target, or exits the game when the target is null. enter() starts the matching
 * fade-in, and controlLockout stays true while either fade runs.
 */
package rpc;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.states.StateBase;
import rpc.system.Game;
import rpc.system.ScaleControl;
import rpc.system.ShutdownHook;

/**
 * Here we run the transitioning logic
 */

public class TransitionModule extends ModuleBase {

    private static final int FADE_SPEED = 10;

    private StateBasedGame sbg;
    private GameContainer gc;

    private Color fade = new Color(0, 0, 0, 0xFF);
    private boolean fadeIn = false;
    private boolean fadeOut = false;
    private boolean fadeOutComplete = false;
    private int fadeAmount = 0;
    private boolean controlLockout = false;
    private StateBase state;

    protected Image loadingLogo;
    private Input input;

    public TransitionModule() {

    }

    /**
     * Used in place of the inherited initModule: render needs gc, sbg and input to finish a
     * transition.
     */
    public void initModule(StateBase state, GameContainer gc, StateBasedGame sbg, Input input) throws SlickException {
        super.initModule(state);

        loadingLogo = ImageLoader.getImage("res/GUI/mainMenu/logo.png");
        this.gc = gc;
        this.sbg = sbg;
        this.input = input;
    }

    @Override
    public void resetModule() throws SlickException {
        super.resetModule();
    }

    public void enter() {
        // Starts fully dark at 300 and drops 10 per render, so the fade-in takes 30 render calls.
        fadeAmount = 300;
        fadeIn = true;
    }

    public void startTransition(StateBase nextState) {
        fadeOut = true;
        state = nextState;
    }

    public void render(Graphics g) {
        int displayWidth = ScaleControl.getWidth();
        int displayHeight = ScaleControl.getHeight();

        g.setColor(fade);
        // Draws the colour left by the previous call before this call's step, and covers 16 px
        // beyond each edge of the display.
        g.fillRect(-16, -16, displayWidth + 32, displayHeight + 32);

        if (fadeOut) {
            controlLockout = true;
            fadeAmount += FADE_SPEED;
            fade = new Color(0, 0, 0, fadeAmount);
        }

        if (fadeOut && fadeAmount >= 300) {
            fadeOut = false;
            fadeOutComplete = true;
        }

        if (fadeIn) {
            controlLockout = true;
            fadeAmount -= FADE_SPEED;
            fade = new Color(0, 0, 0, fadeAmount);
        }

        if (fadeIn && fadeAmount <= 0) {
            controlLockout = false;
            fadeIn = false;
            fadeAmount = 0;
        }

        // fade keeps its last dark colour here, so the screen stays covered until enter() starts a
        // fade-in.
        if (fadeOutComplete) {
            fadeOutComplete = false;
            fadeAmount = 0;
            controlLockout = false;
            // A null target exits the game after marking the shutdown as safe.
            if (state == null) {
                ShutdownHook.setSafeShutdown(true);
                gc.exit();
            } else {
                // Clearing the pressed records keeps a press made during the fade from acting in
                // the new state.
                input.clearControlPressedRecord();
                input.clearKeyPressedRecord();
                input.clearMousePressedRecord();

                Game.setCS(state);
                sbg.enterState(state.getID());
            }
        }

    }

    public boolean getControlLockout() {
        return controlLockout;
    }
}
