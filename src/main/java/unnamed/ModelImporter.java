package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Color;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_TextureSet$TextureIterator;
import cadex.ModelData_Transformation;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ModelImporter extends BaseExporter
{
   @Override
   public Path getTexturePath (ModelData_Appearance appearance)
   {
      return this.texturePaths.get(appearance);
   }

   private String getPrefix ()
   {
      return this.importContext.getPrefix();
   }

   private String getSuffix ()
   {
      return this.importContext.getSuffix();
   }

   @Override
   protected boolean isFlattened ()
   {
      return false;
   }

   public ModelImporter(String rootNodeName, boolean createInstances, boolean useLayers, AppWindow document,
                        ImportContext importContext, File f1, File f2, ProgressReceiver callback, int instanceCount)
   {
      this.transformStack = new Stack<>();
      this.nodeStack = new Stack<>();
      this.propertyStack = new Stack<>();
      this.document = document;
      this.depth = new Separator(0);
      this.importContext = importContext;
      this.progress = callback;
      this.progressTotal = (instanceCount == 0 ? 1 : instanceCount);
      try
      {
         this.modelStream = new FileOutputStream(f1);
         this.drawStream = new FileOutputStream(f2);
      }
      catch (IOException ioe)
      {
         Log.logger.error(ioe.getMessage());
      }
      this.pushIdentityTransform();
      this.beginDocument(rootNodeName, document);
   }

   protected void pushIdentityTransform ()
   {
      ModelData_Transformation identityTransform = new ModelData_Transformation();
      this.transformStack.push(identityTransform);
   }

   public JointObject getRootNode ()
   {
      return this.rootNode;
   }

   protected void beginDocument (String rootNodeName, AppWindow doc)
   {
      synchronized (this.getLock())
      {
         Date date = new Date();
         this.rootNode = new JointObject(doc);
         this.rootNode.setName(rootNodeName, false);
         this.rootNode.setCreated(date);
         this.rootNode.setModified(date, false);
         this.rootNode.setId(this.nextId++);
         ++this.nodeCount;
         this.pushNode(new NodeStylePair(this.rootNode));
      }
   }

   protected void writeEntry (AppWindow doc, String itemId, String schemaName, DataOutputStream stream)
   {
      String updatedSchemaName = schemaName;
      if (this.getSuffix() != null && !this.getSuffix().equals(""))
      {
         updatedSchemaName += (Checks.isEmpty(updatedSchemaName) ? ""
               : "") + strings[20] + this.getSuffix();
      }
      if (this.isFlattened())
      {
         updatedSchemaName += (Checks.isEmpty(updatedSchemaName) ? ""
               : "") + strings[7];
      }
      String finalSchemaName = updatedSchemaName + (Checks.isEmpty(updatedSchemaName) ? ""
            : "") + strings[19];
      this.writeWith((dos) -> ModelWriter.writeEntry("", "", 0, itemId, null,
            "", finalSchemaName, doc, dos, this.getPrefix()), stream);
   }

   protected void writeWith (@NotNull Consumer<DataOutputStream> writer, DataOutputStream targetStream)
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      EncodingStream encodingStream = new EncodingStream(baos);
      writer.accept(encodingStream);
      byte[] data = baos.toByteArray();
      try
      {
         targetStream.write(data, 0, data.length);
         targetStream.flush();
         encodingStream.close();
         baos.close();
      }
      catch (Exception ex)
      {
         Log.logger.error(ex.getMessage());
         Log.logger.error(strings[10]);
         Log.logger.error(Log.stackTrace(ex));
      }
   }

   private void pushNode (final NodeStylePair pair)
   {
      this.nodeStack.add(pair);
      this.writeWith((dos) ->
      {
         WriteContext wc = new WriteContext().out(dos).prefix(this.getPrefix())
               .suffix(this.getSuffix())
               .recursive(false).baseDir(null).ids(null);
         pair.getKey().write(wc);
      }, new DataOutputStream(this.modelStream));
   }

   private void popNode ()
   {
      this.nodeStack.pop();
   }

   private NodeStylePair peekNode ()
   {
      return this.nodeStack.peek();
   }

   private Object getLock ()
   {
      return Checks.lockOr(this.document, this);
   }

   public void Apply (ModelData_Part part)
   {
      this.importContext.startPart(++this.partCount);
      ++this.depth.width;
      this.pushElement(part);
      this.currentPartName = part.Name().toString();
      this.partNames.add(this.currentPartName);
      ModelData_Appearance effectiveAppearance = this.resolveAppearance(part);
      ModelData_Transformation tf = this.currentTransform();
      RepresentationCollector surfaceBodies = new RepresentationCollector();
      part.Accept(surfaceBodies);
      ModelData_PolyRepresentation polyRep = surfaceBodies.getPolyRepresentation();
      ModelData_BRepRepresentation brepRep = surfaceBodies.getBRepRepresentation();
      if (brepRep != null && polyRep != null)
      {
         this.importContext.convertPart(brepRep, polyRep, tf);
      }
      else if (brepRep != null)
      {
         this.importContext.convertPart(brepRep, tf);
      }
      else if (polyRep != null)
      {
         this.importContext.convertPart(polyRep, tf, effectiveAppearance);
      }
      --this.depth.width;
   }

   public boolean VisitEnter (ModelData_Assembly assembly)
   {
      this.pushElement(assembly);
      String assemblyName = assembly.Name().toString();
      this.instanceNames.add(this.currentPartName);
      if (this.isValidName(assemblyName))
      {
         AssemblyContext ac = new AssemblyContext(assembly);
         this.assemblyStack.add(ac);
         boolean flattenFlag = strings[5].equals(
            ConfigUtil.get(HierarchyOption.PULL_UP_ONLY_CHILD.name()));
         if (!Checks.isEmpty(this.propertyStack) && flattenFlag)
         {
            this.inheritedProperties = this.propertyStack.peek();
         }
         this.createNodeWithColor(assemblyName, ac.color);
      }
      return true;
   }

   public void VisitLeave (ModelData_Assembly assembly)
   {
      String assemblyName = assembly.Name().toString();
      if (this.isValidName(assemblyName))
      {
         AssemblyContext ac = this.assemblyStack.peek();
         if (ac.matches(assembly))
         {
            this.assemblyStack.pop();
            this.popNode();
         }
         else
         {
            Log.logger.error(() -> Checks.format(strings[9], assemblyName, ac.name));
         }
      }
   }

   public boolean VisitEnter (ModelData_Instance inst)
   {
      ++this.depth.width;
      this.pushElement(inst);
      ModelData_Transformation tf = new ModelData_Transformation();
      if (inst.HasTransformation())
      {
         tf = inst.Transformation();
      }
      tf = this.currentTransform().Multiplied(tf);
      this.transformStack.push(tf);
      return true;
   }

   public void VisitLeave (ModelData_Instance instance)
   {
      this.transformStack.pop();
      --this.depth.width;
   }

   protected void pushElement (ModelData_SceneGraphElement sgElement)
   {
      PropertyCollector propertiesCollector = null;
      ModelData_PropertyTable propTable = sgElement.Properties();
      if (propTable != null)
      {
         propertiesCollector = new PropertyCollector(this.depth.width);
         propTable.Accept(propertiesCollector);
      }
      NodePropertyMap properties = propertiesCollector == null ? null : propertiesCollector.getProperties();
      this.propertyStack.push(properties);
      String elementName = sgElement.Name().toString();
      String elementType = strings[0];
      if (sgElement.TypeId() == assemblyTypeId)
      {
         elementType = strings[15];
      }
      else if (sgElement.TypeId() == instanceTypeId)
      {
         elementType = strings[4];
         this.instanceName = elementName;
      }
      else if (sgElement.TypeId() == partTypeId)
      {
         elementType = strings[3];
      }
      Log.logger.debug(this.depth.buildSeparator() + strings[18] + elementType + " " + elementName);
      Color colorHint = colorOf(sgElement);
      Log.logger.debug(this.depth.buildSeparator() + strings[16] + colorHint);
      this.hasColor = (colorHint != null);
   }

   static Color colorOf (ModelData_SceneGraphElement sgElement)
   {
      ModelData_Appearance effectiveAppearance = null;
      ModelData_Appearance appearance = sgElement.Appearance();
      ModelData_Color c = new ModelData_Color();
      Color colorHint = null;
      if (appearance != null && appearance.ToColor(c))
      {
         colorHint = new Color(c.R(), c.G(), c.B());
      }
      return colorHint;
   }

   @Nullable
   public ModelData_Appearance resolveAppearance (ModelData_SceneGraphElement sgElement)
   {
      ModelData_Appearance appearance = sgElement.Appearance();
      if (appearance == null)
      {
         return null;
      }
      ModelData_TextureSet texSet = appearance.TextureSet();
      if (texSet == null)
      {
         return appearance;
      }
      int textureCount = 0;
      ModelData_TextureSet$TextureIterator texIter = new ModelData_TextureSet$TextureIterator(texSet);
      while (texIter.HasNext())
      {
         ModelData_Texture currentTexture = texIter.Next();
         Log.logger.debug(strings[14] + currentTexture.Name());
         try
         {
            currentTexture.Accept(new TextureVisitor(appearance, this.texturePaths));
         }
         catch (Exception ex)
         {
            Log.logger.error(strings[17]);
            Log.logger.error(Log.stackTrace(ex));
         }
         ++textureCount;
      }
      if (textureCount > 1)
      {
         Log.logger.error(strings[11]);
      }
      return appearance;
   }

   protected ModelData_Transformation currentTransform ()
   {
      return this.transformStack.peek();
   }

   protected void logString (String label, Base_UTF16String value)
   {
      this.depth.reset();
      if (!value.IsEmpty())
      {
         Log.logger.debug(label + strings[8] + value.toString());
      }
      else
      {
         Log.logger.debug(label + strings[6]);
      }
   }

   private void createNodeWithColor (final String nodeName, Color color)
   {
      final NodeStylePair currentPair = this.peekNode();
      synchronized (this.getLock())
      {
         Date date = new Date();
         NodePropertyMap props = this.propertyStack.isEmpty() ? null : this.propertyStack.pop();
         final JointObject node = new JointObject(this.document);
         node.setId(this.nextId++);
         ++this.nodeCount;
         node.setName(nodeName, false);
         node.setCreated(date);
         node.setModified(date, false);
         if (props != null)
         {
            Iterator<Map.Entry<String, PropertyValue>> iter = props.entrySet().iterator();
            while (iter.hasNext())
            {
               Map.Entry<String, PropertyValue> entry = iter.next();
               node.setValue(entry.getKey(), entry.getValue(), false);
            }
         }
         if (color != null)
         {
            node.setColor(color);
         }
         else
         {
            Color inheritedColor = this.findInheritedColor(currentPair, 0);
            if (inheritedColor != null)
            {
               node.setColor(inheritedColor);
            }
         }
         NodeStylePair pair = new NodeStylePair(node);
         if (this.peekNode().getKey() != null)
         {
            this.peekNode().getKey().addNode(node);
         }
         this.pushNode(pair);
         this.createdNodes.add(node);
      }
   }

   // Walks up the parent chain until a node with a color is found
   public Color findInheritedColor (NodeStylePair pair, int depth)
   {
      if (pair == null || pair.getNode() == null || pair.getNode().getParent() == null)
      {
         return null;
      }
      NodeStylePair parentPair = new NodeStylePair(pair.getNode().getParent());
      Color inheritedColor = parentPair.getColor();
      if (inheritedColor == null)
      {
         inheritedColor = this.findInheritedColor(parentPair, depth + 1);
         Log.logger.debug(strings[12] + inheritedColor + " " + (depth + 1));
      }
      return inheritedColor;
   }

   @Override
   public void writeItem (Entity entity, Color color, final int fallbackIndex)
   {
      if (color != null)
      {
         entity.setColor(color, false, false);
      }
      Date dateNow = new Date();
      entity.setUpdated(dateNow);
      entity.setCreated(dateNow);
      entity.markLoaded();
      entity.setId(this.nextId++);
      NodeStylePair pair = this.peekNode();
      if (pair == null)
      {
         Log.logger.error(strings[2]);
         return;
      }
      AppContentList cl = pair.getKey().getContent();
      entity.fileIn(cl);
      ++this.renderedCount;
      NodePropertyMap props = this.propertyStack.isEmpty() ? null : this.propertyStack.pop();
      if (props != null)
      {
         Iterator<Map.Entry<String, PropertyValue>> iterator = props.entrySet().iterator();
         while (iterator.hasNext())
         {
            Map.Entry<String, PropertyValue> entry = iterator.next();
            entity.setProperty(entry.getKey(), entry.getValue(), false);
         }
      }
      else if (this.inheritedProperties != null)
      {
         Iterator<Map.Entry<String, PropertyValue>> iter = this.inheritedProperties.entrySet().iterator();
         while (iter.hasNext())
         {
            Map.Entry<String, PropertyValue> entry = iter.next();
            entity.setProperty(entry.getKey(), entry.getValue(), false);
         }
      }
      if (Checks.isEmpty(entity.getName()))
      {
         String fName = this.makeName(fallbackIndex);
         entity.setName(fName);
      }
      this
            .writeWith((dos) -> entity.write(new WriteContext().out(dos)
                  .prefix(this.getPrefix()).suffix(this.getSuffix())
                  .recursive(false).baseDir(null).ids(null)),
                  new DataOutputStream(this.drawStream));
      this.peekNode().getKey().addEntity(entity);
      entity.markModified();
      entity.rebuild();
      this.renderedItems.add(entity);
      this.progress.accept(90.0f * this.renderedCount / this.progressTotal, "");
   }

   protected String makeName (int fallbackIndex)
   {
      String indexStr = "";
      if (fallbackIndex >= 1)
      {
         indexStr = indexStr + fallbackIndex;
      }
      return Checks.isNotEmpty(this.instanceName) ? (this.instanceName + indexStr)
            : this.currentPartName;
   }

   private boolean isValidName (String instanceName)
   {
      return !Checks.isEmpty(instanceName) && !strings[1].equals(instanceName);
   }

   public void closeStreams ()
   {
      SwingUtilities.invokeLater(() ->
      {
         try
         {
            this.modelStream.close();
            this.drawStream.close();
         }
         catch (IOException e)
         {
            Log.logger.error(strings[13] + e.getMessage());
         }
      });
   }

   static final int assemblyTypeId;
   static final int instanceTypeId;
   static final int partTypeId;
   private final Stack<ModelData_Transformation> transformStack;
   private final Stack<NodeStylePair> nodeStack;
   private final Stack<NodePropertyMap> propertyStack;
   private final Separator depth;
   boolean hasColor = false;
   int nodeCount = 0;
   private final ImportContext importContext;
   long nextId = 1L;
   private String currentPartName = "";
   private int partCount = 0;
   private String instanceName;
   private Stack<AssemblyContext> assemblyStack = new Stack<>();
   public List<String> instanceNames = new ArrayList<>();
   public List<String> partNames = new ArrayList<>();
   public List<JointObject> createdNodes = new ArrayList<>();
   public List<Entity> renderedItems = new ArrayList<>();
   private Map<ModelData_Appearance, Path> texturePaths = new HashMap<>();
   private AppWindow document;
   private JointObject rootNode;
   private FileOutputStream modelStream;
   private FileOutputStream drawStream;
   private int progressTotal;
   int renderedCount = 0;
   private ProgressReceiver progress;
   private NodePropertyMap inheritedProperties = new NodePropertyMap();
   private static final String[] strings;

   static
   {
      // Decodes the packed string table, read in two blocks with different keys
      String[] decoded = new String[21];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '\u0007';
      int key = 84;
      boolean lastBlock = false;
      int pos = -1;
      while (true)
      {
         String chunk = packed.substring(++pos, pos + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do
         {
            int mask = switch (index % 7)
            {
               case 0 -> 85;
               case 1 -> 32;
               case 2 -> 25;
               case 3 -> 89;
               case 4 -> 65;
               case 5 -> 21;
               default -> 21;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength)
         {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0011';
         pos = -1;
         key = 110;
         lastBlock = true;
      }
      strings = decoded;
      assemblyTypeId = ModelData_Assembly.GetTypeId();
      instanceTypeId = ModelData_Instance.GetTypeId();
      partTypeId = ModelData_Part.GetTypeId();
   }
}
