package com.renvatro.android.smartpanicsNG.features.settings.test;

import app.data.loaders.ButtonsLoader;
import app.data.loaders.EventQueryLoader;
import app.data.loaders.IconTabsLoader;

import app.config.LoginResponse;

import app.eventlog.EventLogger;

import app.remote.GeofenceSyncer;
import app.remote.ModuleFetcher;
import app.remote.StatusListener;

import callbacks.ResponseCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import settings.AlarmSettings;
import appearance.IconTabsConfig;

import login.ContactLoginBody;

import io.reactivex.schedulers.Schedulers;

import app.util.ChangeCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runs the test chain in a fixed order: login, then buttons and tab icons if there is a customer id,
 * then geofences, then modules. The chain ends with onSuccess after modules, or with onError when
 * login, geofences or modules fail.
 */
public class TestStepsRunner {

  /**
   * Overwritten on every runTests call. A second call before the first chain ends sends the first
   * chain's results to the new callback.
   */
  private StepCallback listener;

  /**
   * Each field keeps only the latest task instance of its step and is reassigned on every run.
   */
  private EventQueryLoader loginTask;
  private ButtonsLoader buttonsTask;
  private IconTabsLoader iconTabsTask;
  private GeofenceSyncer geofenceTask;
  private ModuleFetcher modulesTask;

  /**
   * Constructor vacío
   */
  public TestStepsRunner() {
  }

  /**
   * Ejecuta en secuencia el login, la obtención de los botones y de los íconos (si hay
   * customer id) y las tareas de geofences y módulos. Un error en el login, en
   * geofences o en módulos detiene la cadena y se informa al callback.
   *
   * @param callback Sólo recibe el resultado de la ejecución, exitoso o error.
   * @param credentials Credenciales para el login.
   */
  public void runTests(final StepCallback callback, ContactLoginBody credentials) {

    // Se guarda la referencia al callback.
    listener = callback;

    loginTask = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());

    // Se especifica el filtro de credenciales de login y se agrega el
    // callback para recibir la respuesta de la tarea.
    loginTask.setQueryFilter(credentials);
    loginTask.execute(new ResponseCallback<LoginResponse>() {

      @Override
      public void onError(Throwable throwable) {

        // Error.
        (new EventLogger()).insertLog("Test step login: error");
        // A login failure stops the chain, so buttons, tab icons, geofences and modules are not run.
        listener.onError();
      }

      @Override
      public void onComplete() {
      }

      @Override
      public void onNext(LoginResponse response) {

        RenvaTroApplication.getInstance().applyLoginResponse(response, false);

        // The callback is empty, so the chain does not wait for the image download before moving
        // on.
        RenvaTroApplication.getInstance().downloadImages(new ChangeCallback() {
          @Override
          public void onChange() {

          }
        });

        RenvaTroApplication.getInstance().refreshTracking();

        RenvaTroApplication.getInstance().refreshPowerButtonService();

        // Si hay customer id se piden los botones; si no, se pasa directamente a geofences.
        String customerId = RenvaTroApplication.getSettings().getCustomerId();
        // The customer id is read after the login response has been applied. Null or empty skips
        // the buttons and tab icons steps and goes straight to geofences.
        if (customerId == null ||
                customerId.equals("")) { testGeofences(); } else { loadButtons(customerId); }
      }
    });
  }

  /**
   * Obtiene los botones del cliente.
   * @param customerId El customer id obtenido con el login.
   */
  private void loadButtons(String customerId) {

    // Se pasa el customer id como parámetro.
    buttonsTask = new ButtonsLoader(Schedulers.io(), AndroidSchedulers.mainThread());
    buttonsTask.setCustomerId(customerId);
    // A buttons failure does not stop the chain; both outcomes continue to the tab icons step with
    // the same customer id.
    buttonsTask.execute(new ResponseCallback<AlarmSettings>() {
      @Override
      public void onError(Throwable throwable) {

        loadIconTabs(customerId);
      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onNext(AlarmSettings alarmSettings) {

        loadIconTabs(customerId);
      }
    });
  }

  /**
   * Obtiene los íconos de las pestañas del cliente.
   * @param customerId El customer id del usuario.
   */
  private void loadIconTabs(String customerId) {

    // Se pasa el customer id como parámetro.
    iconTabsTask = new IconTabsLoader(Schedulers.io(), AndroidSchedulers.mainThread());
    iconTabsTask.setCustomerId(customerId);
    // Tab icon errors are ignored as well; both outcomes lead to geofences.
    iconTabsTask.execute(new ResponseCallback<IconTabsConfig>() {
      @Override
      public void onError(Throwable throwable) {

        testGeofences();
      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onNext(IconTabsConfig iconTabs) {

        // La respuesta no se usa.
        testGeofences();
      }
    });
  }

  /**
   * Ejecuta la tarea de geofences y, si termina bien, la de módulos.
   */
  private void testGeofences() {

    (geofenceTask = new GeofenceSyncer()).fetchGeofences(new StatusListener() {
      @Override
      public void onFetchFinished(int status) {

        // The status value is ignored; any status report counts as success and starts the modules
        // step.
        testModules();
      }

      @Override
      public void onError() {

        // Error.
        (new EventLogger()).insertLog("Test step geofences: error");
        // A geofence failure stops the chain before modules.
        listener.onError();
      }
    });
  }

  /**
   * Ejecuta la tarea de módulos e informa el resultado final.
   */
  private void testModules() {

    (modulesTask = new ModuleFetcher()).fetchModules(new StatusListener() {
      // Any status report, whatever its value, ends the chain with onSuccess.
      @Override
      public void onFetchFinished(int status) {

        // Se dice que la configuración fue exitosa.
        listener.onSuccess();
      }

      @Override
      public void onError() {

        // Error.
        (new EventLogger()).insertLog("Test step modules: error");
        listener.onError();
      }
    });
  }

  /**
   * Comunica el resultado de la cadena de tareas.
   */
  public interface StepCallback {

    void onSuccess();

    void onError();
  }
}
