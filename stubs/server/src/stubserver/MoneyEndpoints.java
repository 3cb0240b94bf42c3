/*
 * Part of the stand-in backend server (not part of the app): the money endpoints.
 */
package stubserver;

final class MoneyEndpoints {
    private MoneyEndpoints() {
    }

    static void register(StubServer server) {
    }
}
