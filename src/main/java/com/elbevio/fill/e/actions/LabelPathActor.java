package com.elbevio.fill.e.actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LabelPathActor extends Actor {
	
	private Vector2[] points;
	private Sprite label;
	
	/**
	 * points must be non-empty: the actor starts at points[0], horizontally centred on it.
	 */
	public LabelPathActor(Sprite label, Vector2[] points, float scale) {
		super();
		this.points = points;
		this.label = label;
		setWidth(scale);
		setHeight(scale);
		// The pointer only shows the path: a press under it reaches the cell.
		setTouchable(Touchable.disabled);
		buildSequence();
		setPosition(points[0].x - getWidth() / 2, points[0].y);
		label.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2 - label.getHeight() / 5);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The label is re-placed on every draw so it follows the actor, sitting a fifth of
		// label.getHeight() below centre.
		label.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2 - label.getHeight() / 5);
		label.draw(batch);
	}
	
	private void buildSequence() {
		SequenceAction sequence = new SequenceAction();
		sequence.addAction(Actions.fadeIn(0.5f));
		// Each point adds a 0.4 second move aligned by the bottom edge, followed by delay(0.3).
		for (int i = 0; i < points.length; i++) {
			sequence.addAction(Actions.moveToAligned(points[i].x, points[i].y, Align.bottom, 0.4f, Interpolation.pow2));
			sequence.addAction(Actions.delay(0.3f));
		}
		sequence.addAction(Actions.fadeOut(0.5f));
		RepeatAction repeat = new RepeatAction();
		repeat.setAction(sequence);
		repeat.setCount(-1);
		addAction(repeat);
	}
}
