// Stand-in for the maker's statistics base library sdk.base.statistic (not served by any
// registry), written from its caller Seq103Statistic: operation records, handed to the statistics
// SDK (com.cs.statistic.StatisticsManager) in the normal (not immediate) way.
package sdk.base.statistic.operation;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.params.UploadOption;

public class OperationStatistic {
    public void uploadStatistic(Context context, int logId, int funId, StringBuffer data) {
        StatisticsManager.getInstance(context)
                .uploadStatisticData(logId, funId, data.toString(), new UploadOption(1, false));
    }
}
