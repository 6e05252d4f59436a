/*
 * A module that passes initModule and resetModule straight on to ModuleBase, while update and
 * render (position plus hideTopography flag) have empty bodies.
 */
package rpc.map;

import org.newdawn.slick.SlickException;

import rpc.ModuleBase;
import rpc.states.StateBase;

public class MiniMapModule extends ModuleBase {

	@Override
	public void initModule(StateBase state) throws SlickException {
		super.initModule(state);
	}
	

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();
	}
	
	public void update() throws SlickException {

	}
	
	
	public void render(float x, float y, boolean hideTopography) {
		
	}

	
}
