/*
 * Keeps a field of coloured star points that drift across the map, draws them with parallax behind
 * the scene, and adds a full-screen white flash. initModule builds the field once, update moves
 * each point and wraps it back to the left, and render shifts four layers of 2500 points by
 * shrinking fractions of the camera position. Positions, speeds and colours live in parallel
 * arrays indexed by particle, and a particle's layer is fixed by its index range. initFlash arms a
 * flash that update steps through flash(), and render paints it through flashColor's alpha; update
 * and both render methods do nothing when the background setting is off.
 */
package rpc;

import org.newdawn.slick.Color;
import rpc.stubs.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

import rpc.states.StateBase;
import rpc.system.ScaleControl;
import rpc.utilities.ArrayFillUtil;
import rpc.utilities.Utilities;

/**
 * Here we run the particle stars in the background
 */

public class BackgroundModule extends ModuleBase {
    /**
     * The five particle arrays are sized to this count; generateParticles gives colours and speeds
     * to indices below 10000 and positions to all of them, and render draws the first 10000 as
     * four layers.
     */
    private static final int particleCount = 30000;

    /**
     * Set at the end of generateParticles and cleared by resetModule, so repeated inits keep the
     * field already built.
     */
    private boolean particleColorsGenerated;
    private SpriteSheet parallaxStars;
    private Color[] particleColors = new Color[particleCount];
    private float[] particleY = new float[particleCount];
    private float[] particleX = new float[particleCount];
    private float[] particleSpeedX = new float[particleCount];
    private float[] particleSpeedY = new float[particleCount];

    private boolean flashing;
    /**
     * False while the flash alpha rises, true once it reaches flashAmount and starts falling.
     */
    private boolean flashFlip;
    /**
     * Peak alpha of the current flash, capped at 0.5 by initFlash and reset to 0 when the flash
     * ends.
     */
    private float flashAmount;
    private float flashAlpha = 0;
    /**
     * Filled over the whole display on each render before the stars; flash() changes only its
     * alpha, which starts at 0.
     */
    private Color flashColor = new Color(255, 255, 255, 0);

    public BackgroundModule() {
    }

    @Override
    public void initModule(StateBase state) throws SlickException {
        // Must run first: generateParticles reads map, which super.initModule fetches.
        super.initModule(state);

        // Runs once per instance until resetModule(StateBase); other inits keep the existing stars.
        if (!particleColorsGenerated)
            generateParticles();
    }

    /**
     * Positions and speeds are zeroed and the generated flag cleared, so the next init generates
     * the field again.
     */
    public void resetModule(StateBase state) throws SlickException {
        super.resetModule();
        particleColorsGenerated = false;

        // Colours and the sprite sheet are left as they are; generateParticles overwrites them on
        // the next init.
        ArrayFillUtil.fill(particleY, 0);
        ArrayFillUtil.fill(particleX, 0);
        ArrayFillUtil.fill(particleSpeedX, 0);
        ArrayFillUtil.fill(particleSpeedY, 0);
    }

    private void generateParticles() throws SlickException {
        // Parallax Stars
        parallaxStars = new SpriteSheet(ImageLoader.getImage("res/parallaxStars.png"), 1, 1, 0);

        for (int x = 0; x < particleCount; x++) {
            // each layer picks its colour from a wider part of the sheet and moves slower
            if (x < 2500) {
                // Nearest layer: colour from the first 8 columns and 4 rows, undivided horizontal
                // speed; every layer divides vertical speed by 32.
                particleColors[x] = parallaxStars.getSprite(Utilities.randomInt(8),
                        Utilities.randomInt(4)).getColor(0, 0);
                particleSpeedX[x] = Utilities.randomFloat();
                particleSpeedY[x] = Utilities.randomFloat() / 32;
            }
            if (x < 5000 && x >= 2500) {
                particleColors[x] = parallaxStars.getSprite(Utilities.randomInt(16),
                        Utilities.randomInt(4)).getColor(0, 0);
                particleSpeedX[x] = Utilities.randomFloat() / 8;
                particleSpeedY[x] = Utilities.randomFloat() / 32;
            }
            if (x < 7500 && x >= 5000) {
                particleColors[x] = parallaxStars.getSprite(Utilities.randomInt(24),
                        Utilities.randomInt(4)).getColor(0, 0);
                particleSpeedX[x] = Utilities.randomFloat() / 16;
                particleSpeedY[x] = Utilities.randomFloat() / 32;
            }
            if (x < 10000 && x >= 7500) {
                particleColors[x] = parallaxStars.getSprite(Utilities.randomInt(32),
                        Utilities.randomInt(4)).getColor(0, 0);
                particleSpeedX[x] = Utilities.randomFloat() / 24;
                particleSpeedY[x] = Utilities.randomFloat() / 32;
            }
            particleX[x] = Utilities.randomInt(map.getMapFullWidth());
            // Clearing the lowest bit makes the starting row even, e.g. 37 becomes 36.
            particleY[x] = Utilities.randomInt(map.getMapFullHeight()) & ~1;
        }
        // Drops the pixel data cached by the getColor calls above once every colour has been
        // sampled.
        parallaxStars.flushPixelData();

        particleColorsGenerated = true;
    }

