/*
 * Simulates and draws one pixel-sized particle whose settings come from a template plus random
 * variance. configure must run before update or render, because it sets every motion, fade and
 * colour field. Each update fades alpha in or out against the remaining duration, runs whichever
 * behaviours the template enabled, and then counts duration down by one. Liquid particles
 * coordinate through the shared ParticleModule's liquid map, so that at most one settled particle
 * claims each pixel cell.
 */
package rpc.particles;

import org.newdawn.slick.Color;
import rpc.stubs.Graphics;

import rpc.map.CollisionModule;
import rpc.map.MapModule;
import rpc.particles.templates.ParticleTemplateBase;
import rpc.states.StateBase;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

public class Particle {
	/**
	 * Modules are fetched from StateBase when the particle object is created, so they reflect the
	 * state active at that moment.
	 */
	protected MapModule map = StateBase.getMapModule();
	protected CollisionModule collision = StateBase.getCollisionModule();
	protected ParticleModule particle = StateBase.getParticleModule();

	private float particleX;
	private float particleY;
	private boolean top;
	private float angle;
	private float velocity;
	private float friction;
	private int flowResistance;
	private Color color;
	private Color shadow;

	private float alphaMax;
	private int fadeOutPoint;
	private int fadeInPoint;
	private int duration;
	private float velocityX;
	private float velocityY;

	private float alpha;
	private float fadeOutPerTick;
	private float fadeInPerTick;

	private boolean behaviorFloatAway;
	private boolean behaviorDestroyOnCollision;
	private boolean behaviorToss;
	private boolean behaviorLiquid;
	private boolean behaviorOrbit;
	private boolean behaviorShake;

	/**
	 * Set once a liquid particle stops flowing, either after it claims a cell or through the
	 * random stop below; it is cleared only by configure.
	 */
	private boolean behaviorLiquidInactive;
	/**
	 * Records whether this particle currently holds a cell in the shared liquid map.
	 */
	private boolean behaviorLiquidOnMap;

	public void configure(
			float x,
			float y,
			ParticleTemplateBase template,
			ParticleModule.ParticleSet set,
			float overrideAngle) {
		particleX = x;
		particleY = y;
		top = template.isTop();

		// A value of -1 means no override, so the template angle is used instead.
		if (overrideAngle != -1) {
			angle = overrideAngle;
		} else {
			angle = template.getAngle();
		}
		if (template.getAngleVarience() != 0) {
			angle += Utilities.randomInt(-template.getAngleVarience(), template
					.getAngleVarience());
		}

		// Template angles and variance are in degrees; every later cos and sin call expects
		// radians.
		angle = (float) Math.toRadians(angle);

		velocity = template.getVelocity();
		if (template.getVelocityVarience() != 0) {
			// The expression works out to 2v times a random fraction, minus v. For example, with
			// v=0.5 and a random value of 0.25 it gives 1.0*0.25-0.5 = -0.25.
			velocity += (((template.getVelocityVarience() - -template
					.getVelocityVarience()) * Utilities.randomFloat()) + -template
					.getVelocityVarience());
		}

		friction = template.getFriction();
		if (template.getFrictionVarience() != 0) {
			friction += (((template.getFrictionVarience() - -template
					.getFrictionVarience()))
					* Utilities.randomFloat() + -template.getFrictionVarience());
		}

		flowResistance = template.getFlowResistance();
		if (template.getFlowResistanceVarience() != 0) {
			flowResistance += (((template.getFlowResistanceVarience() - -template
					.getFlowResistanceVarience())
					* Utilities.randomFloat() + -template
					.getFlowResistanceVarience()));
		}

		color = particle.getParticleColor(set);
		shadow = new Color(0, 0, 0);

		alphaMax = template.getAlpha();
		if (template.getAlphaVarience() != 0) {
			alphaMax += (((template.getAlphaVarience() - -template
					.getAlphaVarience())
					* Utilities.randomFloat() + -template.getAlphaVarience()));
		}

		fadeOutPoint = template.getFadeOutPoint();
		if (template.getFadeOutPointVarience() != 0) {
			fadeOutPoint += Utilities.randomInt(
					-template.getFadeOutPointVarience(), template
							.getFadeOutPointVarience());
		}

		fadeInPoint = template.getFadeInPoint();
		if (template.getFadeInPointVarience() != 0) {
			fadeInPoint += Utilities.randomInt(-template
					.getFadeInPointVarience(), template
					.getFadeInPointVarience());
		}

		duration = template.getDuration();
		if (template.getDurationVarience() != 0) {
			duration += Utilities.randomInt(
					-template.getDurationVarience(), template
							.getDurationVarience());
		}

		behaviorFloatAway = template.canBehaviorFloatAway();
		behaviorDestroyOnCollision = template
				.canBehaviorDestroyOnCollision();
		behaviorToss = template.canBehaviorToss();
		behaviorLiquid = template.canBehaviorLiquid();
		behaviorOrbit = template.canBehaviorOrbit();
		behaviorShake = template.canBehaviorShake();

		// Particles start invisible and fade in during update.
		alpha = 0;
		color.a = alpha;
		shadow.a = alpha / 2;
		// Each step is the reciprocal of its point. For example, fadeInPoint 20 raises alpha by
		// 0.05 per tick, which reaches an alphaMax of 1.0 after 20 ticks.
		fadeOutPerTick = 1.0f / fadeOutPoint;
		fadeInPerTick = 1.0f / fadeInPoint;

		velocityX = (float) Math.cos(angle) * velocity;
		velocityY = (float) Math.sin(angle) * velocity;

		behaviorLiquidInactive = false;
	}

