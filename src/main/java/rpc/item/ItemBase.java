/*
 * Shared base for items placed on map tiles. Each item keeps its tile position and its food,
 * extend and score values, and picks up the game's modules from StateBase when it is constructed.
 * It draws its sprite at that tile's screen position. Subclasses set the sprite, colour, light and
 * values in their constructors and override update.
 */
package rpc.item;

import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.BackgroundModule;
import rpc.ScoreModule;
import rpc.lighting.Light;
import rpc.lighting.LightingModule;
import rpc.map.MapModule;
import rpc.particles.ParticleModule;
import rpc.particles.projectiles.ProjectileModule;
import rpc.states.StateBase;

public class ItemBase {

	/**
	 * These references are fetched once for each instance, at construction time.
	 */
	protected ItemModule item = StateBase.getItemModule();
	protected MapModule map = StateBase.getMapModule();
	protected ParticleModule particle = StateBase.getParticleModule();
	protected ProjectileModule projectile = StateBase.getProjectileModule();
	protected LightingModule lighting = StateBase.getLightingModule();
	protected BackgroundModule background = StateBase.getBackgroundModule();
	protected ScoreModule score = StateBase.getScoreModule();

	protected Image sprite;
	protected Color itemColor;
	protected int tileX;
	protected int tileY;
	protected int foodValue;
	protected int extendValue;
	protected int scoreValue;
	protected Light light;
	/**
	 * hit is set by takeHit() and read by subclasses; the takeHit field is what canTakeHit()
	 * reports.
	 */
	protected boolean hit;
	protected boolean takeHit;

	public ItemBase(int x, int y){
		tileX = x;
		tileY = y;
	}

	/**
	 * Screen position is the map scroll offset plus tile index times tile size. For example, tile
	 * 3 with 16-pixel tiles and mapX -20 draws at x 28. drawEmbedded depends on the
	 * startUse/endUse pair that ItemModule.render wraps around these calls.
	 */
	public void render(){
		float drawX = map.getMapX() + (tileX * map.getTileWidth());
		float drawY = map.getMapY() + (tileY * map.getTileHeight());

		sprite.drawEmbedded(drawX, drawY, drawX + sprite.getWidth(), drawY + sprite.getHeight(), 0, 0, sprite.getWidth(), sprite.getHeight(), itemColor);
	}

	public void update() throws SlickException{

	}

	/**
	 * This only records the hit; what a hit does is left to each subclass's update.
	 */
	public void takeHit(){
		hit = true;
	}

	public int getFoodValue(){
		return foodValue;
	}

	public int getExtendValue(){
		return extendValue;
	}

	public int getScoreValue(){
		return scoreValue;
	}

	public Light getLight(){
		return light;
	}

	public boolean canTakeHit(){
		return takeHit;
	}
}
