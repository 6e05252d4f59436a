/*
 * Sets the fire particle kind: drawn on top, angled at 270 degrees with 20 either side, speed 0.3
 * give or take 0.1, a duration of 25 give or take 10, fading in at 3 and out at 15.
 */
package rpc.particles.templates;

public class ParticleTemplateFire extends ParticleTemplateBase {
    
    /*
    * Fire that rises and fades fast.
    */
    
    public ParticleTemplateFire() {
        load();
    }
    
    @Override
    public void load() {
        top = true;
        
        angle = 270;
        angleVarience = 20;
        
        velocity = 0.3f;
        velocityVarience = 0.1f;
        
        alpha = 0.8f;
        alphaVarience = 0.2f;
        
        fadeOutPoint = 15;
        fadeOutPointVarience = 5;
        
        fadeInPoint = 3;
        fadeInPointVarience = 2;
        
        duration = 25;
        durationVarience = 10;
        
        behaviorFloatAway = true;
        behaviorShake = true;
        behaviorWind = true;
    }
    
}
