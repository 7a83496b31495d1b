/*
 * Reports a size cached as four fifths of a.f(), flagged busy while computing it.
 */
package unnamed;

final class PageWindow extends g.b_2 {
    private boolean busy;
    private int cachedSize;

    public PageWindow() {
        q(true);
    }

    @Override
    protected boolean c() {
        return !busy;
    }

    @Override
    public int f() {
        // Only positive sizes stay cached; integer division gives 8 for a.f() of 10, but 0 for 1,
        // recomputed each call.
        if (cachedSize > 0 || a == null) {
            return cachedSize;
        }
        // 计算期间标记为忙碌
        try {
            busy = true;
            // 计算数量
            cachedSize = a.f() * 4 / 5;
        } finally {
            busy = false;
        }
        return cachedSize;
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    protected int d() {
        return 0;
    }
}
