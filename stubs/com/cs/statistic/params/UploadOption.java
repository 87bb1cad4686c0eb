// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller Seq103Statistic: how a record is uploaded (attempts, and whether at once).
package com.cs.statistic.params;

public class UploadOption {
    private final int attempts;
    private final boolean immediately;

    public UploadOption(int attempts, boolean immediately) {
        this.attempts = attempts;
        this.immediately = immediately;
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isImmediately() {
        return immediately;
    }
}
