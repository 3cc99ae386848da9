package com.quasavo.merumobile;

/**
 * Holds values read across the app through static fields.
 */
public class Constants {

    /**
     * Currency sign shown before fares, as in "₹ 12/km".
     */
    public static String strCur = "₹";
}
