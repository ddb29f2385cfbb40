// Stand-in for the platform app store (see README): no network, nothing is charged; it answers unpaid unless a test calls setPaid(true).
package store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreStandIn {
    public static final String REMOVE_ADS = "remove_ads";
    private static final List<String> owned = new ArrayList<>();

    /** Paid: the store owns remove_ads and the given product ids; unpaid: nothing. */
    public static void setPaid(boolean paid, String... skus) {
        owned.clear();
        if (paid) {
            owned.add(REMOVE_ADS);
            owned.addAll(Arrays.asList(skus));
        }
    }

    public static boolean isPaid() {
        return !owned.isEmpty();
    }

    /** What a restore hands back: the owned product ids, none while unpaid. */
    public static List<String> owned() {
        return new ArrayList<>(owned);
    }
}
