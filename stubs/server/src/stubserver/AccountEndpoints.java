/*
 * Part of the stand-in backend server (not part of the app): the account endpoints.
 */
package stubserver;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StubServer server) {
    }
}
