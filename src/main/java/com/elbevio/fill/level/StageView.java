/*
 * Holds one ParticleActor together with a target point, an offset and a zoom. Swapping the actor
 * stops the old actor's pulse, rebuilds the clear color, recenters the target on the new actor and
 * starts its pulse.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

public class StageView implements ViewListener {

    private ParticleActor actor;
    private float targetX;
    private float targetY;
    private float offsetX;
    private float offsetY;
    private float zoom;
    private Color clearColor;

    public StageView(ParticleActor actor) {
        setActor(actor);
    }

    public void setActor(ParticleActor actor) {
        // Null is allowed on both sides: the old actor is hidden and the new one pulsed only when
        // present.
        if (this.actor != null) {
            this.actor.onHide();
        }
        this.actor = actor;
        // The clear color copies Theme's RGB with alpha 0 and is rebuilt on every swap.
        clearColor = new Color(Theme.CLEAR_COLOR.r, Theme.CLEAR_COLOR.g, Theme.CLEAR_COLOR.b, 0);
        centerOnActor();
        if (this.actor != null) {
            this.actor.playIntro();
        }
    }

    public void setTarget(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public void centerOnActor() {
        if (actor != null) {
            setTarget(actor.getX(Align.center), actor.getY(Align.center));
        }
    }

    @Override
    public void draw(ShapeRenderer shapes) {
    }

    public void setOffset(float offsetX, float offsetY, float zoom) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoom = zoom;
    }

    public ParticleActor getActor() {
        return actor;
    }

}
