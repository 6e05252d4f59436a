/*
 * A static food item worth 1 food and 10 points, with a random grass sprite, no light and no
 * per-update behaviour.
 */
package rpc.item;

public class ItemGrass extends ItemBase {

	public ItemGrass(int x, int y){
		super(x, y);

		sprite = item.getSprite(ItemModule.ItemType.GRASS);
		itemColor = map.getLevelColor(8);

		foodValue = 1;
		scoreValue = 10;
	}

	@Override
	public void update(){

	}
}
