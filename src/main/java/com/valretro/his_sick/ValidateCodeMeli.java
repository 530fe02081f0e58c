/*
 * Validates a ten-digit code by its weighted check digit.
 */
package com.valretro.his_sick;

/** The check digit rule of the national code. */
public class ValidateCodeMeli {

    /** Ten digits whose last one is the check digit of the other nine. */
    public static boolean checkCocdeMeli(String code) {
        if (code == null || !code.matches("\\d{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (code.charAt(i) - '0') * (10 - i);
        }
        // Example 1234567891: weights 10 down to 2 give a sum of 210, and 210 % 11 = 1, which is
        // below 2, so the last digit must be 1.
        int r = sum % 11;
        return code.charAt(9) - '0' == (r < 2 ? r : 11 - r);
    }
}