    public void update() {
        if (!SettingsParser.getBackground())
            return;

        // Each particle moves by its own speed; one past the map's right edge plus a 100 px margin
        // instead restarts near x = -100 on a new even row.
        for (int x = 0; x < particleCount; x++) {
            if (particleX[x] >= map.getMapFullWidth() + 100) {
                particleX[x] = Utilities.randomInt(20) - 100;
                particleY[x] = Utilities.randomInt(map.getMapFullHeight()) & ~1;
            } else {
                particleX[x] = particleX[x] + particleSpeedX[x];
                particleY[x] = particleY[x] + particleSpeedY[x];
            }
        }
        // The flash advances once per update, so its length is counted in updates, not render
        // calls.
        if (flashing)
            flash();
    }

    public void render() throws SlickException {
        if (!SettingsParser.getBackground())
            return;
        // Uses the map's current position as the camera.
        render(map.getMapX(), map.getMapY(), false);
    }

    /**
     * posX and posY act as the camera; each layer adds (pos - 128) times its factor, so with posX
     * 228 the 0.8 layer shifts by 80, drawing a star at x 100 at 180, while the 0.5 layer shifts
     * by only 50.
     */
    public void render(float posX, float posY, boolean useInterface) throws SlickException {
        if (!SettingsParser.getBackground())
            return;

        Graphics g = new Graphics();
        int displayWidth = ScaleControl.getWidth();
        int displayHeight = ScaleControl.getHeight();

        // The flash rectangle is filled before the points so the stars draw over it.
        g.setColor(flashColor);
        g.fillRect(0, 0, displayWidth, displayHeight);

        g.glBeginPoints(ScaleControl.getScale());

        for (int x = 0; x < 2500; x++) {
            // Points more than 10 px outside the display are skipped; each layer repeats this
            // bounds test with its own factor.
            if ((particleX[x] + (posX - 128) * 0.8f > -10)
                    && (particleX[x] + (posX - 128) * 0.8f < displayWidth + 10)
                    && (particleY[x] + (posY - 128) * 0.8f > -10)
                    && (particleY[x] + (posY - 128) * 0.8f < displayHeight + 10)) {
                g.setColor(particleColors[x]);
                g.pointEmbedded(particleX[x] + (posX - 128) * 0.8f, particleY[x]
                        + (posY - 128) * 0.8f);
            }
        }
        // Second layer uses indices 2500 to 4999 at 0.7; the next two use 5000 to 7499 at 0.6 and
        // 7500 to 9999 at 0.5, so farther layers follow the camera less.
        for (int x = 0; x < 2500; x++) {
            if ((particleX[x + 2500] + (posX - 128) * 0.7f > -10)
                    && (particleX[x + 2500] + (posX - 128) * 0.7f < displayWidth + 10)
                    && (particleY[x + 2500] + (posY - 128) * 0.7f > -10)
                    && (particleY[x + 2500] + (posY - 128) * 0.7f < displayHeight + 10)) {
                g.setColor(particleColors[x + 2500]);
                g.pointEmbedded(particleX[x + 2500] + (posX - 128)
                        * 0.7f, particleY[x + 2500] + (posY - 128)
                        * 0.7f);
            }
        }
        for (int x = 0; x < 2500; x++) {
            if ((particleX[x + 5000] + (posX - 128) * 0.6f > -10)
                    && (particleX[x + 5000] + (posX - 128) * 0.6f < displayWidth + 10)
                    && (particleY[x + 5000] + (posY - 128) * 0.6f > -10)
                    && (particleY[x + 5000] + (posY - 128) * 0.6f < displayHeight + 10)) {
                g.setColor(particleColors[x + 5000]);
                g.pointEmbedded(particleX[x + 5000]
                        + (posX - 128) * 0.6f, particleY[x + 5000] + (posY - 128) * 0.6f);
            }
        }
        for (int x = 0; x < 2500; x++) {
            if ((particleX[x + 7500] + (posX - 128) * 0.5f > -10)
                    && (particleX[x + 7500] + (posX - 128) * 0.5f < displayWidth + 10)
                    && (particleY[x + 7500] + (posY - 128) * 0.5f > -10)
                    && (particleY[x + 7500] + (posY - 128) * 0.5f < displayHeight + 10)) {
                g.setColor(particleColors[x + 7500]);
                g.pointEmbedded(particleX[x + 7500]
                        + (posX - 128) * 0.5f, particleY[x + 7500] + (posY - 128) * 0.5f);
            }
        }

        g.glEnd();
    }

    /**
     * Alpha climbs by an eighth of flashAmount until it reaches it, then falls by a sixteenth, so
     * a 0.5 flash peaks after 8 updates in steps of 0.0625 and fades over about 16 more in steps
     * of 0.03125.
     */
    public void flash() {
        if (flashFlip)
            flashAlpha -= flashAmount / 16;
        else {
            flashAlpha += flashAmount / 8;
            if (flashAlpha >= flashAmount)
                flashFlip = true;
        }
        System.out.println(flashAlpha);

        // Reaching zero clears all flash state, so the next initFlash starts a fresh rise from its
        // own amount.
        if (flashAlpha <= 0) {
            flashAlpha = 0;
            flashAmount = 0;
            flashing = false;
            flashFlip = false;
        }
        flashColor.a = flashAlpha;
    }

    /**
     * A call during a flash adds to the current peak instead of replacing it, up to 0.5: 0.3 then
     * 0.3 gives 0.5, and once the peak is 0.5 further amounts are ignored.
     */
    public void initFlash(float amount) {
        flashing = true;

        if (flashAmount < 0.5f)
            flashAmount += amount;
        if (flashAmount > 0.5f)
            flashAmount = 0.5f;

        // Clearing flashFlip makes a flash that is already falling climb again from its current
        // alpha.
        flashFlip = false;
    }

}
