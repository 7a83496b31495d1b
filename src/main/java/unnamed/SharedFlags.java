package unnamed;

/** The flag slots the document pages share (set once, by the first page that needs them). */
class SharedFlags {

    private static SharedFlags[] shared;

    static SharedFlags[] getShared() {
        return shared;
    }

    static void setShared(SharedFlags[] flags) {
        shared = flags;
    }
}
