package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.glutils.r;

/**
 * StageView implements this with an empty body.
 */
public interface ViewListener {
	public void draw (r batch);
}
