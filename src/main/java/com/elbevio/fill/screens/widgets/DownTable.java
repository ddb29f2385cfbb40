package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A Table for the y-down screens: its first row has the lowest y, so rows read top to bottom. */
public class DownTable extends Table {
    @Override
    public void layout() {
        super.layout();
        for (Actor child : getChildren()) {
            child.setY(getHeight() - child.getY() - child.getHeight());
        }
    }
}
