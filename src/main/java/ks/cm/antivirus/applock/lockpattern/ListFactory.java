package ks.cm.antivirus.applock.lockpattern;

import java.util.ArrayList;

/**
 * A simple factory class for creating lists.
 * 
 */
public class ListFactory {

  /**
   * Creates an empty {@code ArrayList} instance.
   * 
   * @param <E> the type of an element in this list
   * @return a newly created, empty {@code ArrayList}
   */
  public static <E> ArrayList<E> newArrayList () {
    return new ArrayList<E> ();
  }
}
