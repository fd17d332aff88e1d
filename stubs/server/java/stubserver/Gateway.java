// Stand-in server (stubs/server): the lorriren gateway (https://api.example/gateway/...).
package stubserver;

final class Gateway {
    private Gateway() {
    }

    static void install(StubServer s, State st) {
    }
}
