package app.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Views of a sequence as the collection types. */
public class SequenceBase {

  /** Each walk of the Iterable walks the sequence. */
  public static Iterable asIterable(Sequence sequence)
  {
    return sequence::iterator;
  }

  /** A new list of the values, in order. */
  public static List asList(Sequence sequence)
  {
    List list = new ArrayList();
    for (Iterator it = sequence.iterator(); it.hasNext(); ) list.add(it.next());
    return list;
  }
}
