/*
 * Loads the panic command configuration and sends single commands, reporting progress and results
 * to an attached view. attachView must come before loadCommands or sendCommand, because both do
 * nothing without a view. The configuration from the last successful load is kept and handed to
 * every send. detach disposes both tasks and drops the view.
 */
package app.remotecommands.send;

import app.commands2.FetchCommandsTask;
import app.commands2.SendCommandTask;
import callbacks.ResponseCallback;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.PanicConfig;

public final class SendCommandsPresenter {
    private final FetchCommandsTask getCommandsUseCase;
    private final SendCommandTask sendCommandsUseCase;
    private SendCommandsView view;
    /**
     * Null until a load succeeds; sendCommand passes whatever is held at that moment.
     */
    private PanicConfig commands;

    public SendCommandsPresenter(FetchCommandsTask getComandosRemotos, SendCommandTask postEnviarComandosUseCase) {
        super();
        this.getCommandsUseCase = getComandosRemotos;
        this.sendCommandsUseCase = postEnviarComandosUseCase;
    }

    public final void sendCommand(final Command comando) {
        // The task's inputs are set even when no view is attached, but execute runs only when
        // there is a view.
        sendCommandsUseCase.setCommand(comando);
        sendCommandsUseCase.setPanCommand(this.commands);

        // The view is captured once, so the callbacks keep this reference even if detach later
        // clears the field.
        final SendCommandsView currentView = this.view;
        if (currentView != null){

            currentView.setProgressVisible(true);

            sendCommandsUseCase.execute(new ResponseCallback<String>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(String response) {
                    currentView.setProgressVisible(false);
                    currentView.showSendSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    currentView.setProgressVisible(false);
                    currentView.showSendError();
                }
            });

        }
    }

    public final void loadCommands(boolean isRefresh) {
        final SendCommandsView currentView = this.view;
        if (currentView != null){

            // A refresh uses the pull-to-refresh indicator instead of the progress overlay, and on
            // success only the indicator that was started is hidden.
            if (!isRefresh){
                currentView.setProgressVisible(true);
            }
            currentView.setButtonsEnabled(false);
            getCommandsUseCase.execute(new ResponseCallback<PanicConfig>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(PanicConfig comandos) {
                    setCommands(comandos);

                    currentView.showCommandList(comandos.getComandoList());
                    if (isRefresh){
                        currentView.setRefreshing(false);
                    } else {
                        currentView.setProgressVisible(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors reset both indicators, whichever mode started the load, and re-enable
                    // the buttons.
                    currentView.setRefreshing(false);
                    currentView.setProgressVisible(false);
                    currentView.setButtonsEnabled(true);
                }
            });

        }

    }

    public final void reloadCommands() {
        // Unlike the other methods, this dereferences view without a null check, so a view must be
        // attached.
        this.view.setProgressVisible(true);
        loadCommands(false);
    }

    public void attachView(SendCommandsView view){
        this.view = view;
    }

    public void detach() {
        // Both tasks are disposed before the view reference is cleared.
        this.getCommandsUseCase.dispose();
        this.sendCommandsUseCase.dispose();
        this.view = null;
    }

    private void setCommands(PanicConfig commands) {
        this.commands = commands;
    }
}
