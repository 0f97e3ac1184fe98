/*
 * Answers whether a key event carries exactly a given set of modifier keys, or none at all. A
 * static initializer picks the implementation once, by SDK level. From API 11 on, the Honeycomb
 * implementation delegates to the framework's KeyEvent methods. Below that, the base
 * implementation computes the answer itself from the ALT, SHIFT and SYM bits only. The public
 * static methods read the event's meta state and forward it to IMPL.
 */
package unnamed;

import android.os.Build;
import android.view.KeyEvent;

public class MetaKeyCompat {
    /**
     * Set once when the class loads; it is not final, so code in the package can still replace it.
     */
    static MetaKeyImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 11) {
            IMPL = new MetaKeyImplHoneycomb();
        } else {
            IMPL = new MetaKeyImplBase();
        }
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return IMPL.metaStateHasModifiers(event.getMetaState(), modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return IMPL.metaStateHasNoModifiers(event.getMetaState());
    }

    public static void clearMetaKeyState(KeyEvent event) {
        IMPL.clearMetaKeyState(event);
    }

    interface MetaKeyImpl {
        boolean metaStateHasModifiers(int metaState, int modifiers);

        boolean metaStateHasNoModifiers(int metaState);

        void clearMetaKeyState(KeyEvent event);
    }

    static class MetaKeyImplBase implements MetaKeyImpl {

        /**
         * Reconciles a generic modifier flag with its left and right variants so that the exact
         * comparison in metaStateHasModifiers can work. If the request names the generic flag, the
         * side-specific bits are dropped from the state. If it names a side, the generic bit is
         * dropped. Naming both throws. Example: state ALT_ON|ALT_LEFT_ON with modifiers ALT_ON
         * leaves ALT_ON, which then matches.
         */
        private static int updateMetaState(int metaState, int modifiers, int basic,
                                           int left, int right) {
            boolean pressedBasic = (modifiers & basic) != 0;
            boolean pressedBoth = (modifiers & (left | right)) != 0;
            if (pressedBasic) {
                if (pressedBoth) {
                    throw new IllegalArgumentException("bad arguments");
                }
                metaState &= ~(left | right);
            } else if (pressedBoth) {
                metaState &= ~basic;
            }
            return metaState;
        }

        /**
         * Adds the generic ALT or SHIFT bit whenever a left or right variant is present. It then
         * keeps only the seven ALT, SHIFT and SYM bits, so flags such as CTRL are dropped.
         */
        public int normalizeMetaState(int metaState) {
            if ((metaState & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_ALT_ON;
            }
            if ((metaState & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_SHIFT_ON;
            }
            metaState &= (KeyEvent.META_ALT_ON | KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON
                    | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
                    | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
            return metaState;
        }

        @Override
        public boolean metaStateHasModifiers(int metaState, int modifiers) {
            // Normalizing first adds the generic bits. The two updateMetaState calls then strip
            // whichever form the request did not name.
            metaState = normalizeMetaState(metaState)
                    & (KeyEvent.META_ALT_ON | KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON
                    | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
                    | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
            metaState = updateMetaState(metaState, modifiers, KeyEvent.META_ALT_ON,
                    KeyEvent.META_ALT_LEFT_ON,
                    KeyEvent.META_ALT_RIGHT_ON);
            metaState = updateMetaState(metaState, modifiers, KeyEvent.META_SHIFT_ON,
                    KeyEvent.META_SHIFT_LEFT_ON,
                    KeyEvent.META_SHIFT_RIGHT_ON);
            // Exact equality decides the result. Any extra held modifier makes it false, and so
            // does any requested modifier outside the seven tracked bits, since those bits never
            // remain in the state.
            return metaState == modifiers;
        }

        @Override
        public boolean metaStateHasNoModifiers(int metaState) {
            // True only when none of the seven tracked bits remain after normalizing; all other
            // meta flags are ignored.
            return (normalizeMetaState(metaState)
                    & (KeyEvent.META_ALT_ON | KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON
                    | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON
                    | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) == 0;
        }

        @Override
        public void clearMetaKeyState(KeyEvent event) {

        }
    }

    static class MetaKeyImplIcs extends MetaKeyImplBase {
        @Override
        public void clearMetaKeyState(KeyEvent event) {
            event.startTracking();
        }
    }

    /**
     * Inherits clearMetaKeyState from the Ics variant, while all three query methods go to the
     * framework's KeyEvent versions.
     */
    static class MetaKeyImplHoneycomb extends MetaKeyImplIcs {
        @Override
        public int normalizeMetaState(int metaState) {
            return KeyEvent.normalizeMetaState(metaState);
        }

        @Override
        public boolean metaStateHasModifiers(int metaState, int modifiers) {
            return KeyEvent.metaStateHasModifiers(metaState, modifiers);
        }

        @Override
        public boolean metaStateHasNoModifiers(int metaState) {
            return KeyEvent.metaStateHasNoModifiers(metaState);
        }

    }
}
