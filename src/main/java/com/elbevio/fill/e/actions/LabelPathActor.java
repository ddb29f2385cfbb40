package com.elbevio.fill.e.actions;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.d_2;
import com.badlogic.gdx.math.k;

public class LabelPathActor extends b_2 {
	
	private k[] points;
	private l label;
	
	/**
	 * points must be non-empty: the actor starts at points[0], horizontally centred on it.
	 */
	public LabelPathActor(l label, k[] points, float scale) {
		super();
		this.points = points;
		this.label = label;
		c(scale);
		d(scale);
		buildSequence();
		a(points[0].d - n() / 2, points[0].e);
		label.b(l() + n() / 2, m() + o() / 2 - label.e() / 5);
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		// The label is re-placed on every draw so it follows the actor, sitting a fifth of
		// label.e() below centre.
		label.b(l() + n() / 2, m() + o() / 2 - label.e() / 5);
		label.a(batch);
	}
	
	private void buildSequence() {
		n sequence = new n();
		sequence.a(com.badlogic.gdx.f.a.a.a_2.b(0.5f));
		// Each point adds a 0.4 second move aligned by the bottom edge, followed by c(0.3).
		for (int i = 0; i < points.length; i++) {
			// 4: aligned by the bottom edge
			sequence.a(com.badlogic.gdx.f.a.a.a_2.a(points[i].d, points[i].e, 4, 0.4f, d_2.f));
			sequence.a(com.badlogic.gdx.f.a.a.a_2.c(0.3f));
		}
		sequence.a(com.badlogic.gdx.f.a.a.a_2.a(0.5f));
		j repeat = new j();
		repeat.a(sequence);
		repeat.a(-1);
		a(sequence);
	}
}
