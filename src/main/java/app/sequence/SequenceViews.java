/*
 * Static entry points that each pass the call straight to SequenceFactory or SequenceBase, adding
 * no logic of their own.
 */
package app.sequence;

import java.util.Iterator;
import java.util.List;

public final class SequenceViews extends SequenceBase {

  public static Sequence fromIterator(Iterator iterator)
  {
    return SequenceFactory.fromIterator(iterator);
  }

  public static Sequence copyOf(Sequence sequence)
  {
    return SequenceFactory.copyOf(sequence);
  }

  public static Iterable asIterable(Sequence sequence)
  {
    // The SequenceBase qualifier is needed because an unqualified call would resolve to this
    // same-named method and recurse.
    return SequenceBase.asIterable(sequence);
  }

  public static List asList(Sequence sequence)
  {
    return SequenceBase.asList(sequence);
  }
}
