/*
 * Models a source of items that other code can subscribe to for events. Listener lists are kept in
 * ListenerRegistry keyed by the source, not inside the implementing object. The filter helpers
 * wrap a callback in a listener that checks the event kind, and notifyListeners delivers each
 * event to the registered listeners in turn.
 */
package unnamed;

public interface EventSource
{
   Item[] getItems ();

   /**
    * By default the query is ignored and every item is returned.
    */
   default Item[] getItemsFor (ItemQuery query)
   {
      return this.getItems();
   }

   @Deprecated
   void addItem (Item item, PropertyMap propertyMap);

   default boolean containsItem (Item item, ItemQuery query)
   {
      // Matching is by identity (==), not equals, and a null array counts as not containing the
      // item.
      Item[] items = this.getItemsFor(query);
      if (items == null)
      {
         return false;
      }
      for (int i = 0, limit = items.length; i < limit; ++i)
      {
         if (items[i] == item)
         {
            return true;
         }
      }
      return false;
   }

   default void addListener (Listener listener)
   {
      ListenerRegistry.addListener(this, listener);
   }

   default void removeListener (Listener listener)
   {
      ListenerRegistry.removeListener(this, listener);
   }

   /**
    * The wrapper is registered instead of the runnable and is returned, so the caller must keep it
    * to remove it later. ANYTHING matches every kind.
    */
   default Listener addFilteredListener (EventKind eventKind, Runnable runnable)
   {
      Listener filteredListener = event ->
      {
         if (eventKind == EventKind.ANYTHING || event.getKind() == eventKind)
         {
            runnable.run();
         }
      };
      this.addListener(filteredListener);
      return filteredListener;
   }

   default Listener addFilteredListener (EventKind eventKind, Listener listener)
   {
      Listener listenerWithEventKindFilter = event ->
      {
         if (eventKind == EventKind.ANYTHING || event.getKind() == eventKind)
         {
            listener.handle(event);
         }
      };
      this.addListener(listenerWithEventKindFilter);
      return listenerWithEventKindFilter;
   }

   default void removeAllListeners ()
   {
      ListenerRegistry.removeListeners(this);
   }

   default void notifyListeners (Event event)
   {
      // Setting the source and resetting propagation on each call lets one Event object be sent
      // again without carrying over an earlier stop.
      event.setSource(this);
      event.resetPropagation();
      for (Listener listener : ListenerRegistry.getListeners(this))
      {
         listener.handle(event);
         // Delivery stops as soon as the event no longer allows propagation
         if (!event.isPropagating())
         {
            return;
         }
      }
   }

   default void notifyListeners (EventKind eventKind)
   {
      this.notifyListeners(new Event(eventKind, this));
   }

   default void notifyListeners (EventKind eventKind, PropertyMap propertyMap)
   {
      // A null map selects the constructor without properties.
      if (propertyMap == null)
      {
         this.notifyListeners(new Event(eventKind, this));
      }
      else
      {
         this.notifyListeners(new Event(eventKind, this, propertyMap));
      }
   }
}
