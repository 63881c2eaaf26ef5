// Stand-in for the receipt platform: the receipt details stored per task.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final Map<Long, List<DownloadListDetail>> byTask = new ConcurrentHashMap<>();

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return new ArrayList<>(byTask.getOrDefault(taskId, List.of()));
    }

    public void save(long taskId, List<DownloadListDetail> details) {
        byTask.put(taskId, new ArrayList<>(details));
    }
}
