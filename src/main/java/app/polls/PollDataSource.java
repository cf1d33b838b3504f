package app.polls;

import ei.e_2;
import ei.h_2;

import api.ServiceFactory;
import api.SurveyService;

import java.util.HashMap;

import model.PollEntry;

import tasks.ApiTask;

import app.util.BaseUrlProvider;

public class PollDataSource extends ApiTask<PollEntry> {

    private HashMap<String, String> filters;

    private SurveyService dataSource = ServiceFactory.getSurveyService();

    public PollDataSource(h_2 subscribeOn, h_2 observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected e_2<PollEntry> createDataSource() {
        // The service is fetched again if the field initialiser produced null.
        if (dataSource == null)
            dataSource = ServiceFactory.getSurveyService();
        return dataSource.fetchSurveyAnswers(BaseUrlProvider.buildUrl(filters),
                System.currentTimeMillis());
    }

    /**
     * Must be set before the task runs, otherwise the URL is built from null filters.
     */
    public void setFilters(HashMap<String, String> filters) {
        this.filters = filters;
    }
}
