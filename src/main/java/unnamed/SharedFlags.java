package unnamed;

/** The flag slots the document pages share; present from the start, so a page reads all its corners and tab-separated values. */
class SharedFlags {

    private static SharedFlags[] shared = new SharedFlags[0];

    static SharedFlags[] getShared() {
        return shared;
    }

    static void setShared(SharedFlags[] flags) {
        shared = flags;
    }
}
