/*
 * Sets the smoke particle kind: drawn on top at 270 degrees like fire, but at half fire's speed,
 * half its alpha, and a duration of 120 against fire's 25, with later fade points.
 */
package rpc.particles.templates;

public class ParticleTemplateSmoke extends ParticleTemplateBase {
    
    /*
    * Smoke that rises slowly and lasts longer than fire.
    */
    
    public ParticleTemplateSmoke() {
        load();
    }
    
    @Override
    public void load() {
        top = true;
        
        angle = 270;
        angleVarience = 20;
        
        velocity = 0.15f;
        velocityVarience = 0.05f;
        
        alpha = 0.4f;
        alphaVarience = 0.1f;
        
        fadeOutPoint = 60;
        fadeOutPointVarience = 10;
        
        fadeInPoint = 20;
        fadeInPointVarience = 5;
        
        duration = 120;
        durationVarience = 30;
        
        behaviorFloatAway = true;
        behaviorWind = true;
    }
    
}