	public void render(Graphics g) {
		int displayWidth = ScaleControl.getWidth();
		int displayHeight = ScaleControl.getHeight();
		float mapX = map.getMapX();
		float mapY = map.getMapY();

		// Culls against the screen with a 2-pixel margin, using world coordinates shifted by the
		// map scroll offset.
		if ((particleX + mapX) > (-2)
				&& (particleX + mapX) < (displayWidth + 2)
				&& (particleY + mapY) > (-2)
				&& (particleY + mapY) < (displayHeight + 2)) {
			g.setColor(color);
			g.pointEmbedded(mapX + particleX,
					mapY + particleY);
			// Only top particles get the one-pixel shadow offset down and to the right; a toss
			// that comes to rest clears top.
			if (top) {
				g.setColor(shadow);
				g.pointEmbedded(mapX + particleX + 1, mapY
						+ particleY + 1);
			}
		}
	}

	/**
	 * Draws in raw screen coordinates with no map offset, and always draws the shadow.
	 */
	public void renderGUI(Graphics g) {
		g.setColor(color);
		g.pointEmbedded(particleX, particleY);
		g.setColor(shadow);
		g.pointEmbedded(particleX + 1, particleY + 1);

	}

	public void update() {
		// Fade-out starts once the remaining duration drops below fadeOutPoint. Alpha is clamped
		// so it cannot go below 0 or above alphaMax.
		if (duration < fadeOutPoint && alpha > 0) {
			alpha -= fadeOutPerTick;

			if (alpha < 0) {
				alpha = 0;
			}
			color.a = alpha;
			shadow.a = alpha / 4;
		} else if (duration > fadeOutPoint && alpha < alphaMax) {
			alpha += fadeInPerTick;

			if (alpha > alphaMax) {
				alpha = alphaMax;
			}
			color.a = alpha;
			shadow.a = alpha / 4;
		}

		if (behaviorFloatAway) {
			behaviorFloatAway();
		}

		if (behaviorDestroyOnCollision) {
			behaviorDestroyOnCollision();
		}

		if (behaviorToss) {
			behaviorToss();
		}

		if (behaviorLiquid) {
			behaviorLiquid();
		}

		if (behaviorOrbit) {
			behaviorOrbit();
		}

		if (behaviorShake) {
			behaviorShake();
		}

		// getDuration exposes this countdown, which also drives the fade timing above.
		duration--;

	}

	private void behaviorFloatAway() {
		particleX += velocityX;
		particleY += velocityY;
	}

	private void behaviorDestroyOnCollision() {
		if (collision.checkParticleCollision((int) particleX,
				(int) particleY, CollisionModule.CollisionHeight.MEDIUM) != collision
				.getCollisionNone()) {
			// Jumps the countdown to the fade-out point; after this update's decrement, duration
			// falls below it and fading begins next tick.
			duration = fadeOutPoint;
		}
	}

	private void behaviorToss() {
		particleX += velocityX;
		particleY += velocityY;

		if (velocity > 0) {
			if (collision.checkParticleCollision((int) particleX,
					(int) particleY, CollisionModule.CollisionHeight.MEDIUM) != collision
					.getCollisionNone()) {
				// Slows four times faster while over a medium-height collision.
				velocity -= friction * 4;
			} else {
				velocity -= friction;
			}
		}

		// Once stopped, the position snaps to a whole pixel and the toss ends. Because velocity is
		// now 0, behaviorLiquid can begin spreading on later ticks.
		if (velocity <= 0) {
			particleX = (int) particleX;
			particleY = (int) particleY;
			velocity = 0;
			behaviorToss = false;
			top = false;
		}

		// Components are recomputed from the current speed every tick, keeping the direction fixed
		// while the particle decelerates.
		velocityX = (float) Math.cos(angle) * velocity;
		velocityY = (float) Math.sin(angle) * velocity;
	}

