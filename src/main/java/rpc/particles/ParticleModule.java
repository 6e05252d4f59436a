package rpc.particles;

import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rpc.ModuleBase;
import rpc.particles.templates.ParticleTemplateBase;
import rpc.particles.templates.ParticleTemplateDust;
import rpc.particles.templates.ParticleTemplateFire;
import rpc.particles.templates.ParticleTemplateFireFast;
import rpc.particles.templates.ParticleTemplateSmoke;
import rpc.particles.templates.ParticleTemplateWater;
import rpc.stubs.Graphics;
import rpc.system.ScaleControl;
import rpc.utilities.Utilities;

/**
 * Owns every live particle. Positions are map pixels. A particle is dropped once its duration has
 * run out.
 */
public class ParticleModule extends ModuleBase {

	public enum ParticleType {
		FIRE(new ParticleTemplateFire()),
		FIRE_FAST(new ParticleTemplateFireFast()),
		SMOKE(new ParticleTemplateSmoke()),
		WATER(new ParticleTemplateWater()),
		DUST(new ParticleTemplateDust());

		private final ParticleTemplateBase template;

		ParticleType(ParticleTemplateBase template) {
			this.template = template;
		}

		public ParticleTemplateBase getTemplate() {
			return template;
		}
	}

	/**
	 * Each set is a few shades of one colour, the same shades the map's particle palette uses.
	 */
	public enum ParticleSet {
		FIRE_RED(new Color(100, 50, 50), new Color(150, 50, 50), new Color(200, 50, 50), new Color(250, 50, 50)),
		FIRE_GREEN(new Color(50, 100, 50), new Color(50, 150, 50), new Color(50, 200, 50), new Color(50, 250, 50)),
		MAGIC_GREEN(new Color(100, 250, 100), new Color(150, 250, 150), new Color(200, 250, 200)),
		LIGHT_GRAY(new Color(200, 200, 200), new Color(250, 250, 250)),
		GRAY(new Color(150, 150, 150));

		private final Color[] shades;

		ParticleSet(Color... shades) {
			this.shades = shades;
		}
	}

	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private TIntHashSet liquidMap = new TIntHashSet();
	private Graphics g = new Graphics();

	@Override
	public void resetModule() throws SlickException {
		super.resetModule();
		particles.clear();
		liquidMap.clear();
	}

	public void newParticle(float x, float y, ParticleType type, ParticleSet set) {
		newParticle(x, y, -1, type, set);
	}

	/**
	 * An angle of -1 keeps the template's own angle.
	 */
	public void newParticle(float x, float y, float angle, ParticleType type, ParticleSet set) {
		Particle p = new Particle();
		p.configure(x, y, type.getTemplate(), set, angle);
		particles.add(p);
	}

	public void update() {
		for (int i = particles.size() - 1; i >= 0; i--) {
			Particle p = particles.get(i);
			p.update();
			if (p.getDuration() <= 0) {
				// The last particle takes the dead one's place, so removal does not shift the list.
				particles.set(i, particles.get(particles.size() - 1));
				particles.remove(particles.size() - 1);
			}
		}
	}

	public void renderBottom() {
		render(false);
	}

	public void renderTop() {
		render(true);
	}

	private void render(boolean top) {
		// Setting a colour makes this Graphics current before the GL points begin.
		g.setColor(Color.white);
		g.glBeginPoints(ScaleControl.getScale());
		for (Particle p : particles) {
			if (p.isTop() == top) {
				p.render(g);
			}
		}
		g.glEnd();
	}

	/**
	 * A new colour on every call, since each particle changes its own alpha.
	 */
	public Color getParticleColor(ParticleSet set) {
		return new Color(set.shades[Utilities.randomInt(set.shades.length)]);
	}

	public int getParticleCount() {
		return particles.size();
	}

	public boolean checkLiquidMap(int px, int py) {
		return liquidMap.contains(liquidKey(px, py));
	}

	public void addLiquidMap(int px, int py) {
		liquidMap.add(liquidKey(px, py));
	}

	public void removeLiquidMap(int px, int py) {
		liquidMap.remove(liquidKey(px, py));
	}

	private int liquidKey(int px, int py) {
		return px + py * map.getMapFullWidth();
	}
}
