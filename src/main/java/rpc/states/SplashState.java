/*
 * Shows an animated splash screen before play begins. On enter it registers itself with Game, sets
 * up the display, loads the image, allocates an offscreen image, scatters 250 randomly sized and
 * coloured squares, and initialises the font, transition and map modules. Each update drifts the
 * squares and the splash image and counts down; at zero, or on a mouse click, it starts the
 * transition to the play state. Each render dims the screen, draws the squares offscreen, draws
 * that image, then draws the centred splash and the transition.
 */
package rpc.states;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

import rpc.ImageLoader;
import rpc.system.Game;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

public class SplashState extends StateBase {

    private Image splash, rectangleFBO;
    /**
     * Horizontal offset of the splash from the screen centre; it grows by 0.1 per update, so the
     * image reaches the exact centre after 150 updates (-15 + 150 × 0.1 = 0).
     */
    private float splashDriftX = -15F;

    /**
     * Counted in update calls, not milliseconds, because delta is ignored; the splash lasts 700
     * updates, so its real length depends on frame rate.
     */
    private int splashCountdown = 700, randomSize[] = new int[250];

    /**
     * Parallel per-square arrays; the loops run to randomSize.length, so every array must keep the
     * same length of 250.
     */
    private float driftX[] = new float[250], driftY[] = new float[250],
            rectX[] = new float[250], rectY[] = new float[250];

    private Color color[] = new Color[250];

    public SplashState(int stateID) {
        super(stateID);
        gameMode = GameMode.SPLASH;
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {

        Game.setCS(this);
        ScaleControl.setDisplay();

        // Splash image
        splash = ImageLoader.getImage("res/splash.png");

        // Init fbo
        updateFBO();

        // Rectangles / squares.
        for (int x = 0; x < randomSize.length; x++) {
            // Green and blue are full while red and alpha are partly random, giving translucent,
            // slightly varied squares.
            color[x] = new Color(150 + Utilities.randomInt(100), 255, 255, 100 + Utilities.randomInt(50));
            randomSize[x] = 8 + Utilities.randomInt(16);
            // Positions are offsets from the screen centre, which render adds, so the cloud stays
            // centred on any display size.
            rectX[x] = Utilities.randomInt(-1023, 1023);
            rectY[x] = Utilities.randomInt(-63, 63);
            driftX[x] = Utilities.randomFloat();
            // Subtracting two random floats and dividing by 8 gives a small drift that can go up
            // or down.
            driftY[x] = (Utilities.randomFloat() - Utilities.randomFloat()) / 8.0F;
        }

        // The splash sets up only the font, transition and map modules, each flag being set just
        // before its initModule call.
        loadFont = true;
        font.initModule(this);

        loadTransition = true;
        transition.initModule(this, gc, sbg, input);

        loadMap = true;
        map.initModule(this);

        transition.enter();
    }

    @Override
    public void setGUI() throws SlickException {
        // The offscreen image's size comes from the display, so it is rebuilt whenever the GUI is
        // re-laid out.
        super.setGUI();
        updateFBO();
    }

    public void updateFBO() throws SlickException {
        // The old image's texture and buffer are released before it is replaced.
        if (rectangleFBO != null) rectangleFBO.destroy();
        // Sized to the current scaled display plus a 32-pixel margin.
        rectangleFBO = new Image(ScaleControl.getWidth() + 32, ScaleControl.getHeight() + 32);
    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
        super.render(gc, sbg, g);

        // Translucent black laid over the whole screen before the squares are drawn.
        g.setColor(new Color(0, 0, 0, 200));
        g.fillRect(0, 0, ScaleControl.getWidth() + 2, ScaleControl.getHeight() + 2);

        Graphics FBO = rectangleFBO.getGraphics();
        // Cleared every frame so squares from the previous frame do not leave trails.
        FBO.clear();

        for (int x = 0; x < randomSize.length; x++) {
            FBO.setColor(color[x]);
            FBO.fillRoundRect(ScaleControl.getWidth() / 2 + rectX[x], ScaleControl.getHeight() / 2 + rectY[x], randomSize[x], randomSize[x], 4);
        }

        // Flushed so the offscreen drawing is complete before the image is drawn to the screen.
        FBO.flush();
        rectangleFBO.draw(0, 0);

        splash.drawCentered(ScaleControl.getWidth() / 2 + splashDriftX, ScaleControl.getHeight() / 2);
        transition.render(g);

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
        super.update(gc, sbg, delta);

        // loadingRequired is inherited; while it is set, neither the countdown nor the drift
        // advances.
        if (loadingRequired) {
            return;
        }

        // Control Splash and Rect/Squares
        splashCountdown--;
        splashDriftX += 0.100F;
        for (int x = 0; x < randomSize.length; x++) {
            rectX[x] += driftX[x];
            rectY[x] += driftY[x];
        }

        // When the countdown runs out, start fade to next state.
        if (splashCountdown <= 0) {
            transition.startTransition(Game.getPlayState());
        }
    }

    @Override
    protected void controlsKeyboard() throws SlickException {

        // Lockdown controls if in certain states.
        if (transition.getControlLockout()) {
            return;
        }

        // -- Go to next state immediately
        if (input.isMousePressed(0)) {
            transition.startTransition(Game.getPlayState());
        }
        if (input.isMousePressed(1)) {
            transition.startTransition(Game.getPlayState());
        }
    }
}
