package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativeLibraryInfo {
    /**
     * Корневая папка нативных библиотек, например "lib/CADExchange/".
     */
    String[] libraryRoot( );

    /**
     * Путь к нативной библиотеке относительно корневой папки.
     */
    String[] libraryPath();
}
