/*
 * Reads an XML model file and imports its contents into a folder tree. parseDocument builds a tree
 * of ImportHandle groups from one tag kind and hangs ElementFactory objects, each carrying a
 * parsed transform and scale values, on those groups from a second tag kind. importFile then runs
 * the whole sequence: parse, collect entries, reparent, create a JointObject folder per group and
 * an entity per element, find duplicates, and notify listeners. The static stringPool is read at
 * the start of each method; when it is null, each loop takes its first item before testing its
 * bound.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import geometry.Matrix4;

public class ModelImporter3 {
   private AppWindow appWindow;
   /**
    * Passed unchanged to every ElementFactory that parseDocument creates, so options set after
    * parsing do not reach factories already built.
    */
   private ImportOptions options = null;
   /**
    * Shared by all instances; the static initializer and parseDocument both replace it, and every
    * method reads it once on entry.
    */
   private static String[] stringPool;
   /**
    * Every attribute name, tag name, map key and log prefix in this class is an index into this
    * table, filled once by the static initializer.
    */
   private static final String[] stringConstants;

   /**
    * The counter is bumped only when the pool is null at construction; the static initializer
    * normally leaves it non-null, so in that case the count is left alone.
    */
   public ModelImporter3(AppWindow appWindow, ImportOptions options) {
      String[] pool = getStringPool();
      this.appWindow = appWindow;
      this.setOptions(options);
      if (pool == null) {
         int count = Counter.getCount() + 1;
         Counter.setCount(count);
      }

   }

   public void setOptions(ImportOptions options) {
      this.options = options;
   }

   /**
    * Despite its name, returns true when the handle has no name, carries at least one element, or
    * has any descendant for which this test is true; it returns false for a null handle and for a
    * named handle whose whole subtree holds no elements.
    */
   private static boolean isEmpty(ImportHandle handle) {
      String[] pool = getStringPool();
      if (handle == null) {
         return false;
      } else if (handle.getName() == null) {
         return true;
      } else {
         List elements = null;
         elements = handle.getElements();
         if (elements != null && elements.size() > 0) {
            return true;
         } else {
            // Recursion stops at the first child that tests true, so a deep tree is only walked as
            // far as needed.
            if (!(handle.getChildren() == null || handle.getChildren().size() == 0)) {
               Iterator iterator = handle.getChildren().iterator();

               // without a string pool the first element is taken before hasNext() is asked
               boolean checkNext = pool != null;

               while(!checkNext || iterator.hasNext()) {
                  checkNext = true;
                  if (isEmpty((ImportHandle)iterator.next())) {
                     return true;
                  }
               }
            }

            return false;
         }
      }
   }

   /**
    * Walks the handle tree depth first, adding a name-and-handle map for each handle that the test
    * above rejects, that is, named groups with no elements anywhere below them.
    */
   private void collectEntries(ImportHandle handle, List<PropertyMap> entries) {
      String[] pool = getStringPool();
      if (handle == null) {
         return;
      } else {
         // The handle's own entry is added before its children are visited, so a parent always
         // precedes its descendants in the list.
         if (!isEmpty(handle)) {
            PropertyMap entry = new PropertyMap();

            entry.put(stringConstants[34], handle.getName());
            entry.put(stringConstants[1], handle);
            entries.add(entry);
         }

         if (handle.getChildren() != null) {
            Iterator iterator = handle.getChildren().iterator();

            boolean checkNext = pool != null;

            while(!checkNext || iterator.hasNext()) {
               checkNext = true;
               this.collectEntries((ImportHandle)iterator.next(), entries);
            }
         }

      }
   }

   /**
    * Returns false only when parsing yields no root; a root that parsed only partly is still
    * imported and the method returns true.
    */
   public boolean importFile(String path, Folder folder, String filter) {
      String[] pool = getStringPool();
      ImportHandle root = this.parseDocument(path, filter);
      if (root == null) {
         return false;
      } else {
         ArrayList entries = new ArrayList();

         // The reparent pass below runs over the full collected list before any folders are
         // created, so importNodes sees the tree in its final shape.
         this.collectEntries(root, entries);
         Iterator iterator = entries.iterator();

         boolean checkNext = pool != null;

         while(!checkNext || iterator.hasNext()) {
            checkNext = true;
            PropertyMap entry = (PropertyMap)iterator.next();
            ImportHandle source = (ImportHandle)entry.get(stringConstants[24]);
            ImportHandle target = (ImportHandle)entry.get(stringConstants[36]);
            // Entries missing either of the two looked-up handles are skipped, so an entry holding
            // only a name is left where it is.
            if (source != null && target != null) {
               source.reparent(target);
            }
         }

         // The root handle itself gets no folder; only its children are imported, directly into
         // the given folder.
         if (root.getChildren() != null) {
            HashMap imported = new HashMap();
            Iterator childIterator = root.getChildren().iterator();

            boolean checkChild = pool != null;

            while(!checkChild || childIterator.hasNext()) {
               checkChild = true;
               this.importNodes((ImportHandle)childIterator.next(), folder, imported);
            }

            ArrayList duplicates = new ArrayList();
            // After import, any entity in the folder whose key matches an imported entity but is a
            // different object counts as a duplicate. For example, if key K was imported as object
            // B while object A already had key K, A is listed.
            folder.forEachEntity((entity) -> {
               Entity existing = (Entity)imported.get(entity.getKey());
               if (existing != null && entity != existing) {
                  duplicates.add(entity);
               }

            });
            // A request is sent only when duplicates exist, holding the list together with a flag
            // set to true.
            if (!CollectionUtil.isEmpty((Collection)duplicates)) {
               PropertyMap request = new PropertyMap();

               request.put(stringConstants[26], duplicates);
               request.put(stringConstants[46], Boolean.valueOf(true));
               this.appWindow.execute(request);
            }
         }

         // Both steps run even when no children were imported, so the index is marked dirty and
         // listeners see a structure change on every successful parse.
         ViewConfig.markIndexDirty();
         folder.getListeners().fire(ChangeType.STRUCTURE_MODIFIED, folder, false, null);
         return true;
      }
   }

   /**
    * Maps one handle onto a folder, then recurses so each child handle lands inside the folder
    * made for its parent; every entity created is recorded in the given map by its key.
    */
   public void importNodes(ImportHandle handle, Folder folder, Map<String, Entity> imported) {
      String[] pool = getStringPool();
      if (handle == null) {
         return;
      } else {
         ModelData modelData = AppContext.getService(folder, ModelData.class);
         // One timestamp is taken per handle and reused for the folder and all of its entities, so
         // they share the same created and modified times.
         Date now = new Date();
         String name = (String)handle.getAttributes().get(stringConstants[40]);
         List elements = null;
         elements = handle.getElements();
         Folder target = folder.getChild(name, null);
         // A new JointObject is added only when no child folder with this name exists or the
         // existing one has no entity; otherwise the existing folder is reused, so importing twice
         // does not duplicate the group.
         if ((target != null ? target.getEntity() : null) == null) {
            JointObject joint = new JointObject(this.appWindow);
            joint.setName(name, false);
            joint.setCreated(now);
            joint.setModified(now, false);
            target = modelData.getRepository().add(joint, folder, true);
         }

         if (elements != null) {
            int index = 0;
            boolean checkIndex = pool != null;

            while(!checkIndex || index < elements.size()) {
               checkIndex = true;
               ElementFactory factory = (ElementFactory)elements.get(index);
               // A factory may return null, in which case nothing is added or recorded for that
               // element.
               Entity entity = factory.create(true, this.appWindow, modelData, false, false);
               if (entity != null) {
                  entity.setCreated(now);
                  entity.setUpdated(now);
                  modelData.getRepository().add(entity, target, new AddOptions(false, false, false), true, -1, null);
                  // Keys are not checked for uniqueness; a later entity with the same key replaces
                  // the earlier one in the map, which affects the duplicate scan in importFile.
                  imported.put(entity.getKey(), entity);
               }

               ++index;
            }
         }

         if (handle.getChildren() != null) {
            Iterator iterator = handle.getChildren().iterator();

            boolean checkNext = pool != null;

            while(!checkNext || iterator.hasNext()) {
               checkNext = true;
               // Children go into target, not folder, which keeps the folder nesting matching the
               // handle nesting.
               this.importNodes((ImportHandle)iterator.next(), target, imported);
            }
         }

      }
   }

   /**
    * Returns null only when the file cannot be parsed; an error while building the tree is logged
    * and whatever root was built so far, possibly null, is returned.
    */
   public ImportHandle parseDocument(String path, String filter) {
      String[] pool = getStringPool();

      try {
         ImportHandle root = null;

         try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities and external DTD loading are turned off, so
            // parsing reads only the named file.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = null;
            File file = new File(path);

            try {
               document = builderFactory.newDocumentBuilder().parse(file);
            } catch (Exception e) {
               Log.logger.error(stringConstants[25] + path);
            }

            // A parse failure was already logged with the path, so null is returned without
            // further detail.
            if (document == null) {
               return null;
            }

            document.getDocumentElement().normalize();
            Element documentElement = document.getDocumentElement();
            PropertyMap handles = new PropertyMap();
            // Each group tag yields one handle whose name, taken from an attribute, is also its
            // key in handles, so parent lookups and element placement go by that name.
            NodeList nodes = documentElement.getElementsByTagName(stringConstants[47]);
            if (nodes != null && nodes.getLength() > 0) {
               for(int i = 0; i < nodes.getLength(); ++i) {
                  Element element = (Element)nodes.item(i);
                  String name = XmlUtils.getAttribute(element, stringConstants[20]);
                  String firstAttribute = XmlUtils.getAttribute(element, stringConstants[49]);
                  String secondAttribute = XmlUtils.getAttribute(element, stringConstants[3]);
                  ImportHandle handle = new ImportHandle();
                  PropertyMap attributes = new PropertyMap();

                  handle.setName(name);
                  attributes.put((Object)stringConstants[10], (Object)firstAttribute);
                  attributes.put((Object)stringConstants[9], (Object)secondAttribute);
                  handle.setAttributes(attributes);
                  handles.put(name, handle);
               }
            }

            // With no filter, a fixed default root is used; with a filter, the filter picks one of
            // five root names, and any other value gets the default root.
            if (filter == null) {
               root = new ImportHandle();
               root.setName(stringConstants[19]);
               PropertyMap rootAttributes = new PropertyMap();

               rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[50]);
               root.setAttributes(rootAttributes);
            } else {
               byte rootKind = -1;
               // Each case is matched by String.hashCode first and confirmed with equals, so a
               // different string with a colliding hash still falls through to the default root.
               switch(filter.hashCode()) {
               case -1846435544:
                  if (filter.equals(stringConstants[15])) {
                     rootKind = 3;
                  }
                  break;
               case -1812257982:
                  if (filter.equals(stringConstants[35])) {
                     rootKind = 4;
                  }
                  break;
               case -1103457724:
                  if (filter.equals(stringConstants[45])) {
                     rootKind = 2;
                  }
                  break;
               case 2507666:
                  if (filter.equals(stringConstants[5])) {
                     rootKind = 1;
                  }
                  break;
               case 93087508:
                  if (filter.equals(stringConstants[18])) {
                     rootKind = 0;
                  }
               }

               PropertyMap rootAttributes;
               switch(rootKind) {
               case 0:
                  root = new ImportHandle();
                  root.setName(stringConstants[41]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[11]);
                  root.setAttributes(rootAttributes);
                  break;
               case 1:
                  root = new ImportHandle();
                  root.setName(stringConstants[6]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[8]);
                  root.setAttributes(rootAttributes);
                  break;
               case 2:
                  root = new ImportHandle();
                  root.setName(stringConstants[13]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[22]);
                  root.setAttributes(rootAttributes);
                  break;
               case 3:
                  root = new ImportHandle();
                  root.setName(stringConstants[21]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[43]);
                  root.setAttributes(rootAttributes);
                  break;
               case 4:
                  root = new ImportHandle();
                  root.setName(stringConstants[38]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[37]);
                  root.setAttributes(rootAttributes);
                  break;
               default:
                  root = new ImportHandle();
                  root.setName(stringConstants[50]);
                  rootAttributes = new PropertyMap();
                  rootAttributes.put((Object)stringConstants[10], (Object)stringConstants[50]);
                  root.setAttributes(rootAttributes);
               }
            }

            int index = 0;
            boolean checkIndex = pool != null;

            // Links each group to its parent, found by the name stored under a parent attribute; a
            // group whose parent name is absent or unknown is attached straight to the root.
            while(!checkIndex || index < handles.size()) {
               checkIndex = true;
               ImportHandle handle = (ImportHandle)handles.get((String)handles.keyAt(index));
               ImportHandle parent = (ImportHandle)handles.get((String)handle.getAttributes().get(stringConstants[16]));
               if (parent == null) {
                  root.addChild(handle);
                  if (pool == null) {
                     parent.addChild(handle);
                  }
               } else {
                  parent.addChild(handle);
               }

               ++index;
            }

            // Each element tag yields at most one factory, attached under its parent group by
            // name, or under the root when that name matches no group.
            NodeList elementNodes = documentElement.getElementsByTagName(stringConstants[33]);
            if (elementNodes != null && elementNodes.getLength() > 0) {
               for(int i = 0; i < elementNodes.getLength(); ++i) {
                  Element element = (Element)elementNodes.item(i);
                  String type = XmlUtils.getAttribute(element, stringConstants[29]);
                  String id = XmlUtils.getAttribute(element, stringConstants[51]);
                  String parentName = XmlUtils.getAttribute(element, stringConstants[7]);
                  double scaleX = 0.0D;
                  double scaleY = 0.0D;
                  double scaleZ = 0.0D;
                  double scaleW = 0.0D;
                  // Four attributes each need at least three space-separated numbers; a missing
                  // attribute, a short list or a bad number throws, which ends this loop at the
                  // outer catch, so later elements are not read.
                  Matrix4 transform = new Matrix4();
                  // each of these attributes holds one column of the transform
                  String[] values = XmlUtils.getOptionalAttribute(element, stringConstants[27]).trim().split(" ");
                  transform.m00 = Double.parseDouble(values[0].trim());
                  transform.m10 = Double.parseDouble(values[1].trim());
                  transform.m20 = Double.parseDouble(values[2].trim());
                  values = XmlUtils.getOptionalAttribute(element, stringConstants[39]).trim().split(" ");
                  transform.m01 = Double.parseDouble(values[0].trim());
                  transform.m11 = Double.parseDouble(values[1].trim());
                  transform.m21 = Double.parseDouble(values[2].trim());
                  values = XmlUtils.getOptionalAttribute(element, stringConstants[0]).trim().split(" ");
                  transform.m02 = Double.parseDouble(values[0].trim());
                  transform.m12 = Double.parseDouble(values[1].trim());
                  transform.m22 = Double.parseDouble(values[2].trim());
                  values = XmlUtils.getOptionalAttribute(element, stringConstants[2]).trim().split(" ");
                  transform.m03 = Double.parseDouble(values[0].trim());
                  transform.m13 = Double.parseDouble(values[1].trim());
                  transform.m23 = Double.parseDouble(values[2].trim());
                  // Only the upper three rows are filled from the attributes; m33 is set here and
                  // the rest of the bottom row keeps what the Matrix4 constructor gave it.
                  transform.m33 = 1.0D;
                  // Each scale stays 0.0 when its attribute is absent; a present but non-numeric
                  // value throws like the transform values above.
                  String scaleXValue = XmlUtils.getOptionalAttribute(element, stringConstants[44]);
                  if (scaleXValue != null) {
                     scaleX = Double.parseDouble(scaleXValue);
                  }

                  String scaleYValue = XmlUtils.getOptionalAttribute(element, stringConstants[17]);
                  if (scaleYValue != null) {
                     scaleY = Double.parseDouble(scaleYValue);
                  }

                  String scaleZValue = XmlUtils.getOptionalAttribute(element, stringConstants[28]);
                  if (scaleZValue != null) {
                     scaleZ = Double.parseDouble(scaleZValue);
                  }

                  String scaleWValue = XmlUtils.getOptionalAttribute(element, stringConstants[4]);
                  if (scaleWValue != null) {
                     scaleW = Double.parseDouble(scaleWValue);
                  }

                  WriteMetadata metadata = new WriteMetadata();
                  metadata.read(element);
                  ElementFactory factory = null;
                  byte elementKind = -1;
                  // Sorts the type into three kinds the same way as the filter switch; a type
                  // matching no case leaves the kind at -1, so no factory is created and the
                  // element is dropped.
                  switch(type.hashCode()) {
                  case -1846435544:
                     if (type.equals(stringConstants[31])) {
                        elementKind = 0;
                     }
                     break;
                  case -1812257982:
                     if (type.equals(stringConstants[42])) {
                        elementKind = 2;
                     }
                     break;
                  case -1103457724:
                     if (type.equals(stringConstants[14])) {
                        elementKind = 1;
                     }
                     break;
                  case 2507666:
                     if (type.equals(stringConstants[30])) {
                        elementKind = 1;
                     }
                     break;
                  case 93087508:
                     if (type.equals(stringConstants[32])) {
                        elementKind = 1;
                     }
                     break;
                  case 1347703757:
                     if (type.equals(stringConstants[12])) {
                        elementKind = 2;
                     }
                  }

                  // With a filter set, kinds 0 and 2 are kept only when the filter equals one
                  // fixed value each, while kind 1 is kept only when the filter equals the
                  // element's own type.
                  switch(elementKind) {
                  case 0:
                     if (filter == null || filter.equals(stringConstants[31])) {
                        factory = new ScaledElement();
                        ((ScaledElement)factory).scaleX = scaleX;
                        ((ScaledElement)factory).scaleY = scaleY;
                        ((ScaledElement)factory).scaleZ = scaleZ;
                        ((ScaledElement)factory).scaleW = scaleW;
                     }
                     break;
                  case 1:
                     if (filter == null || filter.equals(type)) {
                        factory = new GenericElement();
                        ((GenericElement)factory).scaleX = scaleX;
                        ((GenericElement)factory).scaleY = scaleY;
                        ((GenericElement)factory).scaleZ = scaleZ;
                        ((GenericElement)factory).scaleW = scaleW;
                     }
                     break;
                  case 2:
                     if (filter == null || filter.equals(stringConstants[42])) {
                        factory = new NamedElement();
                        ((NamedElement)factory).scaleX = scaleX;
                        ((NamedElement)factory).scaleY = scaleY;
                        ((NamedElement)factory).scaleZ = scaleZ;
                        ((NamedElement)factory).scaleW = scaleW;
                        ((NamedElement)factory).kind = type;
                     }
                  }

                  // Spaces are stripped from the id before it is stored; every factory also gets
                  // the raw type string as a property, so NamedElement receives it twice.
                  if (factory != null) {
                     factory.setId(id.replace(" ", ""));
                     factory.setTransform(transform);
                     factory.properties.setMetadata(metadata);
                     factory.properties.put(stringConstants[48], (Object)type);
                     factory.importOptions = this.options;
                     this.attachElement(factory, parentName, handles, root);
                  }
               }
            }
         } catch (Exception e) {
            // Only the exception message is logged; execution continues to the counter check and
            // returns the partly built root.
            Log.logger.error(stringConstants[23] + e.getMessage());
         }

         // When the counter is non-zero, each parse swaps in a fresh five-element pool, which
         // keeps the pool non-null for later calls.
         if (Counter.getCount() != 0) {
            setStringPool(new String[5]);
         }

         return root;
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * The element list is created lazily on first use, so a handle's list stays null until an
    * element is attached to it.
    */
   private void attachElement(ElementFactory factory, String parentName, PropertyMap handles, ImportHandle root) {
      ImportHandle parent = (ImportHandle)handles.get(parentName);
      if (parent == null) {
         parent = root;
      }

      List elements = parent.getElements();

      if (elements == null) {
         elements = new ArrayList();
         parent.setElements(elements);
      }

      elements.add(factory);
   }

   /**
    * Changing the pool affects all instances at once, since each method reads it on entry.
    */
   public static void setStringPool(String[] pool) {
      stringPool = pool;
   }

   public static String[] getStringPool() {
      return stringPool;
   }

   // decodes the string table
   static {
      String[] decoded = new String[52];
      int count = 0;
      // Setting a three-element pool here means getStringPool is non-null once the class is ready,
      // so by default every loop in this class tests its bound before the first item.
      setStringPool(new String[3]);
      String source = "";
      int sourceLength = source.length();
      char chunkLength = 5;
      int position = -1;
      int key = 41;
      boolean lastSource = false;

      while(true) {
         ++position;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 112;
               break;
            case 1:
               mask = 19;
               break;
            case 2:
               mask = 104;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 39;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 24;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < sourceLength) {
            chunkLength = source.charAt(position);
         } else if (lastSource) {
            break;
         } else {
            source = "";
            sourceLength = source.length();
            chunkLength = 11;
            position = -1;
            key = 120;
            lastSource = true;
         }
      }

      // The table is assigned only after the loop ends, so other code never sees it partly filled;
      // indexes used elsewhere run up to 51 of its 52 slots.
      stringConstants = decoded;
   }
}
