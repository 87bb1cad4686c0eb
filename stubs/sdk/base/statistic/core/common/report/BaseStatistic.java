// Stand-in for the maker's statistics base library sdk.base.statistic (not served by any
// registry), written from its caller CommerceStatistic: builds "||"-joined records and hands them
// to the statistics SDK (com.cs.statistic.StatisticsManager), which records them.
package sdk.base.statistic.core.common.report;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.params.UploadOption;

public class BaseStatistic {
    /** How a record is sent; immediately_always sends each record at once. */
    public enum UploadPolicy {
        immediately_always
    }

    public void upload(Context context, int logId, int funId, StringBuffer data, UploadPolicy policy) {
        boolean immediately = policy == UploadPolicy.immediately_always;
        StatisticsManager.getInstance(context)
                .uploadStatisticData(logId, funId, data.toString(), new UploadOption(immediately ? 3 : 1, immediately));
    }

    /** Appends the value, or nothing for null, so empty fields keep their place. */
    public void appendValue(StringBuffer buffer, Object value) {
        if (value != null) {
            buffer.append(value);
        }
    }
}
