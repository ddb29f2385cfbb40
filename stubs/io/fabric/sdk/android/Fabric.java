// Stand-in for Fabric: keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... k) { kits.addAll(Arrays.asList(k)); }
}
