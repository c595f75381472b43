package ids;

import java.util.HashMap;
import java.util.Map;

/** Answers an id request with a map of the id and its availability, and marks itself completed. */
public final class IdCallback {
    public final results.ResultCallback result;
    public boolean completed;

    public IdCallback(results.ResultCallback result) {
        this.result = result;
    }

    public void deliver(String id, String availability) {
        completed = true;
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", id);
        answer.put("availability", availability);
        result.success(answer);
    }
}
