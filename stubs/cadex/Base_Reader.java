/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** A file reader: without the SDK it reads nothing, so ReadFile and Transfer report failure. */
public class Base_Reader {
    private Base_ProgressStatus progressStatus;

    public void SetProgressStatus(Base_ProgressStatus status) {
        this.progressStatus = status;
    }

    public Base_ProgressStatus ProgressStatus() {
        return progressStatus;
    }

    /** Reads nothing: the stand-in has no file format support. */
    public boolean ReadFile(Base_UTF16String fileName) {
        return false;
    }

    /** Nothing was read, so nothing is transferred. */
    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
