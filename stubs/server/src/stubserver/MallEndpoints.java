/*
 * Part of the stand-in backend server (not part of the app): the mall endpoints.
 */
package stubserver;

final class MallEndpoints {
    private MallEndpoints() {
    }

    static void register(StubServer server) {
    }
}
