/*
 * Draws the game's cell texture tinted with the actor's color and, once started, a pooled particle
 * effect centered on it. createParticle replaces any running effect with a fresh one from the
 * given pool, tinted to match. draw advances the effect by the frame delta and returns it to the
 * pool once it completes. playIntro and onHide start and stop a repeating scale pulse.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.util.Logger;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.Gdx;

public class ParticleActor extends Image {

    /**
     * Holds at most one effect, which is returned to its pool before being replaced or after it
     * finishes.
     */
    private ParticleEffectPool.PooledEffect particleEffect;

    private String label;

    private Sprite region;

    private FillinGame game;
    private boolean repeat = false;

    public ParticleActor(FillinGame game, float startX, float startY, String label, boolean repeat) {
        this.game = game;
        this.label = label;
        this.repeat = repeat;
        region = game.gameLoop.cellRegion;

        setTouchable(Theme.ACTOR_TOUCH);

        setBounds(startX, startY, region.getWidth(), region.getHeight());

        setOrigin(Align.center);
    }

    public ParticleEffectPool.PooledEffect createParticle (ParticleEffectPool effect, boolean scale) {
        // The previous effect goes back to its pool before a new one is obtained.
        if (particleEffect != null)
        {
            particleEffect.free();
            particleEffect = null;
        }

        Logger.log("events", "particle added");

        particleEffect = effect.obtain();
        particleEffect.reset();
        particleEffect.setPosition(getX(Align.center), getY(Align.center));

        for (int i = 0; i < particleEffect.getEmitters().size; i++) {
            ParticleEmitter ps = particleEffect.getEmitters().get(i);
            // Every emitter gets a single tint color, the actor's RGB; alpha is not included.
            ps.getTint().setColors(new float[] {
                    getColor().r,
                    getColor().g,
                    getColor().b,
            });
        }
        particleEffect.start();
        return particleEffect;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The batch color is saved here and restored at the end, so later draws keep their own
        // tint.
        float prevColor = batch.getPackedColor();

        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        // The position subtracts half the scaled size from the center, keeping the region centered
        // as the scale changes.
        batch.draw(region, getX(Align.center) - region.getWidth() / 2f * getScaleX(), getY(Align.center) - region.getHeight() / 2f * getScaleY(), getOriginX(), getOriginY(),
                region.getWidth() * getScaleX(), region.getHeight() * getScaleY(), getScaleX(), getScaleY(), getRotation());

        if (particleEffect != null && !particleEffect.isComplete())
        {
            particleEffect.draw(batch, Gdx.graphics.getDeltaTime());

            // Checked again after drawing, so a finished effect is freed in the same frame.
            if (particleEffect.isComplete())
            {
                particleEffect.free();
                particleEffect = null;
                Logger.log("events", "particle deleted");
            }
        }

        batch.setPackedColor(prevColor);
    }

    public boolean hitTest(float x, float y) {
        // The comparisons are strict, so a point lying exactly on an edge does not count as a hit.
        return getX() < x && x < getX(Align.right) && getY() < y && y < getY(Align.top);
    }

    public void playIntro() {
        // Each cycle waits 0.3 s, grows to 1.2 over 0.3 s and shrinks back over 0.3 s, 0.9 s in
        // all, and repeats until actions are cleared.
        addAction(Actions.forever(Actions.sequence(Actions.delay(0.3F), Actions.scaleTo(1.2F, 1.2F, 0.3F), Actions
                .scaleTo(1, 1, 0.3F))));
    }

    public void onHide() {

        clearActions();

        // Resets the scale so a pulse stopped mid-cycle does not leave the actor enlarged.
        setScale(1f, 1f);
    }

    public float getRegionHeight() {
        return region.getHeight();
    }

    public FillinGame getGame() {
        return game;
    }

}
