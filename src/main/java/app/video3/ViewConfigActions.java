/*
 * Host callbacks for the view configuration screen, plus the name it displays.
 */
package app.video3;

public interface ViewConfigActions {
    void addView();
    void editView();
    void deleteView();
    void openSettings();
    void previewView();
    String getViewName();
}
