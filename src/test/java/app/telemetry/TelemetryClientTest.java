/*
 * Checks that TelemetryClient.log passes TelemetryData to the process-wide TelemetryService and
 * returns a Task that has already succeeded.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import client.ClientSettings;
import client.TelemetryData;
import client.TelemetryService;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {

    @Test
    public void logSendsTheDataToTheServiceAndCompletesTheTask() {
        TelemetryClient client = new TelemetryClient(RuntimeEnvironment.getApplication(), new ClientSettings("game"));
        // The service is shared, so its list may hold earlier entries; the count taken here places
        // this call's entry at index before.
        int before = TelemetryService.get().getReceived().size();

        Task<Void> task = client.log(new TelemetryData(7));

        // Checked with no looper idling, so the task completes during log itself.
        assertTrue(task.isSuccessful());
        List<TelemetryData> received = TelemetryService.get().getReceived();
        assertEquals(before + 1, received.size());
        assertEquals(7, received.get(before).getTelemetryConfigVersion());
    }
}
