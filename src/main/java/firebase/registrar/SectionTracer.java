/*
 * Static wrappers only; each begin must be matched by an end on the same thread.
 */
package firebase.registrar;

import android.os.Trace;

/**
 * Opens and closes android.os.Trace sections.
 */
final class SectionTracer {
    private SectionTracer() {}

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
