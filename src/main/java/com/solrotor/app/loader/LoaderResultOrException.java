/*
 * Carries either a loaded value or the exception that ended the load; the constructor used fixes
 * hasResult and leaves the other field null.
 */
package com.solrotor.app.loader;

public class LoaderResultOrException<T, E extends Exception> {

    /**
     * Tracks success separately because a null result is still a result, so getResult alone cannot
     * tell the two cases apart.
     */
    private final boolean hasResult;
    private final T result;
    private final E exception;

    public LoaderResultOrException(final T result) {
        this.hasResult = true;
        this.result = result;
        this.exception = null;
    }

    public LoaderResultOrException(final E exception) {
        this.hasResult = false;
        this.result = null;
        this.exception = exception;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public T getResult() {
        return result;
    }

    public E getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "{hasResult = " + hasResult + " result = " + result + " exception = " + exception + "}";
    }
}
