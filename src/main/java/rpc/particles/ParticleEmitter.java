/*
 * Spawns particles of one type and set at a fixed location through the shared ParticleModule, with
 * a random chance each call. A point emitter uses the rate directly. A whole-tile emitter divides
 * the rate by the tile's pixel area and picks a random pixel inside the tile.
 */
package rpc.particles;

import rpc.map.MapModule;
import rpc.states.StateBase;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

public class ParticleEmitter {
	private MapModule map = StateBase.getMapModule();
	private ParticleModule particles = StateBase.getParticleModule();

	private int emitterX;
	private int emitterY;
	private int rate;
	private ParticleModule.ParticleType type;
	private ParticleModule.ParticleSet set;
	private boolean wholeTile;

	public ParticleEmitter(int x, int y, int rate, ParticleModule.ParticleType type, ParticleModule.ParticleSet set, boolean wholeTile) {
		emitterX = x;
		emitterY = y;
		this.rate = rate;
		this.type = type;
		this.set = set;
		this.wholeTile = wholeTile;
	}

	public void emit() {
		int modifiedRate = rate;

		// At scale 1 the rate is multiplied by four, making each spawn chance per call lower.
		if (ScaleControl.getScale() == 1) {
			modifiedRate *= 4;
		}

		if (wholeTile) {
			// For example, a modified rate of 8192 with 32x32 tiles gives 8192/1024 = 8, so the
			// emitter spawns when randomInt(8) returns 0. A quotient of 0 spawns on every call.
			if (((modifiedRate / (map.getTileWidth() * map.getTileHeight())) == 0)
					|| (Utilities.randomInt(modifiedRate / (map.getTileWidth() * map.getTileHeight())) == 0)) {

				particles.newParticle(
						emitterX + Utilities.randomInt(map.getTileWidth()),
						emitterY + Utilities.randomInt(map.getTileHeight()),
						type,
						set);
			}
		} else {
			if (Utilities.randomInt(modifiedRate) == 0) {
				particles.newParticle(
						emitterX,
						emitterY,
						type,
						set);
			}
		}
	}

	public int getX() {
		return emitterX;
	}

	public int getY() {
		return emitterY;
	}
}
