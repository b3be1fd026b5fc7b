package com.drarivik.cyrero.sdk.user;

/**
 * Fixed 512-slot cache that reuses String objects for repeated char slices. A collision replaces
 * the old entry.
 */
public final class StringInterner {
    private final String[] cache = new String[512];
    
    /**
     * The third argument is used as a length: the slice is chars[start, start + end).
     */
    public String internChars(char[] chars, int start, int end) {
        // Compute string hash code
        int hash = 0;
        // This is the String.hashCode formula applied to the slice.
        for (int i = start; i < start + end; i++)
          hash = 31 * hash + chars[i];

        // Scramble hash code
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        hash ^= ((hash >>> 7) ^ (hash >>> 4));
        
      // Lookup string in the hash table
        int index = (hash & (cache.length - 1));
        String value = cache[index];
        if (value == null || !matchesChars(value, chars, start, end)) {
          // Not in the table - create a new object
          value = new String(chars, start, end);
          cache[index] = value;
        }
        return value;
    }

    private static boolean matchesChars(String s, char[] chars, int start, int count) {
      if (s.length() != count)
        return false;
      for (int i = 0; i < count; i++) {
        if (chars[start + i] != s.charAt(i))
          return false;
      }
      return true;
    }
}
