package unnamed;

import java.util.EventListener;

/**
 * Hears about the clock (time of day, days, years), models, states and files of the program; registered with
 * {@link AppContext#addObserver(Object)}.
 */
public interface EventObserver extends EventListener {

    void onHourChanged(TimeEvent event);

    void onSundown(TimeEvent event);

    void onSunrise(TimeEvent event);

    void onDawn(TimeEvent event);

    void onJuneStarted(TimeEvent event);

    void onWeekendFinished(TimeEvent event);

    void onFridayStarted(TimeEvent event);

    void onDusk(TimeEvent event);

    void onSecondChanged(TimeEvent event);

    void onTribeStarted(TimeEvent event);

    void onTribeAdded(TimeEvent event);

    void onTimeAdded(TimeEvent event);

    void onTimeRemoved(TimeEvent event);

    void onYearRemoved(TimeEvent event);

    void onMonthRemoved(TimeEvent event);

    void onTribeRemoved(TimeEvent event);

    void onTimeChanged(TimeEvent event);

    void onLifeStarted(TimeEvent event);

    void onLifeEnded(TimeEvent event);

    void onNightCreated(TimeEvent event);

    void onYearFinished(TimeEvent event);

    void onYearStarted(TimeEvent event);

    void onYearDeleted(TimeEvent event);

    void onModelAdded(ModelEvent modelEvent);

    void onModelRemoved(ModelEvent modelEvent);

    void onFileCreated(FileEvent fileEvent);

    void onStateChanged(StateEvent stateEvent);

    void onFileOpened(FileEvent fileEvent);

    void onFileClosed(FileEvent fileEvent);
}
