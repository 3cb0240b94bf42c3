/*
 * Part of the stand-in backend server (not part of the app): the shop endpoints.
 */
package stubserver;

final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(StubServer server) {
    }
}
