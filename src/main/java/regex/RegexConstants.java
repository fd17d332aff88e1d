package regex;

import java.util.regex.Pattern;

/**
 * Input rules checked while the user types.
 */
public class RegexConstants {

    /** A person's name: Chinese characters, with the middle dot of transliterated names. */
    public static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5·]{1,20}$");
}
