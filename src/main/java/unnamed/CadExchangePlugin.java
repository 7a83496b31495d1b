package unnamed;

import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.STEP_Reader;

import annotations.Generated;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Основной класс плагина.
 */
@Generated
@NativeLibraryInfo(
        libraryRoot = "lib/CADExchange/",
        libraryPath = "Plugin_STEP/lib_64bits/CADExchange"
)
public class CadExchangePlugin implements CadPlugin {
    public static final Archive formatA;
    public static final Archive formatB;
    public static final Archive formatC;
    public static final Archive formatD;
    public static final Archive formatE;

    public static final Archive[] formatGroupOne;
    public static final Archive[] formatGroupTwo;
    public static final Archive[] formatGroupThree;
    public static final Archive[] formatGroupFour;

    private static StepHandler stepHandler;
    private static IfcHandler ifcHandler;
    private static FbxHandler fbxHandler;
    private static DxfHandler dxfHandler;

    boolean available;
    ClassLoader classLoader;

    @Generated
    public CadExchangePlugin() {}

    /**
     * Загружает модель из файла дескриптора, временно подменяя контекстный загрузчик классов.
     */
    private static Assembly loadModel( PluginDescriptor descriptor, ClassLoader classLoader ) {
        File treeFile = descriptor.getFile();
        String pName = descriptor.getInfo().getName();
        Assembly model = null;
        ClassLoader ctxLoader = Thread.currentThread().getContextClassLoader();
        boolean changedLoader = false;
        try {
            if ( classLoader != null ) {
                Thread.currentThread().setContextClassLoader( classLoader );
                changedLoader = true;
            }
            model = CadexModelLoader.loadModel( treeFile, treeFile.getName(), descriptor );

            Log.logger.info( pName + strings[2] + treeFile );
            Log.logger.info( pName + strings[6] + model );

        } catch (Throwable th) {
            Log.logger.error( pName + strings[18] + treeFile );
            Log.logger.error( Log.stackTrace( th ) );

        } finally {
            if ( changedLoader ) {
                Thread.currentThread().setContextClassLoader( ctxLoader );
            }
        }

        return model;
    }

    /**
     * Загружает нативные библиотеки и регистрирует обработчики форматов.
     * @return true, если удалось подгрузить плагин, false, если произошли ошибки.
     */
    @Override
    public boolean initialize( App app, PluginLoader pluginLoader ) {
        try {
            available = CadexModelLoader.loadNativeLibraries() && CadexModelLoader.activateLicense();
            Log.logger.info( strings[19] );
        } catch (Throwable th) {
            Log.logger.error( strings[12] );
            Log.logger.error( Log.stackTrace( th ) );
        }
        if ( available ) {
            try {
                Log.logger.info( strings[4] );

                stepHandler = new StepHandler( this );
                GroupRegistry.GROUP.add( stepHandler );
                ModelConverter.registerReader( strings[0], STEP_Reader.class );
                ModelConverter.registerReader( strings[14], STEP_Reader.class );
                Log.logger.info( strings[16] );

                ifcHandler = new IfcHandler( this );
                GroupRegistry.GROUP.add( ifcHandler );
                ModelConverter.registerReader( strings[22], IFC_Reader.class );
                Log.logger.info( strings[15] );

                fbxHandler = new FbxHandler( this );
                GroupRegistry.GROUP.add( fbxHandler );
                ModelConverter.registerReader( strings[1], FBX_Reader.class );
                Log.logger.info( strings[10] );

                dxfHandler = new DxfHandler( this );
                GroupRegistry.GROUP.add( dxfHandler );
                ModelConverter.registerReader( strings[20], DXF_Reader.class  );
                Log.logger.info( strings[7] );

            } catch (Throwable th) {
                Log.logger.error( strings[5] );
                return false;
            }
        } else {
            Log.logger.error( strings[3] );
            return false;
        }
        return true;
    }


    @Override
    public boolean canLoad( File file ) {
        return false;
    }

    @Override
    public PluginVersion getPriority() {
        return new PluginVersion(0, 1);
    }

    @Override
    public PluginVersion getOptions() {
        return new PluginVersion(1, 4, 2, 0);
    }

    /**
     * Выводит сообщения в консоль и ждёт ввода.
     * @param args аргументы командной строки.
     */
    public static void main( String[] args ) {
        System.out.println( strings[23] );
        System.out.println( strings[8] );
        try {
            System.in.read();
        } catch ( IOException e ) {
            Log.logger.debug( Log.stackTrace( e ) );
        }
    }

    @Override
    public void setClassLoader( ClassLoader classLoader ) {
        this.classLoader = classLoader;
    }

    @Override
    public void populate( Object o, List< Drawable > list ) {

    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    /**
     * Расшифрованные строки класса.
     */
    private static final String[] strings;

    private static final int[] MASK = { 86, 35, 57, 94, 11, 116, 63 };

    static {
        final String[] packed = { "", "" };
        final int[] firstLengths = { 4, 3 };
        final int[] keys = { 39, 71 };
        final String[] decoded = new String[24];
        int count = 0;
        for ( int part = 0; part < packed.length; part++ ) {
            String data = packed[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while ( true ) {
                decoded[count++] = decode( data.substring( pos, pos + chunkLength ), keys[part] );
                pos += chunkLength;
                if ( pos >= data.length() ) {
                    break;
                }
                // длина следующего фрагмента хранится в символе перед ним
                chunkLength = data.charAt( pos );
                pos++;
            }
        }
        strings = decoded;

        formatA = new Archive( strings[9] );
        formatB = new Archive( strings[17] );
        formatC = new Archive( strings[21] );
        formatD = new Archive( strings[13] );
        formatE = new Archive( strings[11] );

        formatGroupOne = new Archive[]{
                formatA, formatB
        };
        formatGroupTwo = new Archive[]{
                formatC
        };
        formatGroupThree = new Archive[]{
                formatD
        };
        formatGroupFour = new Archive[]{
                formatE
        };
    }

    /**
     * Расшифровывает фрагмент строки XOR-ключом.
     */
    private static String decode( String chunk, int key ) {
        char[] chars = chunk.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            chars[i] = (char) ( chars[i] ^ ( key ^ MASK[i % 7] ) );
        }
        return new String( chars ).intern();
    }
}
