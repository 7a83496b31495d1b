package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HouseholdControllerTest {

    private static StreamReader project(String text) {
        return new StreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void aSecondProjectReplacesTheFirst() throws Exception {
        HouseholdController controller = new HouseholdController(null);
        controller.load(project("household.1=Smith\nhousehold.2=Jones\n"), null, null);
        controller.setHousehold(controller.getHouseholds().get(0));

        assertTrue(controller.load(project("household.1=Brown\n"), null, null));

        assertEquals(List.of("Brown"),
                controller.getHouseholds().stream().map(Household::getName).collect(Collectors.toList()));
        assertEquals(controller.getHouseholds(), controller.getDataSource().getItems());
        assertEquals(null, controller.getHousehold());
    }

    @Test
    void anEmptyProjectIsNotReportedAsHoldingValues() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("view", "map");

        assertFalse(new HouseholdController(null).load(project(""), null, settings));
    }

    @Test
    void theRunningClockMovesTheCalendarAndTellsTheObservers() throws Exception {
        HouseholdController controller = new HouseholdController(null);
        new TimerModel(40, new HashMap<>(), new HashMap<>()).track(controller.getClock());
        List<String> heard = new CopyOnWriteArrayList<>();
        Object observer = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EventObserver.class },
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? 0 : heard.add(method.getName()) && false);
        AppContext.getInstance().addObserver(observer);
        Calendar calendar = controller.getCalendar();
        calendar.set(2020, Calendar.JANUARY, 1, 10, 59, 59);
        calendar.set(Calendar.MILLISECOND, 990);
        try {
            controller.setRunning(true);
            for (int i = 0; i < 100 && heard.size() < 3; i++) {
                Thread.sleep(50);
            }
            controller.setRunning(false);
            Thread.sleep(200);
            int ticks = heard.size();
            Thread.sleep(200);

            assertEquals(ticks, heard.size());
            assertEquals(1, heard.stream().filter("onHourChanged"::equals).count());
            long seconds = heard.stream().filter("onSecondChanged"::equals).count();
            assertTrue(seconds >= 2);
            assertEquals(11, calendar.get(Calendar.HOUR_OF_DAY));
            assertEquals(seconds * 40 - 10, calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
        } finally {
            AppContext.getInstance().unregister(observer);
        }
    }
}
