/*
 * Reuses objects through a bounded pool: SimpleObjectPool keeps released instances in a fixed
 * array used as a stack, and acquire and release move size down and up over it.
 */
package unnamed;

final public class ObjectPools {
    // Fixed-size pool backed by an array; the last released instance is handed out first.
    static public class SimpleObjectPool<T> implements ObjectPools.Pool<T> {
        final private java.lang.Object[] items ;

        /**
         * Count of pooled instances; only items[0..size) hold objects, and later slots are null.
         */
        private int size ;

        public SimpleObjectPool(int maxPoolSize) {
            if ( maxPoolSize <= 0 ) {
                throw new java.lang.IllegalArgumentException("The max pool size must be > 0") ;
            }
            this.items = new java.lang.Object[maxPoolSize];
        }

        @Override
        public T acquire() {
            java.lang.Object instance = null;
            if ( this.size > 0 ) {
                instance = this.items[--this.size];
                // Nulls the vacated slot so the pool stops referencing the handed-out object; an
                // empty pool makes acquire return null.
                this.items[this.size] = null;
            }
            return (T) instance;
        }

        @Override
        public boolean release(T obj) {
            // Compares by identity, so releasing the same instance twice throws, while an equal
            // but distinct object is accepted.
            if ( this.contains(obj) ) {
                throw new java.lang.IllegalStateException("Already in the pool!") ;
            }
            boolean released = false;
            // A full pool keeps nothing: with maxPoolSize 2 and two stored, release returns false.
            if ( this.size < this.items.length ) {
                this.items[this.size++] = obj;
                released = true;
            }
            return released;
        }

        private boolean contains(T obj) {
            boolean found = false;
            for ( int index = 0; index < this.size; index++ ) {
                if ( this.items[index] == obj ) {
                    found = true;
                    break ;
                }
            }
            return found;
        }
    }

    static public interface Pool<T> {
        T acquire() ;

        boolean release(T obj) ;
    }

}
