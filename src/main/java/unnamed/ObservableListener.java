package unnamed;

/**
 * Follows the nodes of the model: the current node changed, a node was updated, deleted, moved or attached, and
 * the further model events (named by their letter) that a listener may want.
 */
public interface ObservableListener {

    void onCurrentNodeChanged(ModelEvent evt);

    void onNodeUpdated(ModelEvent evt);

    void onNodeDeleted(ModelEvent evt);

    void onNodeMoved(ModelEvent evt);

    void onNodeAttached(ModelEvent evt);

    void onEventS(ModelEvent evt);

    void onEventI(ModelEvent evt);

    void onEventA(ModelEvent evt);

    void onEventB(ModelEvent evt);

    void onEventC(ModelEvent evt);

    void onEventD(ModelEvent evt);

    void onEventE(ModelEvent evt);

    void onEventF(ModelEvent evt);

    void onEventM(ModelEvent evt);

    void onEventN(ModelEvent evt);

    void onEventT(ModelEvent evt);

    void onEventO(ModelEvent evt);

    void onEventP(ModelEvent evt);

    void onEventQ(ModelEvent evt);

    void onEventR(ModelEvent evt);
}
