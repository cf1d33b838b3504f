package app.remote;

import ab.f_2;

import api.LoginService;
import api.ServiceFactory;

import app.config.LoginResponse;

import ei.e_2;
import ei.h_2;

import login.ContactLoginBody;

import task.ApiTask;

public class GeofenceLoader extends ApiTask<LoginResponse> {
    private LoginService service;
    private ContactLoginBody filter;

    /**
     * The service is created only when both the dealer number and the key are given; otherwise it
     * stays null.
     */
    public GeofenceLoader(h_2 scheduler, h_2 observeOnWorker,
                          String dealerNumber, String apiKey) {
        super(scheduler, observeOnWorker);
        if (dealerNumber != null && apiKey != null) {
            service = ServiceFactory.getLoginService(dealerNumber, apiKey);
        }
    }

    @Override
    protected e_2<LoginResponse> createObservable() {
        f_2 mapper = new f_2();
        // The filter set earlier is serialised to JSON and passed to login.
        String filterData = mapper.t(filter);

        return service.login(filterData);
    }

    public void setFilter(ContactLoginBody filter) {
        this.filter = filter;
    }
}
