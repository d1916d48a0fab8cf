package com.game.logic;

/**
 * The player's progress: the level reached and three counts. Nothing in this code plays a level,
 * so they stay at zero.
 */
public final class Progress {
    public static int level = 0;
    public static int firstCount = 0;
    public static int secondCount = 0;
    public static int thirdCount = 0;
}
