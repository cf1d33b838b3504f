package app.video3;

/**
 * Actions to complete the view name.
 */
public interface GroupNameActions {

    /**
     * Next event to configure the name of the view.
     *
     * @param name - user-defined name of the view.
     */
    void onNextName(String name);

    /**
     * Accept the new name of the view being edited.
     *
     * @param name - user-defined name.
     */
    void onAcceptName(String name);

    /**
     * Cancel the modification of the view.
     */
    void onCancelName();
}
