package jp.kitec.lib.util;

/**
 * Stand-in for the maker's library: character set checks.
 */
public class CharChecker {
    public static final String ASCII_CAPITAL_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String ASCII_SMALL_ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    public static boolean hasCharacter(char c, String set) {
        return set.indexOf(c) >= 0;
    }
}
