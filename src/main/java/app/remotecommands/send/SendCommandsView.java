/*
 * Display contract the presenter drives: it toggles progress, refresh and button states and shows
 * the command list or the send result.
 */
package app.remotecommands.send;

import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;

import java.util.List;

public interface SendCommandsView {
    void setProgressVisible(boolean visible);
    void showCommandList(List<Command> comandos);
    void showSendError();
    void showSendSuccess();
    void setButtonsEnabled(boolean enabled);
    void setRefreshing(boolean refreshing);
}
