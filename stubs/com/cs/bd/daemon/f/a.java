// Stand-in for the maker's keep-alive SDK com.cs.bd.daemon (not served by any registry), written
// from its caller DaemonManager: the SDK's statistics settings (k and l: two switches, m: the
// listener its statistic events b_2 go to). Event fields: a fun id, b object, c operation code,
// e entrance, f tab, g position, h associated object, i ad id, j remark.
package com.cs.bd.daemon.f;

public class a {
    public interface a_2 {
        void a(b_2 event);
    }

    public static class b_2 {
        public int a;
        public String b;
        public String c;
        public String e;
        public String f;
        public String g;
        public String h;
        public String i;
        public String j;
    }

    private volatile boolean first;
    private volatile boolean second;
    private volatile a_2 listener;

    public a k(boolean value) {
        first = value;
        return this;
    }

    public a l(boolean value) {
        second = value;
        return this;
    }

    public void m(a_2 eventListener) {
        listener = eventListener;
    }
}
