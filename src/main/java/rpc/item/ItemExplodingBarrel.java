/*
 * A barrel item that burns on every update. Once hit, it counts update ticks while spraying fire
 * and periodic small blasts over its tile, and it explodes when that count passes a random fuse.
 * The explosion goes over the coordinates around the barrel and clears tiles by a chance that
 * falls off with distance. It scores blocks and hittable items it reaches and passes hits on to
 * neighbouring items, so it can start other barrels' fuses. Last, it shakes the screen, flashes,
 * adds a short light, scores itself and removes itself from ItemModule.
 */
package rpc.item;

import java.util.ArrayList;

import org.newdawn.slick.SlickException;

import rpc.particles.ParticleModule;
import rpc.utilities.OrderedPair;
import rpc.utilities.Utilities;

public class ItemExplodingBarrel extends ItemBase {

    /**
     * Fuse length in hit ticks, 50 plus randomInt(50), chosen separately for each barrel.
     */
    private int explosionTimer = Utilities.randomInt(50) + 50;
    private int explosionTimerTick;

    public ItemExplodingBarrel(int x, int y) {
        super(x, y);

        sprite = item.getSprite(ItemModule.ItemType.EXPLODING_BARREL);
        itemColor = map.getLevelColor(8);

        scoreValue = 100;
    }

    @Override
    public void update() throws SlickException {
        // The idle flame sits in the middle half of the tile across, starting a quarter tile in,
        // and in its top quarter down.
        int randomX = Utilities.randomInt(map.getTileWidth() / 2) + (map.getTileWidth() / 4) + (tileX * map.getTileWidth());
        int randomY = Utilities.randomInt(map.getTileHeight() / 4) + (tileY * map.getTileHeight());
        particle.newParticle(randomX, randomY, ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_RED);

        // The tick counter only grows inside this branch, so the fuse does not run before the
        // first hit.
        if (hit) {
            randomX = Utilities.randomInt(map.getTileWidth()) + (tileX * map.getTileWidth());
            randomY = Utilities.randomInt(map.getTileHeight()) + (tileY * map.getTileHeight());
            particle.newParticle(randomX, randomY, ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_RED);

            // A small blast fires on tick 0 and then every tenth tick. With a fuse of 75 that
            // gives blasts on ticks 0, 10, …, 70, eight in all.
            if (explosionTimerTick % 10 == 0) {
                projectile.newSmallBlast((tileX * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
                    (tileY * map.getTileHeight()) + Utilities.randomInt(map.getTileHeight()),
                    ParticleModule.ParticleSet.FIRE_RED);
            }

            explosionTimerTick++;
        }

        // The explosion comes on the update where the count passes the fuse. With a fuse of 75,
        // the 76th hit update raises the count to 76 and triggers it.
        if (explosionTimerTick > explosionTimer) {
            explode();
        }
    }

    private void explode() throws SlickException {
        // Candidate tiles come from getCoordinatesAround with range 8. The ten destruction
        // projectiles first burst from the barrel's own tile.
        ArrayList<OrderedPair> explosion = Utilities.getCoordinatesAround(tileX, tileY, 8);
        ParticleModule.ParticleType particleType = ParticleModule.ParticleType.FIRE;
        ParticleModule.ParticleSet particleSet = ParticleModule.ParticleSet.FIRE_RED;

        for (int x = 0; x < 10; x++) {
            projectile.newDestruction(
                (tileX * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
                (tileY * map.getTileHeight()) + Utilities.randomInt(map.getTileHeight()));
        }

        for (OrderedPair o : explosion) {
            // The bound is distance minus 4; distance 4 or less would give zero or less, so it is
            // clamped to 1. Distance 7 gives a bound of 3, and the tile is hit only when
            // randomInt(3) returns 0.
            int destructionChance = Utilities.distanceBetween(tileX, tileY, o.getX(), o.getY()) - 4;
            if (destructionChance <= 0) destructionChance = 1;

            if (Utilities.randomInt(destructionChance) == 0) {
                int pAmount = 10;
                // Solid blocks (block map value 1) and items that accept hits get ten times the
                // particles: 100 fire and 10 smoke instead of 10 and 1. They score 1 point unless
                // the tile is invulnerable.
                if (map.getBlockMap()[o.getX()][o.getY()] == 1 || (item.getItem(o.getX(), o.getY()) != null && item.getItem(o.getX(), o.getY()).canTakeHit()) ) {
                    pAmount *= 10;
                    if (map.getInvulnerableMap()[o.getX()][o.getY()] != 1) {
                        score.addScore(o.getX(), o.getY(), 1);
                    }
                }
                for (int x = 0; x < pAmount; x++) {
                    particle.newParticle(
                        (o.getX() * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
                        (o.getY() * map.getTileHeight()) + Utilities.randomInt(map.getTileHeight()), particleType, particleSet);
                }
                for (int x = 0; x < pAmount / 10; x++) {
                    particle.newParticle(
                        (o.getX() * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
                        (o.getY() * map.getTileHeight()) + Utilities.randomInt(map.getTileHeight()),
                        ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
                }

                // Only solid blocks spawn a destruction projectile, but removeTile runs for every
                // non-invulnerable tile reached.
                if (map.getBlockMap()[o.getX()][o.getY()] == 1) {
                    projectile.newDestruction(
                        (o.getX() * map.getTileWidth()) + Utilities.randomInt(map.getTileWidth()),
                        (o.getY() * map.getTileHeight()) + Utilities.randomInt(map.getTileHeight()));
                }
                if (map.getInvulnerableMap()[o.getX()][o.getY()] != 1) {
                    map.removeTile(o.getX(), o.getY());
                }
                // Hit items, other barrels included, react on their own next update.
                if (item.getItem(o.getX(), o.getY()) != null) {
                    item.getItem(o.getX(), o.getY()).takeHit();
                }
            }
        }

        // Shake, flash and the radius-32 short-term light run once, after every tile has been
        // processed.
        map.initSreenShake(5);
        background.initFlash(0.5f);

        lighting.addShortTermLight(tileX, tileY, (byte) 32, (byte) 32, 32);

        score.addScore(tileX, tileY, scoreValue);
        // Removing itself last clears its grid cell, so ItemModule stops updating and drawing this
        // barrel.
        item.removeItem(tileX, tileY);
    }
}
