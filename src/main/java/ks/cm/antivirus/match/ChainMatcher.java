/*
 * Tries three TextMatcher strategies for a key against candidate values, strict match(false), then
 * relaxed, then fallback, stopping at the first success. It returns that match's result, or null
 * if no strategy matched.
 */
package ks.cm.antivirus.match;

import java.util.List;

import ks.cm.antivirus.utils.TextMatcher;

/**
 * It's a facade for TextMatcher Class
 */
public class ChainMatcher {
    private static final String TAG = ChainMatcher.class.getSimpleName();

    public static String matchFirst(String key, List<String> valueList) {
        String result = null;

        TextMatcher tm = new TextMatcher(key, valueList);
        boolean isFound = false;
        // The loop body runs only once; it exists so that each break can skip the remaining
        // strategies.
        do {
            isFound = tm.match(false);
            if(isFound) break;
            isFound = tm.matchRelaxed();
            if(isFound) break;
            isFound = tm.matchFallback();
            if(isFound) break;
        } while (false);

        // finish runs whether or not a match was found, and before the result is read.
        tm.finish();
        if(isFound)
            result = tm.getResult();

        return result;
    }
}