	private void behaviorLiquid() {
		// Liquid only spreads once the particle is stationary, for example after a toss has ended.
		if (velocity <= 0) {
			if (!behaviorLiquidInactive) {

				adjustParticleBounds();
				// A higher flowResistance makes a flow step less likely on any given tick.
				if ((Utilities.randomInt(flowResistance) == 0)) {

					// ANY height is used so that every directional collision level, from low to
					// high, counts.
					byte collisionCheck = collision.checkParticleCollision((int) particleX,
							(int) particleY, CollisionModule.CollisionHeight.ANY);

					// Push the particle off a directional collision edge
					if (collisionCheck == collision.getCollisionNorthLow()
							|| collisionCheck == collision.getCollisionNorthMedium()
							|| collisionCheck == collision.getCollisionNorthHigh()) {
						particleY -= 1;
					} else if (collisionCheck == collision.getCollisionEastLow()
							|| collisionCheck == collision.getCollisionEastMedium()
							|| collisionCheck == collision.getCollisionEastHigh()) {
						particleX += 1;
					} else if (collisionCheck == collision.getCollisionSouthLow()
							|| collisionCheck == collision.getCollisionSouthMedium()
							|| collisionCheck == collision.getCollisionSouthHigh()) {
						particleY += 1;
					} else if (collisionCheck == collision.getCollisionWestLow()
							|| collisionCheck == collision.getCollisionWestMedium()
							|| collisionCheck == collision.getCollisionWestHigh()) {
						particleX -= 1;
					} else {
						// Wander randomly until reaching a cell not yet covered by liquid
						byte collisionType = collision.checkParticleCollision(
								(int) particleX, (int) particleY,
								CollisionModule.CollisionHeight.ANY);
						// Keeps stepping one pixel in a random direction while the current cell is
						// already in the liquid map and the cell has either no collision or an
						// all-sides collision. Bounds are re-clamped after each step.
						while (particle
								.checkLiquidMap(
										(int) particleX, (int) particleY)
								&& (collisionType == collision.getCollisionNone()
										|| collisionType == collision.getCollisionAllLow()
										|| collisionType == collision.getCollisionAllMedium()
										|| collisionType == collision
										.getCollisionAllHigh())) {
							int random = Utilities.randomInt(4);
							switch (random) {
							case 0: {
								particleX += 1;
								break;
							}
							case 1: {
								particleX -= 1;
								break;
							}
							case 2: {
								particleY += 1;
								break;
							}
							case 3: {
								particleY -= 1;
								break;
							}
							}

							collisionType = collision.checkParticleCollision(
									(int) particleX, (int) particleY,
									CollisionModule.CollisionHeight.ANY);

							adjustParticleBounds();
						}

						// Claims the cell so later liquid particles wander past it; claiming also
						// stops this particle flowing.
						if (!particle.checkLiquidMap((int) particleX, (int) particleY)) {
							particle.addLiquidMap((int) particleX,
									(int) particleY);
							behaviorLiquidOnMap = true;
							behaviorLiquidInactive = true;
						}
					}

					// A second random stop that becomes more likely as flowResistance rises. For
					// example, a flowResistance of 90 gives randomInt(10).
					if (Utilities.randomInt(100 - flowResistance) == 0) {
						behaviorLiquidInactive = true;
					}

				}
			}

			// At 500 ticks remaining the particle darkens and releases its liquid-map cell, so
			// others may flow into it.
			if (duration == 500) {
				color = color.darker(.2f);
				particle.removeLiquidMap((int) particleX, (int) particleY);
				behaviorLiquidOnMap = false;
			}
		}
	}

	private void behaviorOrbit() {
		particleX += velocityX;
		particleY += velocityY;

		// Turns by velocity/20 radians plus a small random amount each tick. For example, velocity
		// 1 turns 0.05 rad plus up to randomFloat()/100.
		angle += ((velocity / 20) + (Utilities.randomFloat() / 100));
		velocityX = (float) Math.cos(angle) * velocity;
		velocityY = (float) Math.sin(angle) * velocity;
	}

	/**
	 * Jitters along one randomly chosen axis by the other axis's velocity component, in a random
	 * sign; it never changes velocity.
	 */
	private void behaviorShake() {
		if (Utilities.randomInt(2) == 0) {
			if (Utilities.randomInt(2) == 0) {
				particleX += velocityY;
			} else {
				particleX -= velocityY;
			}
		} else {
			if (Utilities.randomInt(2) == 0) {
				particleY += velocityX;
			} else {
				particleY -= velocityX;
			}
		}
	}

	public boolean isTop() {
		return top;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Nudges the particle one pixel at a time back inside the map's last valid column and row,
	 * checking x before y.
	 */
	private void adjustParticleBounds() {
		while (Utilities.isOutOfBounds(map.getMapFullWidth() - 1,
				map.getMapFullHeight() - 1, (int) particleX,
				(int) particleY)) {
			if ((int) particleX >= map.getMapFullWidth() - 1) {
				particleX -= 1;
			} else if ((int) particleX < 0) {
				particleX += 1;
			} else if ((int) particleY >= map.getMapFullHeight() - 1) {
				particleY -= 1;
			} else if ((int) particleY < 0) {
				particleY += 1;
			}
		}
	}
}
