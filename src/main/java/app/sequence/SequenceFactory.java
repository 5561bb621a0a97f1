package app.sequence;

import java.util.Iterator;
import java.util.List;

/** Makes sequences. */
public class SequenceFactory {

  /** The iterator's remaining values; like the iterator itself, it can be walked only once. */
  public static Sequence fromIterator(final Iterator iterator)
  {
    return new Sequence() {
      private boolean used;

      @Override
      public Iterator iterator()
      {
        if (used) throw new IllegalStateException("This sequence can be walked only once.");
        used = true;
        return iterator;
      }
    };
  }

  /** A copy of the values, which can be walked again and again. */
  public static Sequence copyOf(Sequence sequence)
  {
    final List values = SequenceBase.asList(sequence);
    return values::iterator;
  }
}
