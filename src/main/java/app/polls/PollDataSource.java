/*
 * Supplies the survey-answers observable to ApiTask, which receives the subscribe and observe
 * schedulers. The filters given to setFilters are turned into a JSON array each time an observable
 * is created.
 */
package app.polls;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import api.ServiceFactory;
import api.SurveyService;

import java.util.HashMap;

import app.model.PollEntry;

import app.base.ApiTask;

import app.util.BaseUrlProvider;

public class PollDataSource extends ApiTask<PollEntry> {

    private HashMap<String, String> filters;

    private SurveyService dataSource = ServiceFactory.getSurveyService();

    public PollDataSource(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<PollEntry> createObservable() {
        if (dataSource == null)
            dataSource = ServiceFactory.getSurveyService();
        // The current time in milliseconds, taken at creation, is passed as the second argument of
        // each request.
        return dataSource.fetchSurveyAnswers(BaseUrlProvider.mapToJsonArray(filters),
                System.currentTimeMillis());
    }

    public void setFilters(HashMap<String, String> filters) {
        this.filters = filters;
    }
}
