/*
 * Exposes one constant release date built from three integers.
 */
package com.elbevio.fill;

import com.elbevio.fill.model.date.Dates;

public interface BuildInfo {
    public static final Dates.SimpleDate releaseDate = new Dates.SimpleDate(1, 5, 2018);
}
