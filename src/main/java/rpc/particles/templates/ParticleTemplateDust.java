/*
 * Sets one fixed group of values and variances on fields inherited from ParticleTemplateBase; the
 * constructor calls load, so each new instance already holds them.
 */
package rpc.particles.templates;

public class ParticleTemplateDust extends ParticleTemplateBase {
    
    /*
    * Dust particles.
    */
    
    public ParticleTemplateDust() {
        // Because load assigns every field it sets, calling it again later puts those fields back
        // to these values.
        load();
    }
    
    @Override
    public void load() {
        canSave = false;
        
        angle = 270;
        angleVarience = 20;
        
        velocity = 2.0f;
        velocityVarience = 0.8f;
        
        friction = 0.3f;
        frictionVarience = 0.01f;
        
        alpha = 0.3f;
        alphaVarience = 0.1f;
        
        fadeOutPoint = 100;
        fadeOutPointVarience = 30;
        
        fadeInPoint = 10;
        fadeInPointVarience = 5;
        
        duration = 2500;
        durationVarience = 500;
        
        behaviorToss = true;
        behaviorWind = true;
    }
    
}
