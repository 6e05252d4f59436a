/*
 * An edible item at a fixed tile. It takes a random apple sprite and a level colour from the
 * shared modules and carries its own light, and each update puts one green fire particle at a
 * random point inside its tile.
 */
package rpc.item;

import rpc.lighting.Light;
import rpc.particles.ParticleModule;
import rpc.utilities.Utilities;

public class ItemApple extends ItemBase {

	public ItemApple(int x, int y){
		super(x, y);

		sprite = item.getSprite(ItemModule.ItemType.APPLE);
		itemColor = map.getLevelColor(9);

		light = new Light(x, y, (byte) 4, (byte) 8);

		foodValue = 10;
		extendValue = 1;
		scoreValue = 100;
	}

	@Override
	public void update(){
		// The point is tile index times tile size plus a random offset within one tile. These are
		// map pixel coordinates, without the scroll offset.
		int randomX = Utilities.randomInt(map.getTileWidth()) + (tileX * map.getTileWidth());
		int randomY = Utilities.randomInt(map.getTileHeight()) + (tileY * map.getTileHeight());

		particle.newParticle(randomX, randomY, ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.MAGIC_GREEN);
	}
}
