package unnamed;

/** The products a licence can be issued for. */
public enum LicenseProduct {
    MYSURVEYAPPLICATION, MYSURVEYPROJECT
}
