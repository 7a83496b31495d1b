/*
 * Loads a book of map pages from a tagged index file and an optional annotation file, shows one
 * page at a time in two image panels, and writes the page list back out. loadIndex builds a fresh
 * MapPage list from the index, then calls loadAnnotations to mark pages and set their two hotspot
 * points, then calls populateTable to hand the list to the Controller and build or refresh the
 * sortable tree table. showPage loads a page's image into the left panel and its overlay into the
 * right one. currentPage is shared as a cursor by the parsers and by showPage. open must run
 * first, because loadIndex reads annotations from the indexPath field that open sets.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import geometry.Point3;
import geometry.Size;

public class BookLoader implements MapEventHandler{
	public ArrayList<MapPage> pages=null;
	public InfoPanel leftPanel=null;
	public InfoPanel rightPanel=null;
	public Controller controller=null;
	public SortableTreeTable treeTable=null;
	/**
	 * Cursor reused by several methods: the page being built in loadIndex, the matched page in
	 * loadAnnotations, and the page on screen after showPage.
	 */
	public MapPage currentPage=null;
	public String filePath=null;
	public String indexPath=null;
	public SheetDockable leftTitle=null;
	public SheetDockable rightTitle=null;

	/**
	 * The Controller gets this loader at construction, so it already exists when populateTable
	 * calls setPages and setTreeTable.
	 */
	public BookLoader(){
		pages=new ArrayList<MapPage>();
		controller=new Controller(this);
	}

	/**
	 * Stores the path and derives indexPath as the containing folder, then a table prefix, then
	 * the file name; the index is parsed only when useIndex is set.
	 */
	public void open(String filePath,boolean useIndex,boolean fullPath){
		this.filePath=filePath;
		int beforeFileName=this.filePath.replace("","").lastIndexOf("");
		String containingFolderPath=this.filePath.substring(0,beforeFileName+1);
		this.indexPath=containingFolderPath+strings[21]+this.filePath.substring(beforeFileName+1);
		if(useIndex){
			loadIndex(this.filePath,fullPath);
		}
	}
	public void loadIndex(String indexPath,boolean fullPath){
		int i=0;
		String line ="";
		// Each load starts a new list, so pages from an earlier book are dropped rather than
		// merged.
		pages=new ArrayList<MapPage>();
		try{
			String drivePath="";
			// With fullPath, a prefix taken from the index file's parent folder is put in front of
			// each page's dir and pagePath.
			if(fullPath){
				File f=new File(indexPath);
				String path="";
				path=f.getParent();
				path=path.replace("","");
				drivePath=path+"";
			}
			FileReader fr=new FileReader(indexPath);
			BufferedReader br=new BufferedReader(fr);
			currentPage=null;
			while((line = br.readLine()) != null){
				String[] t=line.split(strings[17]);
				// Lines with no separator, or nothing after it, are skipped.
				if(t.length>1){
					String tag=t[0];
					String val=t[1];
					if(tag.equals(strings[22])){
						// One tag starts a new record; the page before it is released first, and
						// the last page is released after the loop ends.
						if(currentPage!=null){
							ImageItem.release(currentPage);
						}
						currentPage=new MapPage();
						pages.add(currentPage);
						currentPage.dir=val.trim();
						currentPage.dir=drivePath+currentPage.dir;
						File f=new File(currentPage.dir);
						currentPage.parentDir=f.getParent();
					}else if(tag.equals(strings[41])){
						// The image path is resolved against the parent folder of the record's
						// dir.
						String ip=currentPage.parentDir+""+val.trim();
						ip=ip.replace("","");
						currentPage.imagePath=ip;
					}else if(tag.equals(strings[0])){
						currentPage.pagePath=val.trim();
						currentPage.pagePath=drivePath+currentPage.pagePath;
						int li=currentPage.pagePath.lastIndexOf("");
						currentPage.name=currentPage.pagePath.substring(li+1);
						li=currentPage.name.lastIndexOf("");
						currentPage.name=currentPage.name.substring(0,li);
						// The id ends in the page's 1-based position, because pages.size() is read
						// after the add; the third page gets 3.
						currentPage.id=strings[4]+pages.size();
						File f=new File(currentPage.pagePath);
						currentPage.parentDirOfPage=f.getParent();
					}else if(tag.equals(strings[8])){
						// The overlay path is resolved against the folder that holds the page
						// file.
						currentPage.overlayPath=currentPage.parentDirOfPage+""+val.trim();
						(new File(currentPage.overlayPath)).exists();
					}
				}
			}
			if(currentPage!=null){
				ImageItem.release(currentPage);
			}
			br.close();br=null;
			fr.close();fr=null;
		}catch(Exception e){
			Log.logger.debug(Log.stackTrace(e));
			JOptionPane.showMessageDialog(null,strings[19]+indexPath+strings[27]+Log.stackTrace(e),strings[35],JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reads from the indexPath field set by open, not from the parameter.
		loadAnnotations(this.indexPath);
		populateTable(pages);
	}

	/**
	 * If the file is missing, this logs and returns with no change. Otherwise each line is either
	 * a bare page file name or a name with two space-separated x y pairs. The name is matched
	 * case-insensitively against each page's normalised pagePath, and the first match is marked.
	 * Both hotspots are replaced only when both pairs are present.
	 */
	public void loadAnnotations(String annotationFilePath){
		try{
			File file=new File(annotationFilePath);
			if(!file.exists()){
				Log.logger.debug(strings[15]+annotationFilePath);
				return;
			}

			FileReader fr=new FileReader(annotationFilePath);
			BufferedReader br=new BufferedReader(fr);

			String line;
			currentPage=null;
			while((line = br.readLine()) != null){
				String pageFileName=null;
				Point3 leftSpot=null;
				Point3 rightSpot=null;
				if(line.contains("")){
					String[] t=line.split("");
					pageFileName=t[0].trim();
					String[] xy=t[1].split(" ");
					// A bad number throws, and the catch at the end stops reading all later lines.
					float x=Float.parseFloat(xy[0].trim());
					float y=Float.parseFloat(xy[1].trim());
					leftSpot=new Point3(x,y);
					xy=t[2].split(" ");
					x=Float.parseFloat(xy[0].trim());
					y=Float.parseFloat(xy[1].trim());
					rightSpot=new Point3(x,y);
				}else{
					pageFileName=line.trim();
				}
				if(!pageFileName.equals("")){
					pageFileName=pageFileName.replace("","").replace(strings[42],"");
					int xi=pageFileName.indexOf(strings[38]);
					if(xi>-1){
						// When the marker occurs, only the text from ten characters after its
						// start is kept; page names get the same trim below, so both sides compare
						// alike.
						pageFileName=pageFileName.substring(xi+10);
					}
					currentPage=null;
					for(MapPage page:pages){
						String fileName=page.pagePath.replace("","").replace(strings[24],"");
						int xi2=fileName.indexOf(strings[43]);
						if(xi2>-1){
							fileName=fileName.substring(xi2+10);
						}
						if(fileName.equalsIgnoreCase(pageFileName)){
							currentPage=page;
							break;
						}
					}
					if(currentPage!=null){
						currentPage.marked=true;
						if(leftSpot!=null && rightSpot!=null){
							// These hotspots are made without an image, unlike the ones showPage
							// makes.
							currentPage.leftSpot=new Hotspot(null);
							currentPage.leftSpot.setPoint(leftSpot);
							currentPage.rightSpot=new Hotspot(null);
							currentPage.rightSpot.setPoint(rightSpot);
						}
					}
				}
			}
			br.close();br=null;
			fr.close();fr=null;
		}catch(Exception e){
			Log.logger.debug(Log.stackTrace(e));
		}
	}
	/**
	 * Writes one line per marked page in list order. Coordinates are appended only when both spots
	 * hold points, so a page with one spot is written as a bare path. If the writer cannot be
	 * opened, the error is logged and nothing is written.
	 */
	public void writeMarkedPages(String outFileName){
		PrintWriter outFile=null;
		try{
			outFile = new PrintWriter(new FileWriter(outFileName));
		}catch(IOException e){
			Log.logger.debug(Log.stackTrace(e));
		}
		if(outFile!=null){
			for(MapPage page:pages){
				if(page.marked){
					String out=page.pagePath;
					String p1=null;
					String p2=null;
					if(page.leftSpot!=null && page.leftSpot.getPoint()!=null){
						Point3 p=page.leftSpot.getPoint();
						p1=p.x+" "+p.y;
					}
					if(page.rightSpot!=null && page.rightSpot.getPoint()!=null){
						Point3 p=page.rightSpot.getPoint();
						p2=p.x+" "+p.y;
					}
					if(p1!=null && p2!=null){
						out=out+""+p1+""+p2;
					}
					outFile.println(out);
				}
			}
			outFile.close();
		}
	}
	/**
	 * Writes four tagged lines per page, an extra line for marked pages, then println("\n"), which
	 * ends each record with an empty line.
	 */
	public void writeIndex(String outFileName){
		PrintWriter outFile=null;
		try{
			outFile = new PrintWriter(new FileWriter(outFileName));
		}catch(IOException e){
			Log.logger.debug(Log.stackTrace(e));
		}
		if(outFile!=null){
			for(MapPage page:pages){
				outFile.println(strings[20]+page.dir);
				outFile.println(strings[28]+page.imagePath);
				outFile.println(strings[2]+page.pagePath);
				outFile.println(strings[30]+page.overlayPath);
				if(page.marked){
					outFile.println(strings[23]);
				}
				outFile.println("\n");
			}
			outFile.close();
		}
	}

	/**
	 * Gives the pages to the controller, then wraps its model in a ParentRef with three numeric
	 * and three string column names. The first call builds and configures the table; later calls
	 * only swap in the new model and reset column widths.
	 */
	public void populateTable(ArrayList<MapPage> pages){
		controller.setPages(pages);
		String[] numCols=new String[]{strings[3],strings[36],strings[40]};
		String[] sCols=new String[]{strings[11],strings[25],strings[6]};
		NodeModel nm=controller.getModel();
		ParentRef pr=new ParentRef(nm,Arrays.asList(numCols),Arrays.asList(sCols));
		pr.addTreeModelListener(new TreeListener());
		if(treeTable==null){
			int sortId=20;
			PropertyMap pm=new PropertyMap();
			PropertyMap props=new PropertyMap();
			pm.put(strings[18],props);
			List<String> dates=new ArrayList<String>();
			dates.add(strings[29]);
			TableConfig config=new TableConfig(null,pm,dates,strings[44],500);
			treeTable=new SortableTreeTable(this,pr,config,sortId);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			controller.setTreeTable(treeTable);
		}else{
			treeTable.setTreeTableModel(pr);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		}
	}

	/**
	 * The pages flag is not used; each selection reloads the index at the entry's path with
	 * fullPath on.
	 */
	public void showSelection(BookFileEntry fileEntry,boolean pages){
		loadIndex(fileEntry.getPath(),true);
	}
	/**
	 * The image and the overlay are loaded in separate try blocks, so a failure on the left panel
	 * still lets the right one load. The title text comes from the path after a marker: it skips
	 * nine characters, takes the book up to one character before a second marker, and takes the
	 * file name from four characters past it.
	 */
	public void showPage(MapPage page,boolean autoCrop){
		String img="";
		this.currentPage=page;
		BufferedImage im=null;
		try{
			img=page.imagePath;
			int xi=img.indexOf(strings[13]);
			if(xi>-1){
				String t=img.substring(xi+9);
				int xi2=t.indexOf(strings[5]);
				String book=t.substring(0,xi2-1);
				String fileName=t.substring(xi2+4);
				leftTitle.setTitleText(strings[26]+book+strings[34]+fileName+"");
			}
			im=ImageIO.read(new File(img));
			leftPanel.setImage(im);
			if (page.leftSpot==null){
				page.leftSpot=new Hotspot(im);
				// A page with no saved left spot starts at the image centre; an 800x600 image
				// gives (400, 300).
				page.leftSpot.setPoint(new Point3(im.getWidth()/2,im.getHeight()/2));
			}
			if(im!=null){
				page.imageSize=new Size(im.getWidth(),im.getHeight());
			}else{
				Log.logger.error(strings[46]+img);
			}
			leftPanel.setHotspot(0,page.leftSpot,autoCrop);
		}catch(Exception e){
			Log.logger.error(strings[32]+img);
			leftPanel.setImage((BufferedImage)null);
			leftTitle.setTitleText(strings[12]+img+strings[14]);
		}

		try{
			img=page.overlayPath;
			int xi=img.indexOf(strings[1]);
			if(xi>-1){
				String t=img.substring(xi+9);
				int xi2=t.indexOf(strings[47]);
				String book=t.substring(0,xi2-1);
				String fileName=t.substring(xi2+4);
				rightTitle.setTitleText(strings[9]+book+strings[45]+fileName+"");
			}
			im=ImageIO.read(new File(img));
			rightPanel.setImage(im);
			// The right spot is centred only if the overlay decoded; otherwise it stays a Hotspot
			// with no point set.
			if(page.rightSpot==null){
				page.rightSpot=new Hotspot(im);
				if(im!=null){
					page.rightSpot.setPoint(new Point3(im.getWidth()/2,im.getHeight()/2));
				}
			}
			if(im!=null){
				page.overlaySize=new Size(im.getWidth(),im.getHeight());
			}
			rightPanel.setHotspot(0,page.rightSpot,autoCrop);
		}catch(Exception e){
			Log.logger.error(strings[39]+img);
			rightPanel.setImage((BufferedImage)null);
			rightTitle.setTitleText(strings[33]+img+strings[10]);
		}
	}
	/**
	 * Shows and then releases every page in turn, then shows the first page again with autoCrop
	 * on. The list needs at least one page, since pages.get(0) throws on an empty list.
	 */
	public void showAll(){
		for(MapPage page:pages){
			if(page!=null){
				showPage(page,false);
				// showPage has just set currentPage to this page, so this releases the page that
				// was just shown.
				currentPage.release();
				currentPage=null;
			}else{
				Log.logger.error(strings[7]);
			}
		}
		currentPage=pages.get(0);
		showPage(currentPage,true);
		Log.logger.info(strings[37]);
	}

	@Override
	public void onEvent(Event ie){
		// Takes the panel and point from the event's property map by table keys; a value of
		// another type fails the cast.
		PropertyMap pm=ie.getProperties();
		InfoPanel panel=(InfoPanel)pm.get(strings[16]);
		Point3 hotspot=(Point3)pm.get(strings[31]);
	}
	/**
	 * Filled once by the static initializer below; code elsewhere reads the entries by fixed
	 * index.
	 */
	private static final String[] strings;

	// decodes the string table from two encoded blocks of length-prefixed chunks
	static{
		final String[] array=new String[48];
		int count=0;
		String data="";
		int length=data.length();
		// Length of the first chunk; the length of each later chunk is read from the character
		// just before it.
		int chunkLength='\u0012';
		int pos=-1;
		int base=118;
		boolean secondBlock=false;
		while(true){
			pos++;
			// pos is moved past the length character before the chunk is cut.
			char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
			int i=0;
			do{
				int key;
				switch(i%7){
					case 0:
						key=117;
						break;
					case 1:
						key=40;
						break;
					case 2:
						key=118;
						break;
					case 3:
						key=76;
						break;
					case 4:
						key=88;
						break;
					case 5:
						key=18;
						break;
					default:
						key=10;
						break;
				}
				// Each character is XORed with the block's base XORed with one of seven keys,
				// chosen by the position in the chunk modulo 7.
				chars[i]^=(char)(base^key);
				i++;
			}while(i<chars.length);
			array[count++]=new String(chars).intern();
			pos+=chunkLength;
			// If data remains, the character at pos gives the next chunk's length and the loop
			// goes on in the same block.
			if(pos<length){
				chunkLength=data.charAt(pos);
				continue;
			}
			if(secondBlock){
				break;
			}
			// When the first block is used up, the loop moves to the second block with its own
			// data, first length and base, and ends after that block.
			secondBlock=true;
			data="";
			length=data.length();
			chunkLength='6';
			pos=-1;
			base=55;
		}
		strings=array;
	}
}
