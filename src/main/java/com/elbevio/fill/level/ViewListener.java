/*
 * Declares one callback for drawing with a ShapeRenderer.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public interface ViewListener {
	public void draw (ShapeRenderer shapes);
}
