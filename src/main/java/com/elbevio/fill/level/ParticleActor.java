package com.elbevio.fill.level;

import com.badlogic.gdx.f.a.a.a_2;
import com.badlogic.gdx.f.a.b.m;
import com.badlogic.gdx.graphics.g2d.h;
import com.badlogic.gdx.graphics.g2d.l;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.util.Logger;

public class ParticleActor extends m {

    private com.badlogic.gdx.graphics.g2d.g.a_2 particleEffect;

    private String label;

    private l region;

    private FillinGame level;
    private boolean repeat = false;

    public ParticleActor(FillinGame level, float startX, float startY, String label, boolean repeat) {
        this.level = level;
        this.label = label;
        this.repeat = repeat;
        region = level.assets.cellRegion;

        a(Theme.ACTOR_TOUCH);

        a(startX, startY, region.e(), region.e());

        c(1);
    }

    /**
     * Any existing effect is discarded before the copy is made, so at most one effect is live.
     * Each emitter gets the same three color values used to tint the region.
     */
    public com.badlogic.gdx.graphics.g2d.g.a_2 createParticle (com.badlogic.gdx.graphics.g2d.g effect, boolean scale) {
        if (particleEffect != null)
        {
            particleEffect.h();
            particleEffect = null;
        }

        Logger.log("events", "particle added");

        particleEffect = (com.badlogic.gdx.graphics.g2d.g.a_2)effect.c();
        particleEffect.d();
        particleEffect.a(a(1), b(1));

        for (int i = 0; i < particleEffect.g().b; i++) {
            h ps = particleEffect.g().a(i);
            ps.f().a(new float[] {
                    x().I,
                    x().J,
                    x().K,
            });
        }
        particleEffect.a();
        return particleEffect;
    }

    /**
     * The batch value read on entry is written back at the end, so the tint set here does not
     * carry over to later draws.
     */
    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {

        float prevAlpha = batch.e();

        batch.a(x().I, x().J, x().K, x().L * parentAlpha);
        l n;
        n = region;
        batch.a(n, a(1) - (float)region.d() / 2f * u(), b(1) - (float)region.e() / 2f * v(), s(), t(),
                region.d() * u(), region.e() * v(), u(), v(), w());

        if (particleEffect != null && !particleEffect.e())
        {
            particleEffect.a(batch, com.badlogic.gdx.f_2.b.f());

            // A completed effect is released and cleared, so later frames skip it.
            if (particleEffect.e())
            {
                particleEffect.h();
                particleEffect = null;
                Logger.log("events", "particle deleted");
            }
        }

        batch.a(prevAlpha);
    }

    /**
     * The bounds are strict, so a point exactly on an edge does not hit.
     */
    public boolean hitTest(float x, float y) {
        return l() < x && x < a(16) && m() < y && y < b(2);
    }

    public void playIntro() {
        a(a_2.c(a_2.a(a_2.c(0.3F), a_2.b(1.2F, 1.2F, 0.3F), a_2
                .b(1, 1, 0.3F))));
    }

    public void onHide() {

        d();

        e(1f, 1f);
    }

    public float getRegionHeight() {
        return region.e();
    }

    public FillinGame getLevel() {
        return level;
    }

}
