/*
 * Lazily creates two separate ManagedExecutor instances with identical settings, each built the
 * first time its getter is called. Both use double-checked locking on the class.
 */
package moe.telnefen.bulumanga.v2.ui.other;

public class ThreadPools {
    private static ManagedExecutor pool;
    private static ManagedExecutor secondaryPool;

    public static ManagedExecutor getPool() {
        if (pool == null) {
            synchronized (ThreadPools.class) {
                if (pool == null) {
                    int numCores = Runtime.getRuntime().availableProcessors();
                    // numCores * 2 + 1 is at least 3 for any core count of 1 or more, so after the
                    // cap the size is always 3. For example, 4 cores give 9, capped to 3.
                    int CORE_POOL_SIZE = numCores * 2 + 1;
                    if (CORE_POOL_SIZE > 3)
                        CORE_POOL_SIZE = 3;
                    System.out.println("cpu num:" + numCores);
                    // Core and max sizes are equal and keep-alive is 0, so the pool holds up to 3
                    // threads.
                    pool = new ManagedExecutor(CORE_POOL_SIZE,
                                              CORE_POOL_SIZE,
                                              0);
                }
            }
        }
        return pool;
    }

    public static ManagedExecutor getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (ThreadPools.class) {
                if (secondaryPool == null) {
                    int numCores = Runtime.getRuntime().availableProcessors();
                    int CORE_POOL_SIZE = numCores * 2 + 1;
                    if (CORE_POOL_SIZE > 3)
                        CORE_POOL_SIZE = 3;
                    System.out.println("cpu num:" + numCores);
                    // Same sizing as getPool, but a distinct executor, so work sent here does not
                    // queue behind the first pool.
                    secondaryPool = new ManagedExecutor(CORE_POOL_SIZE,
                                                       CORE_POOL_SIZE,
                                                       0);
                }
            }
        }
        return secondaryPool;
    }
}
