/*
 * Checks particle lifetimes, water on the liquid map, collision answers by height, and how long
 * projectiles keep making particles. The setup clears a 30-tile square at (400, 400) and updates
 * particles until none are left, so counts start from zero. Particle positions are in pixels,
 * eight to a tile: tile 400 starts at pixel 3200, so (3300, 3300) lies inside the cleared square.
 */
package rpc.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import rpc.map.CollisionModule;
import rpc.map.CollisionModule.CollisionHeight;
import rpc.map.MapModule;
import rpc.particles.ParticleModule.ParticleSet;
import rpc.particles.ParticleModule.ParticleType;
import rpc.particles.projectiles.ProjectileModule;
import rpc.states.GameFixture;
import rpc.states.StateBase;

public class ParticleModuleTest {

	private ParticleModule particle;

	@Before
	public void setUp() throws Exception {
		GameFixture.play();
		particle = StateBase.getParticleModule();
		GameFixture.clearArea(400, 400, 30);
		// Particles left by earlier tests are run out first, for at most 4000 updates.
		for (int i = 0; i < 4000 && particle.getParticleCount() > 0; i++) {
			particle.update();
		}
	}

	@Test
	public void particlesLiveForTheirTypesDurationThenGo() {
		for (ParticleType type : ParticleType.values()) {
			// One particle of each type, all on the same pixel.
			particle.newParticle(3300, 3300, type, ParticleSet.FIRE_RED);
		}
		// There are five particle types, so five particles.
		assertEquals(5, particle.getParticleCount());
		// Fire and fast fire last under 40 updates, smoke under 160, water under 1300, dust longer.
		update(40);
		// The waits add up: after 40 updates 3 remain, after 160 2, after 1300 1, and after 3100
		// none.
		assertEquals(3, particle.getParticleCount());
		update(120);
		assertEquals(2, particle.getParticleCount());
		update(1140);
		assertEquals(1, particle.getParticleCount());
		update(1800);
		assertEquals(0, particle.getParticleCount());
	}

	@Test
	public void waterSettlesOnAFreePixelAndLeavesTheLiquidMapLater() {
		particle.newParticle(3300, 3300, ParticleType.WATER, ParticleSet.GRAY);
		particle.newParticle(3300, 3300, ParticleType.WATER, ParticleSet.GRAY);
		// Both water particles start on the same pixel, yet each settles on its own free pixel, so
		// two liquid pixels are counted.
		update(300);
		assertEquals(2, liquidPixels());
		update(600);
		// After 900 updates in all, both have left the liquid map.
		assertEquals(0, liquidPixels());
	}

	@Test
	public void collisionAnswersByHeightFromTheLoadersCollisionTiles() {
		CollisionModule collision = StateBase.getCollisionModule();
		MapModule map = StateBase.getMapModule();
		// An 8 by 8 collision grid, one cell per pixel of a tile, indexed [x][y] within the tile.
		byte[][] tile = new byte[8][8];
		tile[1][2] = collision.getCollisionNorthLow();
		tile[3][4] = collision.getCollisionEastMedium();
		tile[5][6] = collision.getCollisionAllHigh();
		// The grid is registered under GID 201 and that GID is put on layer 0 of tile (420, 420);
		// both are undone in finally.
		map.getMapTileLoader().getCollisionTiles().put(201, tile);
		map.getMap()[420][420][0] = 201;
		try {
			int px = 420 * 8, py = 420 * 8;
			assertEquals(collision.getCollisionNorthLow(), collision.checkParticleCollision(px + 1, py + 2, CollisionHeight.ANY));
			// A low collision is not reported when asking at MEDIUM height, while medium and high
			// ones are.
			assertEquals(collision.getCollisionNone(), collision.checkParticleCollision(px + 1, py + 2, CollisionHeight.MEDIUM));
			assertEquals(collision.getCollisionEastMedium(), collision.checkParticleCollision(px + 3, py + 4, CollisionHeight.MEDIUM));
			assertEquals(collision.getCollisionAllHigh(), collision.checkParticleCollision(px + 5, py + 6, CollisionHeight.MEDIUM));
			// The tile's first pixel has no collision set, so the answer is none.
			assertEquals(collision.getCollisionNone(), collision.checkParticleCollision(px, py, CollisionHeight.ANY));
			// Pixels off the map, at a negative x or at y = 512 * 8 just past the last row, answer
			// none.
			assertEquals(collision.getCollisionNone(), collision.checkParticleCollision(-3, 5, CollisionHeight.ANY));
			assertEquals(collision.getCollisionNone(), collision.checkParticleCollision(5, 512 * 8, CollisionHeight.ANY));
		} finally {
			map.getMap()[420][420][0] = 0;
			map.getMapTileLoader().getCollisionTiles().remove(201);
		}
	}

	@Test
	public void eachProjectileThrowsParticlesUntilItsDecayHasRun() throws Exception {
		ProjectileModule projectile = StateBase.getProjectileModule();
		for (int i = 0; i < 20; i++) {
			projectile.update();
		}
		for (int kind = 0; kind < 7; kind++) {
			int before = particle.getParticleCount();
			// Each of the seven kinds is made in turn at the same pixel.
			switch (kind) {
			case 0: projectile.newSmallBlast(3300, 3300, ParticleSet.FIRE_RED); break;
			case 1: projectile.newDestruction(3300, 3300); break;
			case 2: projectile.newEnergyNova(3300, 3300, ParticleSet.MAGIC_GREEN); break;
			case 3: projectile.newEnergyRing(3300, 3300, 6, ParticleSet.MAGIC_GREEN); break;
			case 4: projectile.newExpandingEnergyRing(3300, 3300, ParticleSet.MAGIC_GREEN); break;
			case 5: projectile.newEnergyBeam(3300, 3300, 3340, 3320); break;
			default: projectile.newMagicTrail(3300, 3300, ParticleSet.MAGIC_GREEN); break;
			}
			// One update after it is made, each projectile must have added particles.
			projectile.update();
			assertTrue("kind " + kind, particle.getParticleCount() > before);
			// After 17 updates in all its decay has run, so one more update must leave the
			// particle count where it is.
			for (int i = 0; i < 16; i++) {
				projectile.update();
			}
			int after = particle.getParticleCount();
			projectile.update();
			assertEquals("kind " + kind, after, particle.getParticleCount());
		}
	}

	private void update(int times) {
		for (int i = 0; i < times; i++) {
			particle.update();
		}
	}

	/**
	 * Counts liquid pixels in the 100 by 100 pixel square around (3300, 3300).
	 */
	private int liquidPixels() {
		int count = 0;
		for (int x = 3250; x < 3350; x++) {
			for (int y = 3250; y < 3350; y++) {
				if (particle.checkLiquidMap(x, y)) {
					count++;
				}
			}
		}
		return count;
	}
}
