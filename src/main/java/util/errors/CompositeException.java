/*
 * Bundles several Throwables into one checked exception whose message and stack traces are built
 * from the bundled ones. throwAll does nothing for an empty list, rethrows a single Throwable as
 * it is, and wraps two or more in a CompositeException.
 */
package util.errors;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompositeException extends Exception {
    public final ArrayList exceptions;

    /**
     * An empty list is rejected. Otherwise each element is copied into a new list, so later
     * changes to the caller's list do not reach it; an element that is not a Throwable fails with
     * ClassCastException.
     */
    public CompositeException(List list) {
        if (list.isEmpty()) {
            throw new IllegalArgumentException("List of Throwables must not be empty");
        }

        this.exceptions = new ArrayList(list.size());
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Throwable throwable = (Throwable)iterator.next();
            this.exceptions.add(throwable);
        }
    }

    public static void throwAll(List list) throws Throwable {
        if (!list.isEmpty()) {
            if (list.size() == 1) {
                Throwable throwable = (Throwable)list.get(0);
                throw throwable;
            } else {
                throw new CompositeException(list);
            }
        }
    }

    @Override
    public final String getMessage() {
        ArrayList list = this.exceptions;
        int count = list.size();
        Object[] countArgs = new Object[]{Integer.valueOf(count)};
        StringBuilder builder = new StringBuilder(String.format("There were %d errors:", countArgs));
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Throwable throwable = (Throwable)iterator.next();
            Object[] lineArgs = new Object[]{throwable.getClass().getName(), throwable.getMessage()};
            builder.append(String.format("%n  %s(%s)", lineArgs));
        }

        return builder.toString();
    }

    @Override
    public final void printStackTrace() {
        Iterator iterator = this.exceptions.iterator();

        while(iterator.hasNext()) {
            Throwable throwable = (Throwable)iterator.next();
            throwable.printStackTrace();
        }

    }

    @Override
    public final void printStackTrace(PrintStream stream) {
        Iterator iterator = this.exceptions.iterator();

        while(iterator.hasNext()) {
            Throwable throwable = (Throwable)iterator.next();
            throwable.printStackTrace(stream);
        }

    }

    @Override
    public final void printStackTrace(PrintWriter writer) {
        Iterator iterator = this.exceptions.iterator();

        while(iterator.hasNext()) {
            Throwable throwable = (Throwable)iterator.next();
            throwable.printStackTrace(writer);
        }

    }
}
