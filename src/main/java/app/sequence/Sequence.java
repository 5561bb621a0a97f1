package app.sequence;

import java.util.Iterator;

/** A series of values, walked with an iterator. */
public interface Sequence {
    Iterator iterator();
}
