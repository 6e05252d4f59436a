/*
 * Fills inherited ParticleTemplateBase fields with fixed values and variances in load, which the
 * constructor calls at once.
 */
package rpc.particles.templates;

public class ParticleTemplateFireFast extends ParticleTemplateBase {
    
    /*
    * Quick fire sparks
    */
    
    public ParticleTemplateFireFast() {
        load();
    }
    
    @Override
    public void load() {
        // Unlike the dust template, this one sets top and leaves canSave and friction as the base
        // class has them.
        top = true;
        
        angle = 270;
        angleVarience = 10;
        
        velocity = 0.2f;
        velocityVarience = 0.1f;
        
        alpha = 0.6f;
        alphaVarience = 0.2f;
        
        fadeOutPoint = 5;
        fadeOutPointVarience = 5;
        
        fadeInPoint = 5;
        fadeInPointVarience = 5;
        
        duration = 10;
        durationVarience = 5;
        
        behaviorFloatAway = true;
        behaviorShake = true;
        behaviorWind = true;
    }
    
}
