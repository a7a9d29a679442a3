package listener;

/**
 * Receives the outcome of loading ads or signals through f_2.
 */
public interface AdLoadListener {
}
