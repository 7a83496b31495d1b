package unnamed;

/** The kinds of scan a 3D viewer can show: the plain scan, the UHD scan and the scan rendered in UHD. */
public enum ScanType {
    SCAN,
    UHD,
    SCANUHD
}
