/*
 * Builds actors on the game's loaded art, on the app thread: a particle actor fed by a one-emitter
 * pool, a stage view that moves its action from one actor to another, and a label that moves along
 * a path. The assertions cover the particle tint, reuse of pooled effects, the particle actor's
 * hit area, and that the looping path action stays attached.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.e.actions.LabelPathActor;
import org.junit.Test;

import static org.junit.Assert.*;

/** ParticleActor, StageView and LabelPathActor on the game's own art. */
public class ArtActorsTest {

    @Test
    public void particleActorTintsItsEffectHitsInsideAndStageViewSwapsActors() {
        FillinGame game = TestGdx.game(FillinGame.Platform.DESKTOP);
        TestGdx.onApp(() -> {
            ParticleEmitter emitter = new ParticleEmitter();
            emitter.setMaxParticleCount(4);
            // The glow region is the only sprite, and four particles at most keep the pooled
            // effect small; the pool starts with room for 1 effect and holds at most 2.
            emitter.setSprites(Array.with(new Sprite(game.gameLoop.glowRegion)));
            ParticleEffect effect = new ParticleEffect();
            effect.getEmitters().add(emitter);
            ParticleEffectPool pool = new ParticleEffectPool(effect, 1, 2);

            ParticleActor a = new ParticleActor(game, 10, 20, "a", false), b = new ParticleActor(game, 0, 0, "b", false);
            a.setColor(0.2f, 0.4f, 0.6f, 1);
            // createParticle copies the actor's red, green and blue into the emitter's tint.
            ParticleEffectPool.PooledEffect first = a.createParticle(pool, false);
            assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f}, first.getEmitters().first().getTint().getColors(), 0);
            assertSame(first, a.createParticle(pool, false)); // the first went back to the pool

            // The hit area is a square whose side is the region height, measured from the actor's
            // x and y: the centre (10 + s/2, 20 + s/2) hits, while points on the left edge (x =
            // 10) or the top edge (y = 20 + s) miss.
            float side = a.getRegionHeight();
            assertTrue(a.hitTest(10 + side / 2, 20 + side / 2));
            assertFalse(a.hitTest(10, 20 + side / 2));
            assertFalse(a.hitTest(10 + side / 2, 20 + side));

            // Building the view gives its actor one action; after 0.5 s of acting, that action has
            // scaled the actor above 1.
            StageView view = new StageView(a);
            assertEquals(1, a.getActions().size);
            a.act(0.3f);
            a.act(0.2f);
            assertTrue(a.getScaleX() > 1);
            // Swapping removes the action from a, sets a's scale back to exactly 1 and starts one
            // action on b; setting null leaves the view without an actor.
            view.setActor(b);
            assertEquals(0, a.getActions().size);
            assertEquals(1, a.getScaleX(), 0);
            assertEquals(1, b.getActions().size);
            view.setActor(null);
            assertNull(view.getActor());
        });
    }

    @Test
    public void labelPathRunsForever() {
        FillinGame game = TestGdx.game(FillinGame.Platform.DESKTOP);
        TestGdx.onApp(() -> {
            LabelPathActor label = new LabelPathActor(game.gameLoop.pointer, new Vector2[]{new Vector2(0, 0), new Vector2(100, 0)}, 50);
            // 200 steps of 0.05 s make 10 s, about four rounds; a single action still attached
            // shows the loop never ends.
            for (int i = 0; i < 200; i++) label.act(0.05f); // several rounds of 2.4 s
            assertEquals(1, label.getActions().size);
        });
    }
}
