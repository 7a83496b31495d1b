/*
 * Builds the context menu for one element of a group and keeps the group's selection in step with
 * session events. createMenuItems first asks the owner's source, through two PropertyLookup
 * resolutions, for a finished menu and returns it if one is found. Otherwise it assembles entries
 * for opening the node, for a related entry, for sub-content activation, and then either run,
 * branch-label and expand actions or a single current-label item, chosen by a feature switch. Each
 * session callback selects the node in its owner when a tab's properties point to this same node
 * object. Labels, commands and keys come from a string table filled once at class load.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

@Exposed
public class NodeMenuProvider implements Provider, Listener, Receiver, Tracker, Filterable {
   /**
    * Group this node belongs to. createMenuItems and the session callbacks dereference it without
    * a null check, so it must be non-null.
    */
   private ElementGroup owner;
   /**
    * May be null. The property, text and evaluation accessors then return null or an empty string,
    * and createMenuItems returns an empty list if no delegated menu is found.
    */
   private ElementInfo  node;
   
   public ElementGroup getOwner() {
      return owner;
   }
   
   public ElementInfo getNode() {
      return node;
   }
   
   public boolean isAvailable() {
      return true;
   }
   
   @Exposed
   public Object getProperty(String key) {
      if(node == null) {
         return null;
      }
      return PropertyLookup.lookup(key,node);
   }
   
   /**
    * Turns a missing property into an empty string, so callers always get text. Any other value is
    * rendered by its own toString.
    */
   public Object getPropertyText(String key) {
      Object value=getProperty(key);
      if(value == null) {
         return new String("");
      }
      return value.toString();
   }
   
   /**
    * Returns null when the node or its attributes are missing, whereas getNodeText returns an
    * empty string in the same cases.
    */
   public Object getNodeValue(String key) {
      if(node == null) {
         return null;
      }
      if(node.getAttributes() == null) {
         return null;
      }
      return node.getAttributes().getValue(key);
   }
   
   public String getNodeText(String key) {
      if(node == null) {
         return "";
      }
      if(node.getAttributes() == null) {
         return "";
      }
      return node.getAttributes().getText(key);
   }
   
   public NodeMenuProvider(ElementGroup owner,ElementInfo node) {
      this.owner=owner;
      this.node=node;
   }
   
   @Override
   public List<MenuEntry> createMenuItems(MenuContext context) {
      // Read once here and used only to pick the lock label near the end.
      String flag=ToolBarPanel.getSharedValue();
      PropertyLookup resolver=new PropertyLookup(strings[4],owner.getSource());
      // The source must resolve and yield a non-null value, and a second lookup on that value must
      // resolve with the context. Only then does its extracted result, bound to this provider,
      // replace the whole menu so that none of the entries below are built.
      if(resolver.resolve(owner.getSource()) != null) {
         Object source=resolver.getValue();
         if(source != null) {
            resolver=new PropertyLookup(strings[8],source);
            if(resolver.resolve(source,context) != null) {
               return (List<MenuEntry>)resolver.extract(context.forProvider(this));
            }
         }
      }
      List<MenuEntry> entries=new ArrayList<>();
      if(node == null) {
         return entries;
      }
      // Related entry derived from the node. When present it gets its own block of focus, open and
      // camera actions.
      ElementInfo target=ViewConfig.findOtherEntry(node);
      AppWindow host=node.getAppWindow();
      AppFlags flags=host.getFlags();
      Runnable action;
      // host and target are locals captured when the menu is built, while node is a field and is
      // read when the action runs.
      action=()-> host.openNode(node,null,false,GameSettings.debugOverlay);
      Messages label=new Messages(strings[18]);
      new PropertyMap().put(strings[24],node);
      entries.add(new MenuAction(label,strings[16],action));
      Menus.addItems(node,false,entries);
      // The camera entry needs both camera support and non-null flags, because the flags are
      // passed on to openNodeWithCamera.
      if(host.supportsCamera() && flags != null) {
         label=new Messages(strings[13]);
         action=()-> host.openNodeWithCamera(node,flags,null);
         entries.add(new MenuAction(label,strings[20],action));
         entries.add(new MenuSeparator());
      }
      if(target != null) {
         action=()-> ModelEngine.instance().focus(target);
         label=new Messages(strings[0],target.getDescription());
         entries.add(new MenuAction(label,"",action));
         action=()-> host.openNode(target,null,false,GameSettings.debugOverlay);
         label=new Messages(strings[1],target.getDescription());
         new PropertyMap().put(strings[17],target);
         entries.add(new MenuAction(label,strings[6],action));
         Menus.addItems(target,false,entries);
         if(host.supportsCamera() && flags != null) {
            action=()-> host.openNodeWithCamera(target,flags,null);
            label=new Messages(strings[3],target.getDescription());
            entries.add(new MenuAction(label,strings[29],action));
         }
         entries.add(new MenuSeparator());
      }
      if(node.hasSub()) {
         action=()-> node.activate();
         label=new Messages(strings[7]);
         entries.add(new MenuAction(label,strings[10],action));
         entries.add(new MenuSeparator());
      }
      // With the feature on, the menu gets run, refresh, branch and expand entries. With it off,
      // only the current-label item is added.
      if(Feature.PLATINE_DETECTION.isEnabled()) {
         List<ElementInfo> list=new ArrayList<>();
         list.add(node);
         action=()-> ((MainFrame2) owner.getController()).startRun(list);
         label=new Messages(strings[19]);
         MenuAction res=new MenuAction(label,strings[9],action);
         // Run and refresh stay listed but are enabled only while node flag 2 is set.
         res.setEnabled(node.getFlag((byte)2));
         entries.add(res);
         if(node.hasSub()) {
            action=()-> ((MainFrame2) owner.getController()).refreshIfActive(node);
            label=new Messages(strings[25]);
            res=new MenuAction(label,strings[2],action);
            res.setEnabled(node.getFlag((byte)2));
            entries.add(res);
         }
         entries.add(new MenuSeparator());
         addBranchItems(entries);
         entries.add(new MenuSeparator());
         boolean locked=node.isLocked();
         // The alternate label appears only when the node is locked and the shared value is
         // present. The action sets expansion to the opposite of the lock state read here, not the
         // state at click time.
         label=locked && flag != null ? new Messages(strings[26]) : new Messages(strings[15]);
         action=()-> node.setExpanded(!locked,true);
         entries.add(new MenuAction(label,null,action));
      }
      else {
         addCurrentItem(entries);
      }
      return entries;
   }
   
   /**
    * Adds one checked, action-less entry showing a fixed prefix plus the trimmed node label. A
    * null node or an empty label adds nothing.
    */
   private void addCurrentItem(List<MenuEntry> entries) {
      if(node == null || Checks.isEmpty(node.getLabel())) {
         return;
      }
      String entry=strings[21]+node.getLabel().trim();
      final Messages label=new Messages(entry);
      MenuEntry res=new MenuAction(label,true,strings[28],null);
      entries.add(res);
   }
   
   /**
    * Adds one entry per shared extra label, each retitling the node to prefix plus that label. It
    * is called only after createMenuItems has checked node for null, so node is dereferenced
    * freely here.
    */
   private void addBranchItems(List<MenuEntry> entries) {
      String flag=ToolBarPanel.getSharedValue();
      String[] list=ElementInfo.extraLabels;
      if(list == null) {
         return;
      }
      for(String temp:list) {
         // Only an exactly empty label is skipped, and only while the shared value is present. A
         // whitespace-only label is not skipped; it trims to empty below.
         if(temp.equals("") && flag != null) {
            continue;
         }
         temp=temp.trim();
         Messages label=new Messages(strings[12]+temp);
         String command=strings[30];
         boolean state=false;
         // An entry is checked, with a different command, when its full label equals the node's
         // current label and the trimmed label is non-empty. For example, extra label "A" is
         // checked when the node's label already equals prefix plus "A".
         if(label.toString().equals(node.getLabel())) {
            Log.logger.debug(strings[23],node.getLabel());
            if(!temp.equals("")) {
               state=true;
               command=strings[14];
            }
         }
         Runnable action=()-> node.setTitle(label.toString());
         MenuAction res=new MenuAction(label,state,command,action);
         res.setEnabled(node.getFlag((byte)2));
         entries.add(res);
      }
   }
   
   /**
    * Uses different session and property keys from the opened and changed callbacks, which share
    * theirs.
    */
   @Override
   public void onSessionClosed(Event event) {
      Tab tab=(Tab)event.getSession().get(strings[5]);
      if(tab == null) {
         return;
      }
      PropertyMap map=tab.getProperties();
      if(map == null) {
         return;
      }
      ElementInfo res=(ElementInfo)map.get(strings[11]);
      // Identity comparison, so a different ElementInfo object describing the same element is
      // ignored.
      if(res != node) {
         return;
      }
      owner.select(node);
   }
   
   @Override
   public void onSessionOpened(Event event) {
      Tab tab=(Tab)event.getSession().get(strings[22]);
      if(tab == null) {
         return;
      }
      PropertyMap map=tab.getProperties();
      if(map == null) {
         return;
      }
      ElementInfo res=(ElementInfo)map.get(strings[27]);
      if(res != node) {
         return;
      }
      owner.select(node);
   }
   
   @Override
   public void onSessionChanged(Event event) {
      Tab tab=(Tab)event.getSession().get(strings[22]);
      if(tab == null) {
         return;
      }
      PropertyMap map=tab.getProperties();
      if(map == null) {
         return;
      }
      ElementInfo res=(ElementInfo)map.get(strings[27]);
      if(res != node) {
         return;
      }
      owner.select(node);
   }
   
   /**
    * The lifecycle callbacks take no action for this provider.
    */
   @Override
   public void onStart(Event evt) {
   }
   
   @Override
   public void onStop(Event evt) {
   }
   
   @Override
   public void onPause(Event evt) {
   }
   
   @Override
   public void onResume(Event evt) {
   }
   
   /**
    * Delegates to the node, with an empty string standing in when there is no node.
    */
   @Override
   public Object evaluate(String str,String... args) {
      if(node == null) {
         return "";
      }
      return node.evaluate(str,args);
   }
   
   /**
    * Equal to an ElementInfo exactly when that argument is this provider's own node object. Any
    * other argument falls back to Object's identity equality.
    */
   @Override
   public boolean equals(Object obj) {
      if(obj instanceof ElementInfo) {
         if(node == ((ElementInfo)obj)) {
            return true;
         }
         return false;
      }
      return super.equals(obj);
   }
   
   private static final String EMPTY="";
   
   /**
    * Table of 31 texts used for labels, commands, property keys and a log message. Every use
    * refers to a fixed index.
    */
   private static final String[] strings;
   
   // decodes two blocks of length-prefixed segments, each block with its own key
   static {
      String[] values=new String[31];
      int count=0;
      String data="";
      int dataLength=data.length();
      // The first segment's length is fixed. Each later length is the numeric value of the
      // character just before that segment.
      int segmentLength=41;
      // Starts at -1 because every pass increments before reading, which steps over the length
      // character.
      int offset=-1;
      int key=124;
      boolean secondBlock=false;
      while(true) {
         offset++;
         char[] the_bytes=data.substring(offset,offset+segmentLength).toCharArray();
         int i=0;
         do {
            int bitmask;
            // The mask cycles through seven values by position within the segment. It is combined
            // with the block key, so equal characters at different positions map differently.
            switch(i % 7) {
               case 0: {
                  bitmask=36;
                  break;
               }
               case 1: {
                  bitmask=42;
                  break;
               }
               case 2: {
                  bitmask=101;
                  break;
               }
               case 3: {
                  bitmask=102;
                  break;
               }
               case 4: {
                  bitmask=27;
                  break;
               }
               case 5: {
                  bitmask=36;
                  break;
               }
               default: {
                  bitmask=127;
                  break;
               }
            }
            the_bytes[i]=(char)(the_bytes[i] ^ (key ^ bitmask));
            i++;
         }
         while(i < the_bytes.length);
         // Filled in order, so the segment order in the data fixes each string's index.
         values[count++]=new String(the_bytes).intern();
         offset+=segmentLength;
         // While data remains, the character at offset gives the next segment's length.
         if(offset < dataLength) {
            segmentLength=data.charAt(offset);
            continue;
         }
         // When the first block runs out, the loop switches to the second block with its own key
         // and fixed first length. Running out of the second block ends the loop.
         if(secondBlock) {
            break;
         }
         secondBlock=true;
         data="";
         dataLength=data.length();
         segmentLength=31;
         offset=-1;
         key=90;
      }
      strings=values;
   }
   
}
