// Stand-in for the maker's A/B-test SDK sdk.abtest (not served by any registry), written from its
// caller ABTestManager: asks the A/B config service for the given sids
// (GET ab_host + "abtest/config", query: sid (comma-joined), cid, cid2, version_code, locale,
// buy_channel, user_from, entrance, cdays, aid, gp_version, channel_type, pkg) and hands the body
// to onResponse on a worker thread; a failure goes to onError(message, HTTP status or -1).
package sdk.abtest.request;

import android.content.Context;

import com.base.http.HttpCallback;
import com.base.http.HttpExecutor;
import com.base.http.HttpManager;
import com.base.http.HttpRequests;
import com.base.http.HttpStatusException;
import com.base.http.response.HttpResponse;
import com.base.http.task.HttpTask;
import com.dorrofen.shenbi.R;

import java.util.Locale;

public class AbRequest {
    public interface Callback {
        void onResponse(String response);

        void onError(String errorMsg, int errorCode);
    }

    private final HttpRequests request;

    private AbRequest(HttpRequests request) {
        this.request = request;
    }

    public void startRequest(final Callback callback) {
        HttpExecutor.getInstance().execute(new HttpTask(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                callback.onResponse(response.getBody());
            }

            @Override
            public void onError(Exception e) {
                int code = e instanceof HttpStatusException ? ((HttpStatusException) e).getCode() : -1;
                callback.onError(String.valueOf(e.getMessage()), code);
            }
        }));
    }

    public static class Builder {
        public enum Entrance {
            MAIN_PACKAGE
        }

        private int[] sids = new int[0];
        private int cid;
        private int cid2;
        private int versionCode;
        private String locale;
        private String buyChannel;
        private int userFrom;
        private Entrance entrance = Entrance.MAIN_PACKAGE;
        private int cdays;
        private String androidId;
        private boolean gpVersion;
        private int channelType;

        public Builder setSids(int[] sids) {
            this.sids = sids;
            return this;
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setCid2(int cid2) {
            this.cid2 = cid2;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public Builder setUserFrom(int userFrom) {
            this.userFrom = userFrom;
            return this;
        }

        public Builder setEntrance(Entrance entrance) {
            this.entrance = entrance;
            return this;
        }

        public Builder setCdays(int cdays) {
            this.cdays = cdays;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setGpVersion(boolean gpVersion) {
            this.gpVersion = gpVersion;
            return this;
        }

        public Builder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        public AbRequest build(Context context) {
            StringBuilder sid = new StringBuilder();
            for (int s : sids) {
                if (sid.length() > 0) sid.append(',');
                sid.append(s);
            }
            HttpRequests request = HttpManager.getInstance()
                    .newRequest(context.getString(R.string.ab_host) + "abtest/config")
                    .addParam("sid", sid.toString())
                    .addParam("cid", String.valueOf(cid))
                    .addParam("cid2", String.valueOf(cid2))
                    .addParam("version_code", String.valueOf(versionCode))
                    .addParam("locale", locale == null ? "" : locale)
                    .addParam("buy_channel", buyChannel == null ? "" : buyChannel)
                    .addParam("user_from", String.valueOf(userFrom))
                    .addParam("entrance", entrance.name().toLowerCase(Locale.US))
                    .addParam("cdays", String.valueOf(cdays))
                    .addParam("aid", androidId == null ? "" : androidId)
                    .addParam("gp_version", String.valueOf(gpVersion))
                    .addParam("channel_type", String.valueOf(channelType))
                    .addParam("pkg", context.getPackageName())
                    .build();
            return new AbRequest(request);
        }
    }
}
