package rpc.particles.templates;

public class ParticleTemplateWater extends ParticleTemplateBase {
    
    /*
    * Water thrown outward that settles as liquid where it lands.
    */
    
    public ParticleTemplateWater() {
        load();
    }
    
    @Override
    public void load() {
        angle = 270;
        angleVarience = 180;
        
        velocity = 1.5f;
        velocityVarience = 0.5f;
        
        friction = 0.1f;
        frictionVarience = 0.02f;
        
        // Duration stays above 500, where a settled drop leaves the liquid map.
        flowResistance = 10;
        flowResistanceVarience = 5;
        
        alpha = 0.6f;
        alphaVarience = 0.2f;
        
        fadeOutPoint = 100;
        fadeOutPointVarience = 20;
        
        fadeInPoint = 5;
        fadeInPointVarience = 2;
        
        duration = 1000;
        durationVarience = 200;
        
        behaviorToss = true;
        behaviorLiquid = true;
    }
    
}
