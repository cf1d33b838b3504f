package app.video3;

/**
 * Actions for deleting the view.
 */
public interface DeleteGroupActions {

    /**
     * Confirm delete the view.
     */
    void confirmDelete();

    /**
     * Cancel delete the view.
     */
    void cancelDelete();
}
