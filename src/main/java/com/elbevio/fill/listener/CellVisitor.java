/*
 * Callbacks taking either one BaseScreen or a source and target pair.
 */
package com.elbevio.fill.listener;

import com.elbevio.fill.screens.BaseScreen;

public interface CellVisitor {

    void onCell(BaseScreen target);
    void onCellPair(BaseScreen source, BaseScreen target);

}
