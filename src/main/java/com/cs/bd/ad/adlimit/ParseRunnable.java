/*
 * Reads the stored behavior file for a bean on the single executor, collects its site ids and
 * posts them to the main thread through ParseCallbackRunnable. Every failure path returns without
 * touching the bean. It uploads code 2 only when reportResult is set, which CacheFileRunnable does
 * after a fresh download.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;

import sdk.base.common.statistics.StatisticsHelper;
import e.i_2;
import e.k;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

class ParseRunnable implements Runnable {

    final Context context;
    final KeyBehaviorBean behavior;
    final boolean reportResult;

    ParseRunnable(Context context, KeyBehaviorBean behavior, boolean reportResult) {
        this.context = context;
        this.behavior = behavior;
        this.reportResult = reportResult;
    }

    @Override
    public void run() {
        String path = BehaviorFileHelper.buildBehaviorPath(context, behavior);
        final k workbook;
        try {
            // Any exception from opening the file or from k.f counts as a failure.
            workbook = k.f(new FileInputStream(path));
        } catch (Exception e) {
            if (reportResult) {
                StatisticsHelper.uploadBehaviorResult(context, 2, behavior.taskId);
            }
            return;
        }
        // A null or empty result from e() also counts as a failure.
        if (workbook.e() == null || workbook.e().length <= 0) {
            if (reportResult) {
                StatisticsHelper.uploadBehaviorResult(context, 2, behavior.taskId);
            }
            return;
        }
        i_2 sheet = workbook.d(0);
        int siteIdRow = -1;
        // Looks for the first index below sheet.c() whose a(i, 0).f() equals "site_id"; if none is
        // found, the parse fails.
        for (int i = 0; i < sheet.c(); i++) {
            if ("site_id".equals(sheet.a(i, 0).f())) {
                siteIdRow = i;
                break;
            }
        }
        if (siteIdRow < 0) {
            if (reportResult) {
                StatisticsHelper.uploadBehaviorResult(context, 2, behavior.taskId);
            }
            return;
        }

        final List<String> ids = new ArrayList<>();
        // Collects a(siteIdRow, i).f() for i from 1 up to below sheet.b(). Index 0 is skipped
        // because it holds the "site_id" label matched above.
        for (int i = 1; i < sheet.b(); i++) {
            String id = sheet.a(siteIdRow, i).f();
            ids.add(id);
        }

        workbook.c();

        //主线程更新
        BehaviorFileHelper.mainHandler.post(new ParseCallbackRunnable(this, ids));
    }

}
