/*
 * Holds tunable game numbers and the coin balance behind one lazily created shared instance,
 * persisting each value through Prefs. Most tunables follow one pattern: the setter writes both
 * the field and its Prefs key, while the getter treats a field of 0 as not yet loaded, reads the
 * key, and falls back to a fixed default when the stored value is 0 or negative. Coins use the
 * same cache but reload whenever the cached balance is 0 or below. The session and rating-prompt
 * counters skip the cache and read or write Prefs directly on each call.
 */
package com.elbevio.fill.level;

import com.elbevio.fill.util.Prefs;

public class GameSettings {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * cached fields.
     */
    private static GameSettings instance;

    /**
     * Each of these caches a Prefs value; 0 means not yet loaded, so the matching getter reads
     * Prefs on its next call.
     */
    private int prizeDaily;
    private int prizeRewarded;
    private int priceForWin;
    private int initialHint;
    private int prizeFairy;
    private int fairyShowTime;
    private int bonusShowTime;
    private int fairyShowTimeFast;
    private int bonusRequestTime;

    private int bonusInterval;
    private int rateInterval;
    private int rateStart;

    /**
     * Cached balance; any value of 0 or below makes getCoins read Prefs again.
     */
    private int coins;

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }


    public int getCoins() {
        // A zero or negative cached balance is never trusted, so a player with 0 coins causes a
        // Prefs read on every call.
        if (coins <= 0)
            coins = (int) Prefs.getCoins();
        return coins;
    }

    public void setCoins(int value) {
        coins = value;
        Prefs.putCoins(coins);
    }

    public void addCoins(int value) {
        // Goes through getCoins so the sum starts from the stored balance when the cache is still
        // empty; a negative value lowers the balance and is persisted as is.
        setCoins(getCoins() + value);
    }

    public int getPrizeFairy() {
        if (prizeFairy == 0) {
            prizeFairy = (int) Prefs.getLong("prize_fairy");
            // If Prefs holds nothing usable (0 or negative), the default 2 is cached, so later
            // calls skip Prefs until a setter changes the field.
            if (prizeFairy <= 0)
                prizeFairy = 2;
        }
        return prizeFairy;
    }

    public int getPrizeDaily() {
        if (prizeDaily == 0) {
            prizeDaily = (int) Prefs.getLong("prize_daily");
            if (prizeDaily <= 0)
                prizeDaily = 1;
        }
        return prizeDaily;
    }

    public int getPrizeRewarded() {
        if (prizeRewarded == 0) {
            prizeRewarded = (int) Prefs.getLong("prize_rewarded");
            if (prizeRewarded <= 0)
                prizeRewarded = 1;
        }
        return prizeRewarded;
    }

    public int getPriceForWin() {
        if (priceForWin == 0) {
            // Example: setPriceForWin(0) persists 0, then this getter sees the empty cache, reads
            // 0 and returns 10.
            priceForWin = (int) Prefs.getLong("price_for_win");
            if (priceForWin <= 0)
                priceForWin = 10;
        }
        return priceForWin;
    }

    public int getBonusInterval() {
        if (bonusInterval == 0) {
            bonusInterval = (int) Prefs.getLong("bonus_interval");
            if (bonusInterval <= 0)
                bonusInterval = 30000;
        }
        return bonusInterval;
    }

    public int getBonusShowTime() {
        if (bonusShowTime == 0) {
            bonusShowTime = (int) Prefs.getLong("bonus_show_time");
            if (bonusShowTime <= 0)
                bonusShowTime = 7000;
        }
        return bonusShowTime;
    }

    public int getFairyShowTime() {
        // Once the used_hint flag is stored as true, the fast time is returned and the regular
        // cached value is left untouched.
        if (Prefs.getBoolean("used_hint"))
            return getFairyShowTimeFast();

        if (fairyShowTime == 0) {
            fairyShowTime = (int) Prefs.getLong("fairy_show_time");
            if (fairyShowTime <= 0)
                fairyShowTime = 60000;
        }
        return fairyShowTime;
    }

    public int getFairyShowTimeFast() {
        if (fairyShowTimeFast== 0) {
            fairyShowTimeFast = (int) Prefs.getLong("fairy_show_time_fast");
            if (fairyShowTimeFast <= 0)
                fairyShowTimeFast = 40000;
        }
        return fairyShowTimeFast;
    }

    public int getBonusRequestTime() {
        if (bonusRequestTime == 0) {
            bonusRequestTime = (int) Prefs.getLong("bonus_request_time");
            if (bonusRequestTime <= 0)
                bonusRequestTime = 35000;
        }
        return bonusRequestTime;
    }

    public boolean hasUnlimitedHints() {
        // Reads Prefs on each call; nothing is cached for this flag.
        return Prefs.getBoolean("hint_count_now");
    }

    public void setUnlimitedHints(boolean value) {
        Prefs.putBoolean("hint_count_now", value);
    }

    public void setPrizeFairy(int prizeFairy) {
        this.prizeFairy = prizeFairy;
        Prefs.putLong("prize_fairy", prizeFairy);
    }

    public void setPrizeRewarded(int prizeRewarded) {
        this.prizeRewarded = prizeRewarded;
        Prefs.putLong("prize_rewarded", prizeRewarded);
    }

    public void setPriceForWin(int priceForWin) {
        this.priceForWin = priceForWin;
        Prefs.putLong("price_for_win", priceForWin);
    }

    public void setInitialHint(int initialHint) {
        this.initialHint = initialHint;
        Prefs.putLong("initial_hint", initialHint);


        // The init_initial_hint flag limits the coin adjustment to the first call; it is set
        // before the balance check, so a later call never replaces coins even when the balance is
        // 2.
        if (!Prefs.getBoolean("init_initial_hint")) {
            Prefs.putBoolean("init_initial_hint", true);
            // The balance is replaced with initialHint only when it is exactly 2; any other
            // balance is kept.
            if (getCoins() == 2)
                setCoins(initialHint);
        }
    }

    public void setPrizeDaily(int prizeDaily) {
        this.prizeDaily = prizeDaily;
        Prefs.putLong("prize_daily", prizeDaily);
    }

    public void setBonusInterval(int bonusInterval) {
        this.bonusInterval = bonusInterval;
        Prefs.putLong("bonus_interval", bonusInterval);
    }

    public void setBonusShowTime(int bonusShowTime) {
        this.bonusShowTime = bonusShowTime;
        Prefs.putLong("bonus_show_time", bonusShowTime);
    }

    public void setFairyShowTime(int fairyShowTime) {
        this.fairyShowTime = fairyShowTime;
        Prefs.putLong("fairy_show_time", fairyShowTime);
    }

    public void setFairyShowTimeFast(int fairyShowTimeFast) {
        this.fairyShowTimeFast = fairyShowTimeFast;
        Prefs.putLong("fairy_show_time_fast", fairyShowTimeFast);
    }

    public void setBonusRequestTime(int bonusRequestTime) {
        this.bonusRequestTime = bonusRequestTime;
        Prefs.putLong("bonus_request_time", bonusRequestTime);
    }

    public void setRateStart(int rateStart) {
        this.rateStart = rateStart;
        Prefs.putLong("rate_start", rateStart);
    }

    public int getRateStart() {
        if (rateStart == 0) {
            rateStart = (int) Prefs.getLong("rate_start");
            if (rateStart <= 0) {
                rateStart = 3;
            }
        }
        return rateStart;
    }

    public void setRateInterval(int rateInterval) {
        this.rateInterval = rateInterval;
        Prefs.putLong("rate_interval", rateInterval);
    }

    public int getRateInterval() {
        if (rateInterval == 0) {
            rateInterval = (int) Prefs.getLong("rate_interval");
            if (rateInterval <= 0) {
                rateInterval = 10;
            }
        }
        return rateInterval;
    }

    public void incrementSessionsCount() {
        int sessionsCount = (int) Prefs.getLong("sessions_count");
        // A negative stored count is treated as 0, so the first increment stores 1.
        if (sessionsCount < 0) {
            sessionsCount = 0;
        }
        sessionsCount++;
        Prefs.putLong("sessions_count", sessionsCount);
    }

    public int getSessionsCount() {
        // Returns the raw stored count with no clamping, unlike incrementSessionsCount.
        return (int) Prefs.getLong("sessions_count");
    }

    public void incrementRateShowCount() {
        int rateShowCount = (int) Prefs.getLong("rate_show_count");
        // Same clamp as the session counter: a negative stored value restarts the count at 1.
        if (rateShowCount < 0) {
            rateShowCount = 0;
        }
        rateShowCount++;
        Prefs.putLong("rate_show_count", rateShowCount);
    }

    public int getRateShowCount() {
        return (int) Prefs.getLong("rate_show_count");
    }
}
