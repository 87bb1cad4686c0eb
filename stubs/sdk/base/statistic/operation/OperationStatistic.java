// Stand-in for the maker's statistics base library sdk.base.statistic (not served by any
// registry), written from its caller Seq103Statistic: operation records, sent in the normal
// (batched) way through BaseStatistic.
package sdk.base.statistic.operation;

import android.content.Context;

import sdk.base.statistic.core.common.report.BaseStatistic;

public class OperationStatistic extends BaseStatistic {
    public void uploadStatistic(Context context, int logId, int funId, StringBuffer data) {
        upload(context, logId, funId, data, null);
    }
}
