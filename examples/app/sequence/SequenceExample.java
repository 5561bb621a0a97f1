package app.sequence;

import java.util.Arrays;
import org.junit.Test;

/** README's example: wraps an iterator, copies it, and views it as an Iterable and a List. */
public class SequenceExample {

    @Test
    public void run() {
        Sequence once = SequenceViews.fromIterator(Arrays.asList("red", "green", "blue").iterator());
        Sequence copy = SequenceViews.copyOf(once);
        try {
            once.iterator();
        } catch (IllegalStateException e) {
            System.out.println("walking the wrapped iterator again: " + e.getMessage());
        }
        for (Object colour : SequenceViews.asIterable(copy)) System.out.println("iterable: " + colour);
        System.out.println("list: " + SequenceViews.asList(copy));
        System.out.println("list again: " + SequenceViews.asList(copy));
    }
}
