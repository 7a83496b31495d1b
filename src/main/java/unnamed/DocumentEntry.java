package unnamed;

import geometry.Matrix4;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The validation entry of a document file: who made and changed it and when, its notes, status and change type,
 * its identity (identifier, version, signature) and the document's placement transform.
 */
public class DocumentEntry implements Modification {

    private final Path file;
    private final String identifier = UUID.randomUUID().toString();
    private String name;
    private String version = "1";
    private String signature = "";
    private String notes = "";
    private String ownerName;
    private String editorName;
    private String session;
    private Date creationDate;
    private Date modificationDate;
    private Date accessDate;
    private DocumentStatus status = DocumentStatus.RAW;
    private ChangeType changeType;
    private Matrix4 transform;
    private String creator;
    private String lastEditor;
    private String workspace;
    private ProjectManager.Project project;
    private final List<ImportRequest> requests = new ArrayList<>();

    public DocumentEntry(Path file) {
        this.file = file;
        this.name = file.getFileName().toString();
    }

    public String getFilePath() {
        return file.toString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSignature() {
        return signature;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date date) {
        this.creationDate = date;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date date) {
        this.modificationDate = date;
    }

    public void setAccessDate(Date date) {
        this.accessDate = date;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public void setTransform(Matrix4 transform) {
        this.transform = transform;
    }

    /** Who made the document first. */
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLastEditor(String lastEditor) {
        this.lastEditor = lastEditor;
    }

    /** The name of the workspace the document belongs to. */
    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    /** The state of the validation: the status once the document left the raw state; null while it is raw. */
    @Override
    public ValidationStatus getValidationStatus() {
        return status == null || status == DocumentStatus.RAW ? null : status;
    }

    /** The project the entry was made in: the one set, else the project open in the application (null: none). */
    @Override
    public ProjectManager.Project getProject() {
        if (project != null) {
            return project;
        }
        DesktopHost host = DesktopHost.getInstance();
        return host == null || host.getProjectManager() == null ? null : host.getProjectManager().findCurrentProject();
    }

    public void setProject(ProjectManager.Project project) {
        this.project = project;
    }

    /** The payload of the entry is known by the entry's identifier. */
    @Override
    public String getPayloadId() {
        return identifier;
    }

    /** Import requests are made for the entry's file. */
    @Override
    public Object getRequestKey() {
        return file;
    }

    @Override
    public void addRequest(ImportRequest request) {
        requests.add(request);
    }
}
