/*
 * Rewrites identifier-style names by stripping or adding a one-character prefix and by converting
 * separator-joined names to camel case. convCamelCase chains two conversions: it first turns
 * separators into capitals, then lowers the leading capitals.
 */
package option.gad.core.util;

import jp.kitec.lib.util.CharChecker;

public class NameUtil {
	
	protected NameUtil() {
		
	}
	
	/**
	 * Tries 'm' and then '_', returning the first result that differs from name; if neither prefix
	 * applies, name comes back unchanged.
	 */
	public static String removePrefix(final String name) {
		char[] prefixs = new char[] {'m', '_'};
		String returnName = name;
		for (char pre: prefixs) {
			returnName = removePrefix(name, pre);
			if (!name.equals(returnName)) {
				break;
			}
		}
		return returnName;
	}
	
	/**
	 * Removes prefix only when name has at least two characters, starts with prefix, and has a
	 * second character that passes the CharChecker test for ASCII_CAPITAL_ALPHABET.
	 */
	public static String removePrefix(final String name, final char prefix) {
		if (name.length() < 2) {
			return name;
		}
		if (name.charAt(0) != prefix) {
			return name;
		}
		if (!CharChecker.hasCharacter(name.charAt(1), CharChecker.ASCII_CAPITAL_ALPHABET)) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name);
		sb.deleteCharAt(0);
		return sb.toString();
	}
	
	/**
	 * name must be non-empty, since its first character is read. A first character in
	 * ASCII_SMALL_ALPHABET is upper-cased before prefix is put in front.
	 */
	public static String addPrefix(final String name, final char prefix) {
		StringBuilder sb = new StringBuilder(name);
		if (CharChecker.hasCharacter(sb.charAt(0), CharChecker.ASCII_SMALL_ALPHABET)) {
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		}
		sb.insert(0, prefix);
		return sb.toString();
	}
	
	public static String convCamelCase(final String name) {
		String convedName = convUnderScoreToCamelCase(name);
		String correctedName = correctCamelCase(convedName);
		return correctedName;
	}
	
	public static String convUnderScoreToCamelCase(final String name) {
		return convUnderScoreToCamelCase(name, 1);
	}
	
	public static String convUnderScoreToCamelCase(final String name, final int camelPosition) {
		return convUnderScoreToCamelCase(name, camelPosition, '_');
	}
	
	/**
	 * Characters before index camelPosition + 1 are copied unchanged, and a trailing separator is
	 * dropped. Each other separator is removed and the character after it upper-cased. For
	 * example, "user_name_" with position 1 copies "us", stops before index 9 and yields
	 * "userName".
	 */
	public static String convUnderScoreToCamelCase(final String name, final int camelPosition, char separator) {
		if (name.indexOf(separator) == -1) {
			return name;
		}
		int startPos = camelPosition + 1;
		int endPos = name.length();
		if (name.charAt(name.length()-1) == separator) {
			endPos--;
		}
		StringBuilder sb = new StringBuilder(name);
		StringBuilder sb2 = new StringBuilder();
		sb2.append(sb.subSequence(0, startPos));
		for (int i = startPos; i < endPos; i++) {
			char c = sb.charAt(i);
			if (c == separator) {
				c = Character.toUpperCase(sb.charAt(++i));
			}
			sb2.append(c);
		}
		return sb2.toString();
	}
	
	public static String correctCamelCase(final String name) {
		if (CharChecker.hasCharacter(name.charAt(0), CharChecker.ASCII_SMALL_ALPHABET)) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name);
		int toLowerCaseCount = 0;
		// Leading underscores are left in place and skipped before capitals are counted.
		int startPos = 0;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) != '_') {
				break;
			}
			startPos++;
		}
		for (int i = startPos; i < sb.length(); i++) {
			if (CharChecker.hasCharacter(sb.charAt(i), CharChecker.ASCII_CAPITAL_ALPHABET) == false) {
				break;
			}
			toLowerCaseCount++;
		}
		// A run of capitals keeps its last one, which starts the next word. "URLPath" counts 4
		// capitals and lowers 3, giving "urlPath", while "Name" lowers its single capital to give
		// "name".
		if (toLowerCaseCount > 1) {
			toLowerCaseCount -= 1;
		}
		for (int i = startPos; i < startPos + toLowerCaseCount; i++) {
			sb.setCharAt(i, Character.toLowerCase(sb.charAt(i)));
		}
		return sb.toString();
	}
	

}
