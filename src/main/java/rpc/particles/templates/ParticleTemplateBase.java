/*
 * Stores one particle kind's starting values as protected fields, most numbers paired with a
 * variance, plus flags that switch behaviours on. Subclasses call load from their constructors, so
 * each template's values are set once, when the ParticleType enum builds its single template for
 * that type. Any field a template leaves alone keeps its Java default of false or zero; canSave is
 * the one field that starts true. Particles read the values only through the getters below.
 */
package rpc.particles.templates;

/**
 * What a kind of particle starts with. Each template sets its values in load; Particle.configure
 * reads them and adds a random share of each variance. Angles are in degrees.
 */
public class ParticleTemplateBase {

    /**
     * Starts true, and no template here clears it; this class gives it no getter.
     */
    protected boolean canSave = true;
    /**
     * Particles of a template with this set are drawn by ParticleModule.renderTop, the others by
     * renderBottom.
     */
    protected boolean top;

    /**
     * Degrees; fire and smoke use 270, and their own comments say they rise. ParticleModule passes
     * -1 to keep this value, while any other angle given replaces it.
     */
    protected int angle;
    protected int angleVarience;

    protected float velocity;
    protected float velocityVarience;

    protected float friction;
    protected float frictionVarience;

    /**
     * Only the water template sets this, together with behaviorLiquid.
     */
    protected int flowResistance;
    protected int flowResistanceVarience;

    protected float alpha;
    protected float alphaVarience;

    protected int fadeOutPoint;
    protected int fadeOutPointVarience;

    protected int fadeInPoint;
    protected int fadeInPointVarience;

    /**
     * ParticleModule drops a particle once its duration reaches zero or below; fire starts at 25
     * with fade-out at 15, smoke at 120 with fade-out at 60.
     */
    protected int duration;
    protected int durationVarience;

    /**
     * All behaviour flags start false: fire sets float-away, shake and wind, smoke sets float-away
     * and wind, and water sets toss and liquid.
     */
    protected boolean behaviorToss;
    protected boolean behaviorWind;
    protected boolean behaviorFloatAway;
    protected boolean behaviorShake;
    protected boolean behaviorDestroyOnCollision;
    protected boolean behaviorLiquid;
    protected boolean behaviorOrbit;

    /**
     * Empty here, so a template that does not override it keeps every default.
     */
    public void load() {
    }

    public boolean isTop() {
        return top;
    }

    public int getAngle() {
        return angle;
    }

    public int getAngleVarience() {
        return angleVarience;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getVelocityVarience() {
        return velocityVarience;
    }

    public float getFriction() {
        return friction;
    }

    public float getFrictionVarience() {
        return frictionVarience;
    }

    public int getFlowResistance() {
        return flowResistance;
    }

    public int getFlowResistanceVarience() {
        return flowResistanceVarience;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getAlphaVarience() {
        return alphaVarience;
    }

    public int getFadeOutPoint() {
        return fadeOutPoint;
    }

    public int getFadeOutPointVarience() {
        return fadeOutPointVarience;
    }

    public int getFadeInPoint() {
        return fadeInPoint;
    }

    public int getFadeInPointVarience() {
        return fadeInPointVarience;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationVarience() {
        return durationVarience;
    }

    public boolean canBehaviorToss() {
        return behaviorToss;
    }

    public boolean canBehaviorFloatAway() {
        return behaviorFloatAway;
    }

    public boolean canBehaviorShake() {
        return behaviorShake;
    }

    public boolean canBehaviorDestroyOnCollision() {
        return behaviorDestroyOnCollision;
    }

    public boolean canBehaviorLiquid() {
        return behaviorLiquid;
    }

    public boolean canBehaviorOrbit() {
        return behaviorOrbit;
    }

}
