package config;

/** How points are thinned when a cloud is imported (DEFAULT: the importer's spacing rule). */
public enum SamplingMode {
    DEFAULT
}
