// Stand-in for WorkManager's WorkRequest: a unit of work with a random unique id.
package work;

import java.util.UUID;

public class WorkItem {
    private final String mId = UUID.randomUUID().toString();

    public String getId() {
        return mId;
    }
}
