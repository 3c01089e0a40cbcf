/*
 * Global static switches for ads and analytics, plus a shared Locale, initially null.
 */
package com.lanlatra.game.sudoku.ads;

import java.util.Locale;

public class Config {
    public static boolean adsEnabled = true;
    
    public static boolean analyticsEnabled = true;
    
    public static Locale locale = null;
}
