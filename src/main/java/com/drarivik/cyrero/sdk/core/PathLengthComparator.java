/*
 * Sorts strings so longer ones come first and equal lengths tie; only each string's length is
 * compared, and loadStoragePaths uses it to order storage roots.
 */
package com.drarivik.cyrero.sdk.core;

import java.util.Comparator;

// Orders paths from longest to shortest.
class PathLengthComparator implements Comparator {
   final PhotoScanner owner;
   PathLengthComparator(final PhotoScanner outer) {
      owner = outer;
   }

   @Override
   public int compare(final Object object, final Object object1) {
      // The comparator is raw, so an element that is not a String fails here with
      // ClassCastException.
      return this.compareLength((String)object, (String)object1);
   }

   public int compareLength(final String leftPath, final String rightPath) {
      int ret;
      if (leftPath.length() > rightPath.length()) {
         ret = -1;
      } else if (leftPath.length() < rightPath.length()) {
         ret = 1;
      } else {
         ret = 0;
      }
      return ret;
   }
}
