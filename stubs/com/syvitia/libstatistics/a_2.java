package com.syvitia.libstatistics;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the statistics library: once set up with the server's url, it posts each event as
 * a header line ("tag=..;lang=..;uin=..;version=<app version code>;" plus the event's additions)
 * and the event's body, on a thread of its own. Events not reported immediately wait for the next
 * one that is.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "statistics");
        thread.setDaemon(true);
        return thread;
    });
    private final List<com.syvitia.libstatistics.c.a> waiting = new ArrayList<>();
    private Context context;
    private String url;
    private String lang;
    private String tag;
    private String uin = "";

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized void a(Context ctx, String url, String lang, String tag) {
        this.context = ctx.getApplicationContext();
        this.url = url;
        this.lang = lang;
        this.tag = tag;
    }

    public synchronized void a(String uin) {
        this.uin = uin;
    }

    public synchronized void a(final com.syvitia.libstatistics.c.a ev) {
        if (url == null) {
            ev.failed(null, "statistics not set up");
            return;
        }
        waiting.add(ev);
        if (!ev.immediate(context)) {
            return;
        }
        final List<com.syvitia.libstatistics.c.a> events = new ArrayList<>(waiting);
        waiting.clear();
        final String head = "tag=" + tag + ";lang=" + lang + ";uin=" + uin + ";version=" + versionCode() + ";";
        final String target = url;
        sender.execute(() -> {
            for (com.syvitia.libstatistics.c.a event : events) {
                send(event, head, target);
            }
        });
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private void send(com.syvitia.libstatistics.c.a event, String head, String target) {
        try {
            String text = event.text(context, new StringBuilder(head));
            if (text == null) {
                event.result(context, "no body");
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            event.result(context, status == 200 ? null : "HTTP " + status);
        } catch (Exception e) {
            event.result(context, String.valueOf(e));
        }
    }
}
