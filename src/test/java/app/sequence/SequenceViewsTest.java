/*
 * Plain JUnit tests of SequenceViews. A sequence made from an iterator can give only one iterator,
 * and copyOf draws it and keeps the elements, so the copy survives source.clear() and can be
 * walked many times. asList takes only the elements the iterator has left and returns a list the
 * caller may add to.
 */
package app.sequence;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class SequenceViewsTest {

    @Test
    public void wrappedIteratorIsWalkedOnceAndCopyAgainAndAgain() {
        List source = new ArrayList(Arrays.asList("a", "b", "c"));
        Sequence once = SequenceViews.fromIterator(source.iterator());
        Sequence copy = SequenceViews.copyOf(once);
        try {
            // copyOf already took the one iterator, so asking again must throw
            // IllegalStateException.
            once.iterator();
            fail();
        } catch (IllegalStateException expected) {
        }
        source.clear();
        assertEquals(Arrays.asList("a", "b", "c"), SequenceViews.asList(copy));
        List walked = new ArrayList();
        for (Object o : SequenceViews.asIterable(copy)) walked.add(o);
        for (Object o : SequenceViews.asIterable(copy)) walked.add(o);
        assertEquals(Arrays.asList("a", "b", "c", "a", "b", "c"), walked);
    }

    @Test
    public void asListTakesOnlyWhatTheIteratorHasLeft() {
        Iterator it = Arrays.asList(1, 2, 3).iterator();
        it.next();
        List list = SequenceViews.asList(SequenceViews.fromIterator(it));
        assertEquals(Arrays.asList(2, 3), list);
        // Adding works, so the list is modifiable: [2, 3] becomes three elements.
        list.add(4);
        assertEquals(3, list.size());
    }
}
