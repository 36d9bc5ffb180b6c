package jp.kitec.lib.annotation;

/**
 * Stand-in for the maker's library: marks a type that an obfuscator must keep as it is.
 */
public @interface DontShrink {
}
