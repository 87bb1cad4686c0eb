// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller CommerceTracker: the init parameters and their builder b_2
// (cid, package name, a hook run once the SDK is ready; b = channel, e = debug,
// d = first run of this version, a = build).
package com.cs.bd.buytracker;

public class i_2 {
    final int cid;
    final String packageName;
    final Runnable onReady;
    final int channel;
    final boolean debug;
    final boolean newVersionFirstRun;

    private i_2(b_2 builder) {
        this.cid = builder.cid;
        this.packageName = builder.packageName;
        this.onReady = builder.onReady;
        this.channel = builder.channel;
        this.debug = builder.debug;
        this.newVersionFirstRun = builder.newVersionFirstRun;
    }

    public static class b_2 {
        private final int cid;
        private final String packageName;
        private final Runnable onReady;
        private int channel;
        private boolean debug;
        private boolean newVersionFirstRun;

        public b_2(int cid, String packageName, Runnable onReady) {
            this.cid = cid;
            this.packageName = packageName;
            this.onReady = onReady;
        }

        public b_2 b(int channel) {
            this.channel = channel;
            return this;
        }

        public b_2 e(boolean debug) {
            this.debug = debug;
            return this;
        }

        public b_2 d(boolean newVersionFirstRun) {
            this.newVersionFirstRun = newVersionFirstRun;
            return this;
        }

        public i_2 a() {
            return new i_2(this);
        }
    }
}
