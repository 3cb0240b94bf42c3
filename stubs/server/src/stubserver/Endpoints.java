/*
 * Part of the stand-in backend server (not part of the app): registers every endpoint group.
 */
package stubserver;

final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer server) {
        ShellEndpoints.register(server);
        AccountEndpoints.register(server);
        MallEndpoints.register(server);
        BuyingEndpoints.register(server);
        MoneyEndpoints.register(server);
        ShopEndpoints.register(server);
    }
}
