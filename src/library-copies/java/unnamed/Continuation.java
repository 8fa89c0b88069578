/*
 * Callback holding a coroutine context, resumed with one result object.
 */
package unnamed;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
