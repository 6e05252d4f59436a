/*
 * Keeps the list of live missiles, updates each one every frame, and creates new ones from a tile
 * position, a direction and the snake's speed. Removals asked for during a missile's update are
 * queued and applied at the start of the next update, so the active list is never changed while it
 * is being looped over.
 */
package rpc.missile;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

import rpc.ModuleBase;
import rpc.snake.SnakeModule;
import rpc.states.StateBase;

public class MissileModule extends ModuleBase {

	ArrayList<Missile> activeMissiles;
	ArrayList<Missile> removeMissiles;
	
	@Override
	public void initModule(StateBase state) throws SlickException {
		super.initModule(state);
		
		// Lists are created only once and survive re-initialisation; resetModule empties them.
		if ( activeMissiles == null ) {
			activeMissiles = new ArrayList<Missile>();
		}
		
		if ( removeMissiles == null ) {
			removeMissiles = new ArrayList<Missile>();
		}
	}
	
	@Override
	public void resetModule() throws SlickException {
		super.resetModule();
		
		activeMissiles.clear();
		removeMissiles.clear();
	}
	
	public void render(Graphics g) {
		snake.getSprite(SnakeModule.SnakePosition.HEAD_UP, 0).startUse();
		for ( Missile m : activeMissiles ) {
			m.render();
		}
		snake.getSprite(SnakeModule.SnakePosition.HEAD_UP, 0).endUse();
	}
	
	public void update() throws SlickException {
		for ( Missile m : removeMissiles ) {
			activeMissiles.remove(m);
		}
		removeMissiles.clear();
		
		for ( Missile m : activeMissiles ) {
			m.update();
		}
	}
	
	public void fireMissile(int tileX, int tileY, Missile.MissileDirection direction) {
		// Every missile gets power 2 and spread 8; the speed may be below 2, which Missile.update
		// raises to 2.
		activeMissiles.add(new Missile(tileX, tileY, 2, 8, snake.getSpeed() - 8, direction));
	}
	
	public void removeMissile(Missile m) {
		removeMissiles.add(m);
	}
	
	public ArrayList<Missile> getActiveMissiles() {
		return activeMissiles;
	}
}
