/*
 * Host callbacks for the group configuration screen (close, edit the name, view type, camera
 * selection, delete), plus the name it displays.
 */
package app.video3;

public interface ViewConfigActions {
    void closeConfig();
    void editName();
    void openViewType();
    void openCameraSelection();
    void confirmDeleteGroup();
    String getViewName();
}
