package coroutines.support;

/**
 * Base of the coroutine helpers; it has no members.
 */
public class CoroutineBase {
}
