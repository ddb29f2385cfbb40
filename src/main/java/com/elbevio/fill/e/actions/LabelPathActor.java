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
	private Sprite pointer;
	
	/**
	 * points must be non-empty: the actor starts at points[0], horizontally centred on it.
	 */
	public LabelPathActor(Sprite pointer, Vector2[] points, float size) {
		super();
		this.points = points;
		this.pointer = pointer;
		setWidth(size);
		setHeight(size);
		// The pointer only shows the path: a press under it reaches the cell.
		setTouchable(Touchable.disabled);
		buildSequence();
		setPosition(points[0].x - getWidth() / 2, points[0].y);
		pointer.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2 - pointer.getHeight() / 5);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The pointer is re-placed on every draw so it follows the actor, sitting a fifth of
		// pointer.getHeight() below centre.
		pointer.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2 - pointer.getHeight() / 5);
		pointer.draw(batch);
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
