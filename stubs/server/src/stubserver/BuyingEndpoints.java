/*
 * Part of the stand-in backend server (not part of the app): the buying endpoints.
 */
package stubserver;

final class BuyingEndpoints {
    private BuyingEndpoints() {
    }

    static void register(StubServer server) {
    }
}
