package unnamed;

import java.util.Iterator;

public interface ToolHost {
	public EditMode[] getImages();
	
	default EditMode[] imagesFor(SceneCanvas c) { return getImages(); } 
	
	@Deprecated
	void attachImage(EditMode image, PropertyMap params);
	
	default boolean containsImage(EditMode image, SceneCanvas view) {
		EditMode.currentTag();
		EditMode[] lst = imagesFor(view);
		if (lst == null)
			return false;
		for(EditMode i : lst)
			if (i == image)
				return true;
		return false;
	}

	default void addListener(Paintable<EditionEvent> l) {  Listeners.add(this, l); }
	default void removeListener(Paintable<EditionEvent> l) { Listeners.remove(this, l); }
	
	default Paintable<EditionEvent> addRunnableListener(EditionEventType t, Runnable a) {
		Paintable<EditionEvent> b =  (c -> {
			if (t == EditionEventType.ANYTHING || c.getType() == t)
				a.run();
		});
		addListener(b);
		return b;
	}
	
	default Paintable<EditionEvent> addFilteredListener(EditionEventType t, Paintable<EditionEvent> a) {
		Paintable<EditionEvent> b =  (c -> {
			if (t == EditionEventType.ANYTHING || c.getType() == t)
				a.onEvent(c);
		});
		addListener(b);
		return b;
	}

	default void clearListeners() { Listeners.clear(this); }

	/** A tool's scene node follows the editions of this host. */
	default void addNode(ToolNode node) { addListener(node); }
	default void removeNode(ToolNode node) { removeListener(node); }

	/** A tool edits in {@code mode}: sent as an edition event when this host offers that mode. */
	default void fireEdition(EditMode mode, PropertyMap state) {
		if (containsImage(mode, null))
			dispatchWith(EditionEventType.EDITION, state);
	}
	
	default void fire(EditionEvent evt) {
		final String tag = EditMode.currentTag();
		
		/* Start off as enabled - listener will disable if wants to */
		evt.setHost(this);
		evt.enable();
		
		/* Notify listeners until one of them disables the event */
		Iterator<Paintable<EditionEvent>> listenerIterator = Listeners.get(this).iterator();
		while (listenerIterator.hasNext()) {
			listenerIterator.next().onEvent(evt);
			if (!evt.isEnabled() && tag != null)
				break;
		}
	}

	default void dispatch(EditionEventType type) { fire(new EditionEvent(type, this)); }
	default void dispatchWith(EditionEventType type, PropertyMap pp) {
		final String tag = EditMode.currentTag();
		if (pp == null) {
			fire(new EditionEvent(type, this));
			if (tag != null)
				return;
		}
		fire(new EditionEvent(type, this, pp));
	}
}
